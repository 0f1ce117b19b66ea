package com.braveno.tv.activities

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.braveno.R
import com.braveno.tv.fragments.AssetDetailsFragment

/**
 * Hosts the TV details of one asset. Cards pass "assetId" as the blimPrefs key under which they
 * stored the asset's JSON; the playback shortcut and deep links pass the asset's int id instead,
 * with "playbackShortCut" and "sendToPlayer". Back from the player or the seasons screen (request
 * 10101) the details fragment reloads the asset in its onResume.
 */
class AssetActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_activity_asset)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.layout_fragment_container, AssetDetailsFragment().apply { arguments = detailsArguments() })
                .commit()
        }
    }

    private fun detailsArguments(): Bundle {
        val extras = intent?.extras ?: Bundle()
        val args = Bundle()
        when (val assetId = extras.get("assetId")) {
            is String -> args.putString("assetKeyId", assetId)
            is Int -> args.putInt("assetId", assetId)
        }
        args.putBoolean("playbackShortCut", extras.getBoolean("playbackShortCut"))
        args.putBoolean("sendToPlayer", extras.getBoolean("sendToPlayer", false))
        return args
    }
}
