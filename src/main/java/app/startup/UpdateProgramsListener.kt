package app.startup

import com.braveno.tv.activities.MainActivity
import com.braveno.tv.channels.UpdateProgramsService

/**
 * The outcome of the home-screen channel's refresh that MainActivity starts: the home does not
 * depend on it, so nothing is done with it.
 */
class UpdateProgramsListener(val activity: MainActivity) : UpdateProgramsService.ProgramsCallback {
    override fun onSuccess() {}

    override fun onFailure() {}
}
