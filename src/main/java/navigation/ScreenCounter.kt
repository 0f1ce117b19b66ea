package navigation

/** Counts the details screens opened from a person's titles, so a long chain clears its top. */
object ScreenCounter {
    @JvmField
    var count: Int = 0
}
