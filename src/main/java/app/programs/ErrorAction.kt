package app.programs

import com.braveno.tv.channels.UpdateProgramsService

/**
 * Error handler for the request. The error value is ignored and onSuccess is reported.
 */
class ErrorAction<T>(val callback:UpdateProgramsService.ProgramsCallback):sc.b_2<Any> {
    override fun call_2(t: Any?) {
        callback.onSuccess()
    }
}
