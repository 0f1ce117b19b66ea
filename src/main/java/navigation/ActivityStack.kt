package navigation

/** Counts the details screens opened from a details screen, so a long chain clears its top. */
object ActivityStack {
    @JvmField
    var launchCount: Int = 0
}
