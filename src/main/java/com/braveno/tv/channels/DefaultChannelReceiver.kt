/*
 * On broadcast, API levels above 25 refresh the channel programs and older ones update
 * recommendations; both services are constructed and called directly, not started through the
 * system.
 */
package com.braveno.tv.channels

import com.braveno.tv.channels.NoOpProgramsCallback as RefreshRequest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.braveno.tv.recommendations.UpdateRecommendationsService

class DefaultChannelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            UpdateProgramsService().refreshPrograms(RefreshRequest())
        } else {
            UpdateRecommendationsService().updateRecommendations()
        }
    }
}
