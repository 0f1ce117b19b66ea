package app.tv.screens

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import androidx.leanback.widget.c1_2
import androidx.leanback.widget.s_2
import androidx.leanback.widget.v0_2
import com.braveno.R
import com.braveno.blimcore.utils.ImageUtils
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.fragments.AssetDetailsFragment
import com.braveno.tv.activities.SeasonsActivity
import com.bumptech.glide.Glide
import app.tv.AssetDetailPresenter

/**
 * Wires the poster, progress bar and play/episodes buttons into the owning AssetDetailsFragment.
 */
class DetailsPresenter(val fragment: AssetDetailsFragment, detailsPresenter: AssetDetailPresenter, v0: v0_2?) : s_2(v0) {

    override fun h(parent: ViewGroup): c1_2.b_2 {
        val viewHolder = super.h(parent)

        fragment.posterView = viewHolder.a.findViewById<ImageView>(R.id.image_masked_background)
        fragment.posterView?.visibility = View.VISIBLE

        // asset!! throws if the fragment has no asset when the row view is created.
        fragment.k0()?.let {activity ->
            val picture = ImageUtils.getPicture(fragment.asset!!, activity.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_XHDPI), false)
            Glide.with(activity.applicationContext)
                .load(picture)
                .apply(u3.f_2().u(
                    y1.g(activity.applicationContext, R.drawable.gradient_mask),
                    y1.d_2(activity.applicationContext)
                ))
                .into(fragment.posterView!!)
        }

        val watchButton: Button? = viewHolder.a.findViewById<Button>(R.id.button_asset_detail_play)
        val episodesButton: Button? = viewHolder.a.findViewById<Button>(R.id.button_asset_detail_episodes)

        fragment.progressBar = viewHolder.a.findViewById<SeekBar>(R.id.seekbar_asset_progress)
        // Focus is disabled so D-pad navigation skips the progress bar.
        fragment.progressBar?.isFocusable = false

        // Play only acts when the asset has a parental rating. An asset without one does nothing
        // here.
        fragment.subscriptions.a(lb.a_2.a(watchButton).n(sc.b_2<Void> {
            fragment.asset?.let {
                it.parentalRating?.let {
                    AssetDetailsFragment.playOrPromptParental(fragment)
                }
            }
        }))

        fragment.subscriptions.a(lb.a_2.a(episodesButton).n(sc.b_2<Void> {
            val mBundle = Bundle()
            // Only the key "assetKeyId" travels in the intent, and SeasonsBrowseFragment reads the
            // JSON back with it. Each tap overwrites the stored JSON.
            LocalPrefManager.saveString("assetKeyId", cb.g().g((fragment.asset)),"blimPrefs")
            mBundle.putString("assetId", "assetKeyId")

            val seasonIntent = Intent(fragment.k0()?.baseContext,SeasonsActivity::class.java)
            seasonIntent.putExtras(mBundle)
            // Request code 10101 identifies this result when the seasons screen returns.
            fragment.k0()?.startActivityForResult(seasonIntent,10101)
        }))

        return viewHolder
    }
}
