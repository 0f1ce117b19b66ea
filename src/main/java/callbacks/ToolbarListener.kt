package callbacks

/**
 * Implemented by screens that can put their own title back on the host's toolbar.
 */
interface ToolbarListener {
    fun restoreTitle()
}
