package app.tv.screens

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import androidx.leanback.widget.RowPresenter as c1_2
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter as s_2
import androidx.leanback.widget.Presenter as v0_2
import androidx.leanback.widget.ItemAlignmentFacet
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

    override fun createRowViewHolder(parent: ViewGroup): c1_2.ViewHolder {
        val viewHolder = super.createRowViewHolder(parent)
        // The overview shows its whole description (poster, title, year, seasons or length, rating, synopsis, Play and
        // Episodes) 24dp from the top, above the recommended and credits rows: its frame is as high as the description,
        // without Leanback's actions bar, which these details leave empty (their buttons are the description's). The
        // app's Leanback details dimens stay as they are for the search box, a row of the same kind.
        viewHolder.view.findViewById<View>(R.id.details_overview_actions_background).visibility = View.GONE
        viewHolder.view.findViewById<View>(R.id.details_frame).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val top = (24 * parent.resources.displayMetrics.density).toInt()
        (getFacet(ItemAlignmentFacet::class.java) as? ItemAlignmentFacet)?.alignmentDefs?.forEach { it.itemAlignmentOffset = -top }

        fragment.posterView = viewHolder.view.findViewById<ImageView>(R.id.image_masked_background)
        fragment.posterView?.visibility = View.VISIBLE

        // asset!! throws if the fragment has no asset when the row view is created.
        fragment.activity?.let {activity ->
            val picture = ImageUtils.getPicture(fragment.asset!!, activity.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_XHDPI), false)
            Glide.with(activity.applicationContext)
                .load(picture)
                .apply(com.bumptech.glide.request.RequestOptions().centerCrop())
                .into(fragment.posterView!!)
        }

        val watchButton: Button? = viewHolder.view.findViewById<Button>(R.id.button_asset_detail_play)
        val episodesButton: Button? = viewHolder.view.findViewById<Button>(R.id.button_asset_detail_episodes)

        fragment.progressBar = viewHolder.view.findViewById<SeekBar>(R.id.seekbar_asset_progress)
        // Focus is disabled so D-pad navigation skips the progress bar.
        fragment.progressBar?.isFocusable = false

        // Play only acts when the asset has a parental rating. An asset without one does nothing
        // here.
        fragment.subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(watchButton!!).subscribe(rx.functions.Action1<Void> {
            fragment.asset?.let {
                it.parentalRating?.let {
                    fragment.playOrPromptParental()
                }
            }
        }))

        fragment.subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(episodesButton!!).subscribe(rx.functions.Action1<Void> {
            val mBundle = Bundle()
            // Only the key "assetKeyId" travels in the intent, and SeasonsBrowseFragment reads the
            // JSON back with it. Each tap overwrites the stored JSON.
            LocalPrefManager.saveString("assetKeyId", com.google.gson.Gson().toJson((fragment.asset)),"blimPrefs")
            mBundle.putString("assetId", "assetKeyId")

            val seasonIntent = Intent(fragment.activity?.baseContext,SeasonsActivity::class.java)
            seasonIntent.putExtras(mBundle)
            // Request code 10101 identifies this result when the seasons screen returns.
            fragment.activity?.startActivityForResult(seasonIntent,10101)
        }))

        return viewHolder
    }
}
