/*
 * Sends an update of a live channel's play context through PlayContextManager and relays the
 * result with LivePlayContextForwarder. The five nullable values are checked first, so a partially
 * filled request never reaches the manager. The play state is sent in its string form. A
 * NullPointerException thrown while starting the update becomes an error on the subscriber rather
 * than escaping call.
 */
package api.actions

import android.util.Log
import com.braveno.blimcore.data.managers.PlayContextManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.play_context.PlayContext
import com.braveno.mobile.fragments.BlimLivePlayerFragment
import rx.Observable
import rx.Subscriber

internal class LivePlayContextAction<T> constructor(private val channelId: Int?,
                                                    private val sessionId: String?,
                                                    private val mediaId: String?,
                                                    private val quality: Int?,
                                                    private val device: String?,
                                                    private val playState: BlimLivePlayerFragment.PlayContextState) : Observable.OnSubscribe<PlayContext> {

    override fun call(subscriber: Subscriber<in PlayContext>) {
        // Any one null value is enough to fail; for example, a null device fails with
        // playCtxNullError4 and the message null id.
        if (channelId == null || sessionId == null || mediaId == null || quality == null || device == null) {
            subscriber.onError(BlimThrowable("playCtxNullError4", BlimError(message = "null id")))
            subscriber.unsubscribe()
        } else {
            try {
                PlayContextManager()
                    .updateChannelPlayContext(channelId, sessionId, playState.toString(), mediaId, quality, device,
                                              LivePlayContextForwarder(subscriber))
            } catch (e: NullPointerException) {
                // A NullPointerException from the update is logged and passed to the subscriber
                // as an error.
                e.printStackTrace()
                Log.d("PlayContextPresenter", "Trying to access null, perhaps user session isn't valid anymore? " + e.message)
                // The exception message is used when present, otherwise playCtxNullError4. Unlike
                // the null-id branch, this path does not unsubscribe.
                subscriber.onError(BlimThrowable(e.message ?: "playCtxNullError4", BlimError(message = e.message)))
            }

        }
    }

}
