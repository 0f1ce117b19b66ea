package callbacks

/**
 * Told by ParentalFragment how the parental PIN prompt ended: the PIN was accepted, or the user
 * cancelled it.
 */
interface PinListener {
    fun onSuccess()
    fun onCancel()
}
