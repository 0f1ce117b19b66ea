/*
 * Checks the ids needed to update an asset's play context, then hands the update to
 * PlayContextManager. The result reaches the Rx subscriber through AssetPlayContextForwarder.
 * Subscribing runs call. A null asset, secondary or session id ends the stream at once with a
 * BlimThrowable; otherwise the constructor values are passed to updateAssetPlayContext.
 */
package api.actions

import android.content.Context
import android.widget.Toast
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.data.managers.PlayContextManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.play_context.PlayContext
import com.braveno.common.player.BlimPlayerCore
import rx.Observable
import rx.Subscriber

/**
 * Holds every argument for one update, so each subscription to an Observable built from this
 * action sends the same update again.
 */
internal class AssetPlayContextAction<T> internal constructor(private val assetId: Int?,
                                                              private val secondaryId: Int?,
                                                              private val playSessionId: String?,
                                                              private val resume: Boolean,
                                                              private val quality: Int,
                                                              private val startPosition: Int,
                                                              private val playState: BlimPlayerCore.PlayContextState,
                                                              private val context: Context?)
            : Observable.OnSubscribe<PlayContext> {

    override fun call(subscriber: Subscriber<in PlayContext>) {
        // All three ids are required. For example, a null playSessionId yields the message
        // playCtxNullError3 with a BlimError whose message is null id, and the manager is never
        // called.
        if (assetId == null || secondaryId == null || playSessionId == null) {
            subscriber.onError(BlimThrowable("playCtxNullError3",
                    BlimError(message = "null id")))
            subscriber.unsubscribe()
        } else {
            try {

                // The value sent as the position argument depends on resume, while startPosition
                // is always sent separately as well.
                val position = if (resume)
                    quality
                else
                    startPosition

                PlayContextManager()
                    .updateAssetPlayContext(assetId,
                        secondaryId,
                        playSessionId,
                        playState.toString(),
                        startPosition,
                        position,
                        resume,
                        AssetPlayContextForwarder(subscriber))
            } catch(e: OutOfMemoryError){
                // An OutOfMemoryError raised while starting the update is caught here. With a
                // context, it shows a short toast and logs a playback error tagged with the asset
                // id; with no context, nothing further happens.
                context?.let {
                    Toast.makeText(it, it.getString(R.string.msg_error_performance), Toast.LENGTH_SHORT).show()
                    BlimAnalytics.logPlaybackError("24212(DevicePerformanceInsufficient)", "Asset ID:$assetId", "unknown", "unknown", context)
                }
            }

        }
    }

}
