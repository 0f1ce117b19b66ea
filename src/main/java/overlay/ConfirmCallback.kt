package overlay

/**
 * Called when the user confirms a MessageDialog; value is the dialog's result (the rating for a
 * rating dialog), or null.
 */
fun interface ConfirmCallback {
    fun onConfirm(value: Any?)
}
