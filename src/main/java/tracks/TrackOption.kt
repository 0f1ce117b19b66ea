package tracks

/**
 * A selectable cast track: first is the language code sent to the receiver, second the label shown.
 */
typealias TrackOption = androidx.core.util.Pair<String, String>
