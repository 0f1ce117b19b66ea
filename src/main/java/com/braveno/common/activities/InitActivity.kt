/*
 * Routes the app's launch intent to the TV or mobile start screen. onCreate first reports and
 * clears any stored "IabTracking" value. It then turns an http view link, a "deeplink" extra or an
 * app-shortcut asset id into a DeepLinkManager call, and collects the extras to forward in
 * pendingExtras. The target screen is chosen from the device's UI mode and started through
 * activityRef. This activity stays open only when an http link was handled.
 */
package com.braveno.common.activities

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.common.utils.DeepLinkManager
import com.braveno.common.utils.LocalPrefManager
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference
import com.google.android.play.core.splitcompat.SplitCompat

class InitActivity : AppCompatActivity() {
	/**
	 * Set only for an http view intent; it makes the forwarded start clear the task and keeps this
	 * activity from finishing.
	 */
	var deepLinkHandled: Boolean = false
	
	companion object {
		var activityRef: WeakReference<InitActivity>? = null
		/**
		 * Extras forwarded to the target screen: the intent's own extras, or an empty Bundle when
		 * an http link was handled or on a plain launch.
		 */
		var pendingExtras: Bundle? = null
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		SplitCompat.installActivity(this)
		activityRef = WeakReference<InitActivity>(this)
		
		// Read, report, then remove, so each stored value is logged once.
		val iabTracking = LocalPrefManager.getString2("IabTracking", "", "blimPrefs")
		if (iabTracking.length > 0) {
			BlimAnalytics.logPurchaseTokenError(iabTracking, this)
			LocalPrefManager.remove("IabTracking","blimPrefs")
		}
		
		val intent = intent
		val action = intent.action
		val data = intent.data
		
		if (action != null && action == Intent.ACTION_VIEW && data != null && data.toString().startsWith("http")) {
			deepLinkHandled = true
			DeepLinkManager.handleDeepLink(data.toString())
			pendingExtras = Bundle()
		}
		else if (intent.extras != null) {
			pendingExtras = intent.extras
			if (intent.extras != null) {
				// With data or an action other than view present, only the "deeplink" extra is routed;
				// an app shortcut's view intent goes on to the shortcut path.
				if ((action != null && action != Intent.ACTION_VIEW) || data != null) {
					if (intent.extras!!.containsKey("deeplink")) {
						DeepLinkManager.handleDeepLink(intent.extras!!.getString("deeplink"))
					}
				} else {
					// Shortcut example: assetId 42 with playbackShortCut true gives
					// ".../asset/42/player"; a missing id (-1) or an id of zero or below skips
					// this path.
					if (intent.extras!!.getInt("assetId", -1) > 0) {
						// app shortcut
						var deepLink = "http://www.braveno.com/asset/" + intent.extras!!.getInt("assetId")
						if (intent.extras!!.getBoolean("playbackShortCut", false)) {
							deepLink += "/player"
						}
						DeepLinkManager.handleDeepLink(deepLink)
					} else {
						if (intent.data != null)
							DeepLinkManager.handleDeepLink(intent.data.toString())
					}
				}
			}
		} else {
			// A plain launch with no extras that is not its task's root closes at once and starts
			// nothing.
			if (!this.isTaskRoot) {
				finish()
				return
			}
			
			pendingExtras = Bundle()
		}
		
		val intent2 = if ((getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
			Intent(applicationContext, com.braveno.tv.activities.InitActivity::class.java)
		} else {
			Intent(applicationContext, com.braveno.mobile.activities.InitActivity::class.java)
		}
		
		if (pendingExtras != null) {
			if (deepLinkHandled)
				// With these flags the target screen starts in a fresh task that replaces the
				// existing one.
				intent2.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
			intent2.putExtras(pendingExtras!!)
		}
		
		try {
			activityRef?.get()?.startActivity(intent2)
			if (!deepLinkHandled) {
				activityRef?.get()?.finish()
			}
		} catch (e: NullPointerException) {
			e.printStackTrace()
		}
	}
}
