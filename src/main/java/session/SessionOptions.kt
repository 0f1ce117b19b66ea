package session

/** Options of the current TV session that the screens hand on to each other (MainActivity's deep links). */
object SessionOptions {
    /** Where the details screen starts in an asset's list (the first one unless told otherwise). */
    @JvmStatic
    var assetStartIndex = 0
}
