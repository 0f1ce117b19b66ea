package callbacks

/**
 * Implemented by the live screen that hosts the live player: told whether its channel list may
 * switch channels (false while the player is busy starting a stream).
 */
interface LiveFragmentHost {
    fun setAdapterFlag(flag: Boolean)
}
