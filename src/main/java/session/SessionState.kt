package session

/** State of the current TV session: a recommendation's intent starts the screens' count afresh. */
object SessionState {
    /** Screens opened since the app was entered from outside (a recommendation sets it back to 0). */
    @JvmStatic
    var counter = 0
}
