/*
 * When the owner's fragment is added, posts a long toast with the incomplete-series message and
 * app version, then presses back twice on the host activity. An IllegalStateException is printed
 * and dropped.
 */
package com.braveno.tv.fragments

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.braveno.R
import com.braveno.blimcore.analytics.TextFormatter

class IncompleteSeriesErrorRunnable(val owner: AssetObserver) : Runnable {

    override fun run() {
        try {
            if (owner.fragment.isAdded) {
                val runnable = object : Runnable {

                    override fun run() {
                        Toast.makeText(owner.fragment.context,
                                TextFormatter.addAppVersion(R.string.msg_error_asset_series_incomplete_tv, owner.fragment.activity),
                                Toast.LENGTH_LONG)
                                .show()
                    }
                }
                // Posting to the main looper runs the toast after this run returns, so both back
                // presses happen first.
                val h = Handler(Looper.getMainLooper())
                h.post(runnable)
                owner.fragment.activity?.onBackPressed()
                owner.fragment.activity?.onBackPressed()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

}
