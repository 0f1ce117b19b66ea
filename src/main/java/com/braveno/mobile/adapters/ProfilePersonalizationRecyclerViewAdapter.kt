/*
 * Shows each asset as an image card and picks portrait or landscape artwork from the card size the
 * caller sets before any views are created. onCreateViewHolder applies cardWidth, cardHeight,
 * staticCardWidth and backgroundColorHex to each inflated item, so changing them later only
 * affects views created afterwards. onBindViewHolder looks up a picture URL, trying the asset's
 * parent show first and then the asset itself. It then loads that URL with Glide and passes card
 * clicks to ProfileSelectionCallback.
 */
package com.braveno.mobile.adapters

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import app.callbacks2.ImageLoadListener
import app.callbacks2.ProfileSelectionCallback

import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.utils.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding.view.RxView

import com.bumptech.glide.load.resource.bitmap.CenterCrop

import kotlin.math.roundToInt

class ProfilePersonalizationRecyclerViewAdapter(val context: Context?, val assets: List<Asset>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Card sizes are in pixels. -1 means unset, and only values above zero are applied to the
     * layout.
     */
    var cardWidth: Int = -1
    var cardHeight: Int = -1
    var staticCardWidth: Int = -1
    /**
     * Hex digits without the leading '#', such as "1A1A1A". An empty value keeps the layout's own
     * background.
     */
    var backgroundColorHex: String = ""
    var onSelectionChanged: ((position: Int, isSelected: Boolean) -> Unit)? = null

    override fun getItemCount(): Int {
        return assets.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder: CardViewHolder = viewHolder as CardViewHolder
        val asset = assets[position]
        var densityString: String?
        var isPortrait = true
        var imageUrl: String? = null

        // The orientation comes from the card shape: 200x300 gives portrait and 300x200 gives
        // landscape. With no sizes set, portrait is assumed and isPortrait stays true.
        val withImage =
            if (cardWidth > 0 && cardHeight > 0) {
                (cardWidth < cardHeight) .also { isPortrait = it }
            } else {
                true
            }
        densityString =
            if (withImage) R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI.let { context!!.getString(it) }
            else R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI.let { context!!.getString(it) }
        // A NullPointerException while reading the parent show's pictures is logged and leaves
        // imageUrl null. The asset's own pictures are then tried below.
        try {
            val parent = asset.parentShow
            imageUrl = if (parent != null) {
                ImageUtils.getPicture(parent.pictures, densityString, isPortrait)
            } else null
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        if (imageUrl == null) {
            try {
                imageUrl = ImageUtils.getPicture(asset, densityString, isPortrait)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
        imageUrl.let {
            if (it == null) {
                // When no URL was found, the placeholder logo is shown center-cropped, without
                // rounded corners.
                Glide.with(context!!).load(R.drawable.ic_placeholder_logo)
                    .transform(CenterCrop())
                    .into(holder.imageCard)
            } else {
                // The corner radius is 15dp converted with the system density. For example,
                // densityDpi 480 gives 15 × 480 / 160 = 45 px.
                Glide.with(context!!).asDrawable().load(it)
                    .apply(
                        RequestOptions().placeholder(R.drawable.ic_placeholder_logo)
                    )
                    .transform(CenterCrop(), RoundedCorners((15f * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt()))
                    .listener(ImageLoadListener(holder))
                    .into(holder.imageCard)
            }
        }

        // Clicks anywhere on the card go to ProfileSelectionCallback, together with this adapter,
        // the holder and the position bound here.
        RxView.clicks(holder.itemView)
            .subscribe(ProfileSelectionCallback(this, holder, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_profile_personalization, parent, false)

        // cardHeight is copied along with cardWidth, so it must be set as well; left at -1 it
        // equals MATCH_PARENT. The cast requires the container to sit inside a FrameLayout,
        // otherwise a ClassCastException is thrown. Reassigning layoutParams makes the view lay
        // out again.
        if (cardWidth > 0) {
            view.findViewById<View>(R.id.image_card_container)!!.layoutParams.let {
                it as FrameLayout.LayoutParams
                it.width = cardWidth
                it.height = cardHeight
                view.findViewById<View>(R.id.image_card_container)!!.layoutParams = it
            }
        }

        // Only the width of the static container changes; its height stays as the layout defines
        // it.
        if (staticCardWidth > 0) {
            view.findViewById<View>(R.id.image_card_static_container)!!.layoutParams.let {
                it.width = staticCardWidth
                view.findViewById<View>(R.id.image_card_static_container)!!.layoutParams = it
            }
        }

        // Color.parseColor throws IllegalArgumentException if the string, with '#' prepended, is
        // not a valid color.
        if (backgroundColorHex.isNotEmpty()) {
            view.findViewById<View>(R.id.image_card_container)!!
                .setBackgroundColor(Color.parseColor("#${backgroundColorHex}"))
        }

        return CardViewHolder(view)
    }

    // region ViewHolder implementation
    inner class CardViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        @BindView(R.id.image_card)
        lateinit var imageCard: ImageView

        @BindView(R.id.image_foreground)
        lateinit var imageForeground: View

        /**
         * ButterKnife fills imageCard and imageForeground from the item view, so both ids must
         * exist in item_profile_personalization.
         */
        init {
            ButterKnife.bind(this, view!!)
        }
    }
    // endregion
}
