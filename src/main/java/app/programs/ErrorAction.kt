/*
 * Adapts an rx Action1 for errors: any Throwable, null included, calls onSuccess on the held
 * callback.
 */
package app.programs

import com.braveno.tv.channels.UpdateProgramsService

class ErrorAction(val callback:UpdateProgramsService.ProgramsCallback):rx.functions.Action1<Throwable> {
    override fun call(t: Throwable?) {
        callback.onSuccess()
    }
}
