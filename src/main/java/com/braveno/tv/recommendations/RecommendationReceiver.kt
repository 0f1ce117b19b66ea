/*
 * After the device finishes booting, waits five seconds and then refreshes home-screen content:
 * program channels on Android 8.0 and later, recommendation notifications on older versions.
 */
package com.braveno.tv.recommendations

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler

import com.braveno.tv.channels.UpdateProgramsService

import com.braveno.tv.channels.NoOpProgramsCallback as ProgramsRefreshListener

class RecommendationReceiver : BroadcastReceiver() {

    companion object {
        const val DEFAULT_INT = 0
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            // Handler() binds to the calling thread's looper, which is the main thread for
            // onReceive.
            Handler().postDelayed({
                // N_MR1 is API 25, so this branch runs on API 26 and up.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    UpdateProgramsService().refreshPrograms(ProgramsRefreshListener())
                } else {
                    UpdateRecommendationsService().updateRecommendations()
                }
            },5000)
        }
    }

}
