/*
 * Shows one banner ad image from adItem, sized to the screen, and opens the ad's url when tapped.
 * Callers set adItem, may chain setTrackingInfo, then call loadAd. loadAd hides the view when the
 * layout lacks the image, the ad has no media or size, the image fails to load or arrives at
 * another size than declared, or a step throws. The screen name, position and tier from
 * setTrackingInfo feed the analytics event fired on each tap.
 */
package com.braveno.common.ads

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.ads.AdItem
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy as d_2
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.math.min
import kotlin.math.roundToInt

class AdImageView : FrameLayout {
    var adItem: AdItem? = null
    var screenName: String? = null
    /**
     * Kept as text, "unknown" when setTrackingInfo got no position.
     */
    var position: String? = null
    var userTier: String? = null

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.item_ad, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.item_ad, this)
    }

    /**
     * Returns this so the call can chain straight into loadAd.
     */
    fun setTrackingInfo(screenName: String, position: Int?, userTier: String): AdImageView {
        this.screenName = screenName
        this.position = position?.toString() ?: "unknown"
        this.userTier = userTier
        return this
    }

    fun loadAd(): AdImageView {
        val adImage = this.findViewById<AppCompatImageView>(R.id.item_ad_image)
        if (adImage == null) {
            visibility = GONE
            return this
        }

        val media = adItem?.media
        // Declared size from the ad's display data, converted to a whole number; 0 when missing,
        // which hides the ad below.
        val width = adItem?.display?.width?.toInt()?.toFloat() ?: 0f
        val height = adItem?.display?.height?.toInt()?.toFloat() ?: 0f

        if (media == null || (width <= 0 || height <= 0)) {
            visibility = GONE
            return this
        }

        try {
            // Resize adimage to fit screen
            var maxWidth = min(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
            var maxHeight = height.roundToInt()

            // Wider ads scale down keeping their aspect ratio: with a 1080-pixel cap, 1200x300
            // becomes 1080x270, while a 320x50 ad keeps 320x50.
            if (width.roundToInt() > maxWidth) {
                maxHeight = ((height / width) * maxWidth).toInt()
            } else {
                maxWidth = width.roundToInt()
            }

            val layoutParams = adImage.layoutParams
            layoutParams.width = maxWidth
            layoutParams.height = maxHeight
            adImage.layoutParams = layoutParams

            Glide.with(this)
                    .asDrawable()
                    .load(media)
                    .apply(RequestOptions().transform(CenterCrop()).diskCacheStrategy(d_2.ALL).skipMemoryCache(true))
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadFailed(drawable: Drawable?) {
                            visibility = GONE
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            val adResource = resource
                            visibility = VISIBLE
                            // Hide the ad when the image does not have the declared size
                            if (width.toInt() != adResource.intrinsicWidth || height.toInt() != adResource.intrinsicHeight) {
                                visibility = GONE
                            }
                            adImage.setImageDrawable(adResource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })

            // Handle click
            adItem?.url?.let { url ->
                setOnClickListener {
                    // The event is sent only once setTrackingInfo has set a screen name, which is
                    // passed along as the event's screen.
                    screenName?.let {
                        BlimAnalytics.fireEvent(
                            SDKFeature.CustomEvent, mapOf(
                                "eventType" to CustomEventType.Other,
                                "eventName" to "didSelectBannerAd",
                                "position" to position,
                                "userTier" to userTier
                            ), it
                        )
                    }

                    // This listener exists only when the ad has a url; the link opens in whatever
                    // app handles it.
                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        context.startActivity(i)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app can open this link; ignore the tap.
                    }
                }
            }
        } catch (e: Exception) {
            // Errors thrown here while sizing, starting the load or wiring the click hide the ad;
            // asynchronous load failures arrive in onLoadFailed instead.
            visibility = GONE
        }

        return this
    }

}
