package app.cast

import android.annotation.SuppressLint
import android.util.Log
import app.cast.framework.CastSessionImpl
import app.cast.framework.SessionListener
import castclient.CastClientImpl
import castsdk.SeekOptions
import checks.Checks
import com.braveno.blimcore.analytics.BlimAnalytics
import com.google.android.gms.common.api.Status
import java.io.IOException
import media.RemoteClient
import results.CallResult
import results.ResultListener
import rx.subjects.PublishSubject

/**
 * Single listener for all sessions; tracks the current session and its media client.
 */
internal object CastSessionManager : SessionListener<CastSessionImpl> {
  @SuppressLint("StaticFieldLeak")
  var currentSession: CastSessionImpl? = null
  val stateEvents = PublishSubject.create<String>()
  private var namespace: String = ""
  var remoteMediaClient: RemoteClient? = null

  fun setSession(session: CastSessionImpl?) {
    currentSession = session
    remoteMediaClient = currentSession?.getRemoteMediaClient()
  }

  /**
   * One-shot flag: every matching end resets it to true, so false spares the namespace only for
   * the next end.
   */
  var clearNamespaceOnEnd = true

  override fun onSessionEnded(session: CastSessionImpl, error: Int) {
    // Ends of sessions other than the tracked one are ignored.
    if (session == currentSession) {
      setSession(null)
      remoteMediaClient = null
      if (clearNamespaceOnEnd) {
        namespace = ""
      }
      clearNamespaceOnEnd = true
      stateEvents.onNext("Ended")
    }
  }

  override fun onSessionResumed(session: CastSessionImpl, wasSuspended: Boolean) {
    stateEvents.onNext("Resumed")
    setSession(session)
    remoteMediaClient = currentSession?.getRemoteMediaClient()

    // The listener is registered before the status request so the reply reaches
    // CastMessageHandler.
    sendNamespace()
    sendMessage("{\"command\":\"status\",\"value\": true}")
  }

  override fun onSessionResumeFailed(session: CastSessionImpl, error: Int) {
  }

  override fun onSessionStarting(session: CastSessionImpl) {
  }

  override fun onSessionStarted(session: CastSessionImpl, sessionId: String) {
    setSession(session)
    remoteMediaClient = currentSession?.getRemoteMediaClient()
    sendNamespace()
    stateEvents.onNext("Started")
    BlimAnalytics.logCastSessionStarted("Cast Sessions 5.0")
  }

  override fun onSessionStartFailed(session: CastSessionImpl, error: Int) {
  }

  override fun onSessionEnding(session: CastSessionImpl) {
  }

  override fun onSessionResuming(session: CastSessionImpl, sessionId: String) {
  }

  override fun onSessionSuspended(session: CastSessionImpl, reason: Int) {
  }

  fun setNamespace(namespace: String) {
    this.namespace = namespace
  }

  fun sendNamespace() {
    // drop any previous message listener for the namespace, then register this one
    try {
      // Skipped without a connected session. An IOException here does not stop the registration
      // attempt below.
      if (currentSession != null && currentSession!!.isConnected()) {
        val namespace = CastMessageHandler.chromecastNamespace2
        Checks.checkMainThread("Must be called from the main thread.")
        val client = currentSession!!.castClient
        if (client != null) {
          (client as CastClientImpl).removeMessageListener(namespace)
        }
      }
    } catch (e: IOException) {
      e.printStackTrace()
    }
    try {
      if (currentSession != null && currentSession!!.isConnected()) {
        val namespace = CastMessageHandler.chromecastNamespace2
        Checks.checkMainThread("Must be called from the main thread.")
        val client = currentSession!!.castClient
        if (client != null) {
          (client as CastClientImpl).setMessageListener(namespace, CastMessageHandler)
        }
      }
    } catch (e: IOException) {
      e.printStackTrace()
    }
  }

  fun sendMessage(message: String?) {
    if (message != null && !message.isEmpty()) {
      // Any message containing "load" emits "Clear" before it is sent.
      if (message.contains("load")) {
        stateEvents.onNext("Clear")
      }
    }
    try {
      if (currentSession != null) {
        val namespace = CastMessageHandler.chromecastNamespace2
        // A null message is sent as an empty string.
        val msg = message ?: ""
        Checks.checkMainThread("Must be called from the main thread.")
        val client = currentSession!!.castClient
        // With no client nothing is sent and no callback fires.
        val pending = if (client != null) (client as CastClientImpl).sendMessage(namespace, msg) else null
        pending?.setResultListener(SendMessageCallback)
      }
    } catch (e: Exception) {
      Log.e("CAST", "Exception while sending message " + e.message)
    }
  }

  private object SendMessageCallback : ResultListener<CallResult?> {
    override fun onResult(result: CallResult?) {
      // The result is read as a Status; failures are logged only, not retried.
      val status = result as Status
      if (!status.D()) {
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
    if (remoteMediaClient != null) {
      remoteMediaClient!!.seek(SeekOptions(newTimeMs * 1000, 0, false, null, null))
    }
  }
}
