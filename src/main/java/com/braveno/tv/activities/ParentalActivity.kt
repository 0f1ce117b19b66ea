/*
 * Shows the parental screen for one asset. The intent's "assetId" string is used as a key into the
 * "blimPrefs" shared preferences, and the stored JSON is parsed with Gson into an Asset that is
 * handed, with the playbackShortCut flag, to ParentalFragment. When there are no extras, no id, or
 * no stored entry (an empty string), the activity finishes at once.
 */
package com.braveno.tv.activities

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.tv.fragments.ParentalFragment

class ParentalActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_activity_parental)

        val asset = intent?.extras?.let {
            if(it.containsKey("assetId")){
                intent?.extras?.getString("assetId")?.let {
                    // A missing entry or missing application instance gives an empty string, which
                    // is treated as no asset.
                    val string = Blim.instance?.getSharedPreferences("blimPrefs", MODE_PRIVATE)?.getString(it, "") ?: ""
                    if (string.isNotEmpty()) {
                        Gson().fromJson(string, Asset::class.java) as Asset?
                    } else {
                        null
                    }
                }
            } else {
                null
            }
        }

        // getBoolean returns false for a missing key, so this is null only when the intent has no
        // extras.
        val matchedMenuBrowseFragment = intent?.extras?.getBoolean("playbackShortCut")

        if (asset == null || matchedMenuBrowseFragment == null) {
            finish()
            return
        }

        // If commit throws IllegalStateException, the trace is printed and the activity stays open
        // with an empty layout.
        try {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.tv_activity_parental, ParentalFragment.newInstance(asset, matchedMenuBrowseFragment), "ParentalFragment")
            transaction.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
