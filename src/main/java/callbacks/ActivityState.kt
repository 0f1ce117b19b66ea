package callbacks

/**
 * Implemented by activities that report whether they are still alive.
 */
interface ActivityState {
    fun isActive(): Boolean
}
