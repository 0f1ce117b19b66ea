package navigation

/** Where the last asset screen was opened from (the hub and "view more" grids set it before opening AssetActivity). */
object NavigationState {
    @JvmStatic var assetSource = 0
    @JvmStatic var origin = 0
}
