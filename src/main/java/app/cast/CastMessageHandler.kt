/*
 * Receives messages on the cast namespace and republishes them on the messages subject, passing a
 * message through only when its userId matches the local user. The local user id and namespace
 * come from DataManager when it has them loaded, else from the preferences the init block caches.
 */
package app.cast

import android.util.Log
import com.google.android.gms.cast.Cast
import com.braveno.Blim
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.common.utils.LocalPrefManager
import com.google.android.gms.cast.CastDevice
import org.json.JSONException
import org.json.JSONObject
import rx.subjects.PublishSubject

object CastMessageHandler : Cast.MessageReceivedCallback {
  @JvmField val instance = this
  val messages = PublishSubject.create<String>()

  /**
   * Runs on first access of the object and caches values only when both the user and the device
   * config are loaded.
   */
  init {
    if (DataManager.getInstance().user != null &&
        DataManager.getInstance().deviceConfig != null) {
      LocalPrefManager.saveString(
          "appUserId",
          DataManager.getInstance().user.id,
          "blimPrefs"
      )
      LocalPrefManager.saveString(
          "chromecastNamespace",
          DataManager.getInstance().deviceConfig.chromecastNamespace,
          "blimPrefs"
      )
    }
  }

  override fun onMessageReceived(
      castDevice: CastDevice?,
      namespace: String?,
      message: String?
  ) {
    Log.d("CAST", message.toString())
    try {
      // A message that is not JSON or has no integer userId lands in the JSONException catch and
      // is forwarded unchanged.
      val messageUserId = JSONObject(message).getInt("userId")
      val userId = if (DataManager.getInstance().user != null)
        DataManager.getInstance().user.id
      else
        if (Blim.instance != null && Blim.instance
                .getSharedPreferences("blimPrefs", 0) != null
        ) Blim.instance
            .getSharedPreferences("blimPrefs", 0)
            .getString("appUserId", "") else ""
      try {
        // The int is compared as text ignoring case, so userId 42 matches a local id of "42". With
        // no user and no cached id, the local id is empty and never matches.
        if (userId != null && userId.equals(
                messageUserId.toString(),
                ignoreCase = true
            )
        ) {
          messages.onNext(message)
        } else {
          LocalPrefManager.remove("appUserId", "blimPrefs")
          messages.onNext("{\"type\":\"disconnectedByPeer\",\"value\":1}")
        }
      } catch (e: NullPointerException) {
        // onCompleted terminates the subject, so subscribers receive no later messages.
        messages.onCompleted()
      }
    } catch (e: JSONException) {
      Log.d("CAST", e.message.toString())
      messages.onNext(message)
    }
  }

  val chromecastNamespace2: String
    get() {
      if (DataManager.getInstance().deviceConfig != null) {
        return DataManager.getInstance().deviceConfig.chromecastNamespace ?: ""
      }
      if (Blim.instance != null && Blim.instance
              .getSharedPreferences("blimPrefs", 0) != null
      ) {
        return Blim.instance
            .getSharedPreferences("blimPrefs", 0)
            .getString("chromecastNamespace", "") ?: ""
      }
      return ""
    }
}
