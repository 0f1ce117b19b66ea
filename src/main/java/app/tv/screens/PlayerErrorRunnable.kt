/*
 * Handles a playback error on the player fragment by pausing playback. For a DRM session error or
 * an expired stream it first releases the player. It then retries prepareAndPlay up to three times
 * in a row. On the next error after that, it resets the counter and adds a PlayerErrorFragment
 * showing the message.
 */
package app.tv.screens

import com.braveno.R
import com.braveno.tv.fragments.BlimPlayerFragment
import com.google.android.exoplayer2.ExoPlaybackException
import app.playback.DownloadHelper2

@Suppress("UNNECESSARY_NOT_NULL_ASSERTION")
class PlayerErrorRunnable(private val fragment: BlimPlayerFragment, private var error: ExoPlaybackException?, private var message: String?): Runnable {
    override fun run() {
        fragment.onPlaybackPaused()
        // Matches on text in the error's message; a null error or message gives false.
        if(error?.message?.contains("DrmSessionException") == true){
            DownloadHelper2.initialized = true
            fragment.releasePlayer()
        } else if(fragment.streamExpired) {
            // Clearing the flag keeps a later error from releasing the player again for this
            // reason.
            fragment.streamExpired = false
            fragment.releasePlayer()
        }
        // Set on every path, so whichever player state is left gets prepared again.
        fragment.needsPrepare = true
        // Retries happen while retryCount is 0, 1 or 2; the fourth consecutive error goes to the
        // else branch.
        if (fragment.retryCount < 3) {
            fragment.retryCount = fragment.retryCount+1
            fragment.prepareAndPlay(true)
        } else {
            // Resetting to 0 gives the next round of playback three fresh retries.
            fragment.retryCount = 0
            try {
                val manager = fragment.s0()
                val transaction = manager.beginTransaction()
                transaction.add(R.id.layout_fragment_container, PlayerErrorFragment.newInstance(
                    fragment.z0(R.string.tv_player_error_title),
                    message,
                    null,
                    fragment.z0(R.string.button_player_continue_video)
                ), BlimPlayerFragment::class.java.simpleName)
                transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                transaction.commit()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
}
