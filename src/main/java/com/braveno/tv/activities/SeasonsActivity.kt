/*
 * Opens a season browser for the asset id in the "assetId" extra, finishing at once when it is
 * missing. Later, any result for request code 10101 whose code is not 0 (RESULT_CANCELED) is
 * forwarded by flagging an episodes fragment in the container for refresh. The browser receives
 * the id through its own arguments bundle, tagged with its class's simple name.
 */
package com.braveno.tv.activities

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.tv.screens.SeasonsBrowseFragment
import com.braveno.R
import com.braveno.tv.fragments.EpisodesFragment

class SeasonsActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_activity_seasons)

        // we need asset id to have valid screen
        val bundle = intent?.extras
        // A missing bundle, a missing key, or a key holding null all give null, which finishes the
        // activity.
        val assetId = if (bundle?.containsKey("assetId") ?: false) {
            intent?.extras?.getString("assetId")
        } else {
            null
        }

        if (assetId == null) {
            finish()
            return
        }

        // Se presenta el fragment con la business logic
        try {
            // Instantiate fragment
            intent?.extras?.clear()
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val seasonsBrowseFragment = SeasonsBrowseFragment()
            val bundle = Bundle()
            bundle.putString("assetId", assetId)
            seasonsBrowseFragment.arguments = bundle

            fragmentTransaction.replace(R.id.tv_activity_seasons, seasonsBrowseFragment, SeasonsBrowseFragment::class.java.simpleName)
            fragmentTransaction.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10101) {
            if (resultCode != 0) {
                // Only an added EpisodesFragment sitting directly in the container is flagged; any
                // other fragment there, such as the season browser, is left untouched.
                val fragment = supportFragmentManager.findFragmentById(R.id.tv_activity_seasons)
                if (fragment is EpisodesFragment) {
                    fragment.apply { if (isAdded) needsRefresh = true }
                }
            }
        }
    }
}
