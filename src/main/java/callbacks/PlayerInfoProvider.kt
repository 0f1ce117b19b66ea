package callbacks

/**
 * Told which channel the cast device is playing, so the live screen can follow it.
 */
interface PlayerInfoProvider {
    fun onCastChannelChanged(channelId: Int)
}
