package state

/** Where the last asset screen was opened from (search sets it before opening AssetActivity). */
object LaunchState {
    @JvmStatic var source = 0
}
