package callbacks

/**
 * Implemented by the screen that opened a channel's listing: asked to put its own toolbar back
 * when the listing closes.
 */
interface LivePlayerHost {
    fun refreshToolbar()
}
