package callbacks

/**
 * Lets a screen set the host's toolbar: the home toolbar (reset), the plain toolbar (refresh),
 * the listing toolbar (update), a titled toolbar (setTitle), or none (hide).
 */
interface ToolbarController {
    fun reset()
    fun refresh()
    fun update()
    fun setTitle(title: String?)
    fun hide()
}
