/*
 * Adapts an rx Action0 so that running it calls onFailure on the held callback.
 */
package app.programs

import com.braveno.tv.channels.UpdateProgramsService

class CompleteAction(val callback:UpdateProgramsService.ProgramsCallback):rx.functions.Action0 {
    override fun call() {
        callback.onFailure()
    }
}
