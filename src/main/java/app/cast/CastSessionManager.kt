/*
 * Tracks the current Cast session as a SessionManagerListener and emits lifecycle strings on
 * stateEvents. setSession keeps the session and its RemoteMediaClient paired. When a session
 * starts or resumes, CastMessageHandler is registered as the message callback on the namespace it
 * supplies, and sendMessage uses that same namespace. Registration and sending check that they run
 * on the main thread.
 */
package app.cast

import android.annotation.SuppressLint
import android.util.Log
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.common.internal.Preconditions
import com.braveno.blimcore.analytics.BlimAnalytics
import com.google.android.gms.common.api.Status
import java.io.IOException
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback
import rx.subjects.PublishSubject

internal object CastSessionManager : SessionManagerListener<CastSession> {
  @JvmField val instance = this
  @SuppressLint("StaticFieldLeak")
  var currentSession: CastSession? = null
  @JvmField
  val stateEvents = PublishSubject.create<String>()
  private var namespace: String = ""
  var remoteMediaClient: RemoteMediaClient? = null

  fun setSession(session: CastSession?) {
    currentSession = session
    remoteMediaClient = currentSession?.getRemoteMediaClient()
  }

  var clearNamespaceOnEnd = true

  override fun onSessionEnded(session: CastSession, error: Int) {
    // End events for any session other than the current one are ignored.
    if (session == currentSession) {
      setSession(null)
      remoteMediaClient = null
      if (clearNamespaceOnEnd) {
        namespace = ""
      }
      // The flag resets after every matching end, so setting it false keeps the namespace through
      // one end only.
      clearNamespaceOnEnd = true
      stateEvents.onNext("Ended")
    }
  }

  /**
   * Resumed is emitted before the session is stored, so synchronous subscribers still see the
   * previous session. The status command then goes over the newly registered channel.
   */
  override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
    stateEvents.onNext("Resumed")
    setSession(session)
    remoteMediaClient = currentSession?.getRemoteMediaClient()

    sendNamespace()
    sendMessage("{\"command\":\"status\",\"value\": true}")
  }

  override fun onSessionResumeFailed(session: CastSession, error: Int) {
  }

  override fun onSessionStarting(session: CastSession) {
  }

  override fun onSessionStarted(session: CastSession, sessionId: String) {
    setSession(session)
    remoteMediaClient = currentSession?.getRemoteMediaClient()
    sendNamespace()
    stateEvents.onNext("Started")
    BlimAnalytics.logCastSessionStarted("Cast Sessions 5.0")
  }

  override fun onSessionStartFailed(session: CastSession, error: Int) {
  }

  override fun onSessionEnding(session: CastSession) {
  }

  override fun onSessionResuming(session: CastSession, sessionId: String) {
  }

  override fun onSessionSuspended(session: CastSession, reason: Int) {
  }

  fun getNamespace(): String = namespace

  fun setNamespace(namespace: String) {
    this.namespace = namespace
  }

  fun sendNamespace() {
    // drop any previous message listener for the namespace, then register this one
    try {
      if (currentSession != null && currentSession!!.isConnected()) {
        val namespace = CastMessageHandler.chromecastNamespace2
        Preconditions.checkMainThread("Must be called from the main thread.")
        val client = currentSession
        if (client != null) {
          client.removeMessageReceivedCallbacks(namespace)
        }
      }
    } catch (e: IOException) {
      e.printStackTrace()
    }
    // Registration has its own try block, so an IOException during removal does not skip it. The
    // main-thread check throws IllegalStateException, which neither catch handles.
    try {
      if (currentSession != null && currentSession!!.isConnected()) {
        val namespace = CastMessageHandler.chromecastNamespace2
        Preconditions.checkMainThread("Must be called from the main thread.")
        val client = currentSession
        if (client != null) {
          client.setMessageReceivedCallbacks(namespace, CastMessageHandler)
        }
      }
    } catch (e: IOException) {
      e.printStackTrace()
    }
  }

  fun sendMessage(message: String?) {
    if (message != null && !message.isEmpty()) {
      // Any message containing the substring load emits Clear first, even when no session exists.
      if (message.contains("load")) {
        stateEvents.onNext("Clear")
      }
    }
    try {
      if (currentSession != null) {
        val namespace = CastMessageHandler.chromecastNamespace2
        // A null message is sent as an empty string. Every exception here, including a failed
        // main-thread check, is logged rather than thrown.
        val msg = message ?: ""
        Preconditions.checkMainThread("Must be called from the main thread.")
        val client = currentSession
        val pending = if (client != null) client.sendMessage(namespace, msg) else null
        pending?.setResultCallback(SendMessageCallback)
      }
    } catch (e: Exception) {
      Log.e("CAST", "Exception while sending message " + e.message)
    }
  }

  private object SendMessageCallback : ResultCallback<Status> {
    override fun onResult(result: Status) {
      val status = result as Status
      // Only failures are logged; successful sends produce no output.
      if (!status.isSuccess) {
        Log.e("CAST", "Sending message failed")
      }
    }
  }

  /**
   *
   *
   * Remote Media Client
   */
  fun seekTo(newTimeMs: Long) {
    // The argument is multiplied by 1000 before use as the millisecond seek position, so 5 seeks
    // to 5000 ms. Resume state 0 leaves play or pause unchanged, and with no client nothing
    // happens.
    if (remoteMediaClient != null) {
      remoteMediaClient!!.seek(MediaSeekOptions.Builder().setPosition(newTimeMs * 1000).setResumeState(0).build())
    }
  }
}
