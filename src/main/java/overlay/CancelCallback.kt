package overlay

/**
 * Called when the user closes or cancels a MessageDialog.
 */
fun interface CancelCallback {
    fun onCancel()
}
