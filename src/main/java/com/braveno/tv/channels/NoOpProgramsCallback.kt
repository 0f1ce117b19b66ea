package com.braveno.tv.channels

/**
 * [com.braveno.tv.channels.UpdateProgramsService.ProgramsCallback] that doesn't really do anything, but makes it possible to refresh
 * programs when invoked from [com.braveno.tv.channels.UpdateProgramsService].
 */
class NoOpProgramsCallback : UpdateProgramsService.ProgramsCallback {
    /**
     * The service has nobody to report to, so the outcome of the refresh is dropped.
     */
    override fun onSuccess() {
        // No-op
    }

    override fun onFailure() {
        // No-op
    }
}
