/*
 * Drives the cast button from Cast framework state changes, using the CastState values 1 no
 * devices, 2 not connected, 3 connecting and 4 connected. Each state sets the button's
 * clickability, visibility, hasRemoteSession and dialogShown flags and its indicator drawable.
 * Those two flags and the button's handler are the state shared with the connecting animation.
 * Connecting starts a self-reposting runnable, and the not connected and connected states stop it
 * by setting a flag true and clearing the handler. On connect, a missing session is pulled from
 * the shared CastContext into CastSessionManager.
 */
package app.cast

import android.os.Handler
import android.view.View
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManager
import com.braveno.R
import com.braveno.mobile.cast.BlimMediaRouteButton
import androidx.mediarouter.media.MediaRouter

internal class CastButtonStateListener(
    private val mMediaRouteButton: BlimMediaRouteButton,
) :CastStateListener {
  override fun onCastStateChanged(newState: Int) {
    when (newState) {
      // No devices: the button is hidden, and a route callback is added for the cast context's
      // merged selector with flag 1, MediaRouter's active-scan flag.
      1 -> {
        mMediaRouteButton.setClickable(true)
        mMediaRouteButton.setVisibility(View.GONE)
        if (mMediaRouteButton.activity != null) {
          val mediaRouter = MediaRouter.getInstance(mMediaRouteButton.activity!!)
          val castContext = mMediaRouteButton.castContext
          if (castContext != null) {
            mediaRouter.addCallback(
                castContext.getMergedSelector(),
                CastRouteCallback(),
                1
            )
          }
        }
      }

      3 -> {
        mMediaRouteButton.setVisibility(View.VISIBLE)
        mMediaRouteButton.setClickable(false)
        mMediaRouteButton.hasRemoteSession = false
        mMediaRouteButton.dialogShown = false
        if (mMediaRouteButton.handler == null) {
          mMediaRouteButton.handler = Handler()
        }
          // cycles through the connecting icons every 500 ms
          mMediaRouteButton.handler?.postDelayed(object : Runnable {
          var step = 1
          override fun run() {
            // Reposting stops once state 2 or 4 sets dialogShown or hasRemoteSession. Frames run
            // 1, 2, 3, 1, so drawable 1 shows at 500 ms, 2 at 1000 ms, 3 at 1500 ms and 1 again at
            // 2000 ms.
            if (!mMediaRouteButton.hasRemoteSession && !mMediaRouteButton.dialogShown) {
              when (step) {
                1 -> {
                  mMediaRouteButton.setRemoteIndicatorDrawable(
                    mMediaRouteButton.getContext().getDrawable(
                      R.drawable.cc_chrome_connecting_1
                    )
                  )
                  step++
                }
                2 -> {
                  mMediaRouteButton.setRemoteIndicatorDrawable(
                    mMediaRouteButton.getContext().getDrawable(
                      R.drawable.cc_chrome_connecting_2
                    )
                  )
                  step++
                }
                3 -> {
                  mMediaRouteButton.setRemoteIndicatorDrawable(
                    mMediaRouteButton.getContext().getDrawable(
                      R.drawable.cc_chrome_connecting_3
                    )
                  )
                  step = 1
                }
              }
              // The handler is read again on every run, so a handler cleared by another state
              // means no repost.
              val handler: Handler? = mMediaRouteButton.handler
              handler?.postDelayed(this, 500)
            }
          }
        }, 500)
      }

      2 -> {
        mMediaRouteButton.setClickable(true)
        mMediaRouteButton.setVisibility(View.VISIBLE)
        mMediaRouteButton.hasRemoteSession = false
        mMediaRouteButton.dialogShown = true
        mMediaRouteButton.handler = null
        mMediaRouteButton.setRemoteIndicatorDrawable(
          mMediaRouteButton.getContext().getDrawable(
            R.drawable.cc_chrome_off
          )
        )
      }

      4 -> {
        if (CastSessionManager.currentSession == null) {
          if (mMediaRouteButton.activity != null) {
            var castContext: CastContext = CastContext.getSharedInstance(mMediaRouteButton.activity!!)
            val sessionManager: SessionManager = castContext.getSessionManager()
            CastSessionManager.setSession(sessionManager.getCurrentCastSession())
          }
          // If the activity is null, no session was stored, so sendNamespace does nothing.
          CastSessionManager.sendNamespace()
        }
        mMediaRouteButton.setClickable(true)
        mMediaRouteButton.setVisibility(View.VISIBLE)
        mMediaRouteButton.hasRemoteSession = true
        mMediaRouteButton.dialogShown = false
        mMediaRouteButton.handler = null
        mMediaRouteButton.setRemoteIndicatorDrawable(
          mMediaRouteButton.getContext().getDrawable(
            R.drawable.cc_chrome_on
          )
        )
      }

      else -> mMediaRouteButton.setClickable(true)
    }
  }

}
