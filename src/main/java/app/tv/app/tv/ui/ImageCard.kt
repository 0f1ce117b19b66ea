/*
 * Leanback card that shows an asset's artwork and title and, for continue-watching cards, a
 * progress bar and progress label. The constructor picks a portrait or landscape layout from the
 * requested size and fixes the container to that size. bindCard fills the views from a Card and
 * records whether it is a continue-watching card. setFocusMode then reads that flag to decide
 * whether focusing reveals the progress views. Placeholder cards get a plain background and no
 * gradients.
 */
package app.tv.ui

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import androidx.percentlayout.widget.PercentRelativeLayout
import com.braveno.R
import com.braveno.blimcore.utils.ImageUtils
import com.braveno.tv.models.Card
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.util.Locale

class ImageCard(context: Context?, width: Int, height: Int) : BaseCardView(context, null, R.style.TextCardStyle) {

    /**
     * Context used for resource lookups and image loading in bindCard; when it is null, no image
     * and no placeholder drawable are set.
     */
    var mContext: Context? = context
    private var portrait = false
    /**
     * Set by bindCard from isContinueWatching. It stays false until then, so calling setFocusMode
     * before bindCard never shows the progress views.
     */
    private var showEpisodeTitle = false

    init {
        // A square size counts as landscape, because only a strictly taller height picks the
        // portrait layout.
        portrait = height > width
        LayoutInflater.from(getContext()).inflate(if (portrait) R.layout.image_card else R.layout.image_card_landscape, this)
        val card = findViewById<PercentRelativeLayout>(R.id.card_container)
        card.layoutParams.width = width
        card.layoutParams.height = height

        isFocusable = true
        foreground = resources.getDrawable(R.drawable.tv_selection_ripple, null)
    }

    fun bindCard(card: Card) {
        showEpisodeTitle = card.isContinueWatching

        val textViewTitle = findViewById<TextView>(R.id.text_asset_title)
        textViewTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
        textViewTitle.ellipsize = TextUtils.TruncateAt.MARQUEE;
        // A limit of -1 lets the marquee repeat forever.
        textViewTitle.marqueeRepeatLimit = -1
        textViewTitle.setSingleLine(true)
        textViewTitle.setHorizontallyScrolling(true)
        textViewTitle.freezesText = true

        findViewById<SeekBar>(R.id.seekbar_asset_progress)?.run {
            // Stays 0 when the asset, its view or its duration is missing, when the duration is 0
            // or less, or when the computation throws.
            var percentage = 0L

            try {
                val asset = card.asset
                val duration = asset?.duration
                val view = asset?.view

                if (asset != null && view != null && duration != null && duration > 0) {
                    val position = asset.view?.position ?: 0

                    // Whole percent of the asset watched: position 1800 of duration 3600 gives 50.
                    // A missing view position counts as 0.
                    percentage = ((position * 100) / duration).toLong()
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: ArithmeticException) {
                e.printStackTrace()
            }

            progress = percentage.toInt()
        }

        findViewById<TextView>(R.id.text_asset_progress)?.let { textViewAssetProgress ->
            var remainingTimeStr: String? = ""

            try {
                card.asset?.let { asset ->
                    val editorialTitle = asset.parentShow?.titleEditorial

                    // Assets with a parent show title get an episode label instead of the
                    // remaining time. Episode 3 of season 2 gives E3, T2, and a missing season
                    // number gives E3.
                    if (editorialTitle != null) {
                        remainingTimeStr = if (asset.episodeNumber != null) {
                            asset.parentSeason?.number?.let {
                                String.format(Locale.ROOT, "E%d, T%d", asset.episodeNumber, asset.parentSeason?.number)
                            } ?: String.format(Locale.ROOT, "E%d", asset.episodeNumber)
                        } else {
                            ""
                        }

                    } else {
                        // Other assets show the remaining time only when both duration and
                        // position are known; otherwise the label is empty.
                        val duration = asset.duration
                        val position = asset.view?.position

                        if (position != null && duration != null) {
                            try {
                                val remainingTime = duration - position
                                // Divides the difference by 60: duration 3600 and position 1200
                                // give 40min restantes. Less than one whole minute leaves the
                                // label empty.
                                val minutes = remainingTime / 60
                                remainingTimeStr = if (minutes > 0) {
                                    String.format(Locale.ROOT, "%dmin restantes", minutes)
                                } else {
                                    ""
                                }
                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                                remainingTimeStr = ""
                            } catch (e: ArithmeticException) {
                                e.printStackTrace()
                                remainingTimeStr = ""
                            }
                        } else {
                            remainingTimeStr = ""
                        }
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
                remainingTimeStr = ""
            }

            textViewAssetProgress.text = remainingTimeStr
        }

        // Placeholder cards skip the asset lookups and use the card's own title and a fixed
        // background.
        if (card.type != Card.Type.PLACEHOLDER) {
            // Continue-watching cards use the episode's own title. Other cards prefer the parent
            // show's title and fall back to the asset's.
            val title = if (showEpisodeTitle) {
                card.asset?.titleEditorial
            } else {
                card.asset?.parentShow?.titleEditorial ?: card.asset?.titleEditorial
            }

            textViewTitle.text = title ?: ""

            val image: ImageView = findViewById(R.id.image_card)
            mContext?.let { context ->
                var imageUrl: String? = try {
                    // Show artwork is tried first, in the profile that matches the layout. A
                    // thrown NullPointerException counts as no picture.
                    if (portrait) ImageUtils.getPicture(card.asset?.parentShow?.pictures, context.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_XHDPI), true)
                    else ImageUtils.getOriginalLandscapePicture(card.asset?.parentShow?.pictures, context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_XXHDPI))
                } catch (npe: NullPointerException) {
                    npe.printStackTrace()
                    null
                }

                // Null or empty show artwork falls back to the asset's own pictures with the same
                // profile.
                if (imageUrl.isNullOrEmpty()) {
                    try {
                        val assetPictures = card.asset?.pictures
                        imageUrl = if (portrait) ImageUtils.getPicture(assetPictures, context.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_XHDPI), true)
                        else ImageUtils.getOriginalLandscapePicture(assetPictures, context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_XXHDPI))
                    } catch (npe: NullPointerException) {
                        npe.printStackTrace()
                    }
                }

                // Using the application context ties the request to the application lifecycle
                // rather than to the card's context. A missing URL is passed as an empty string,
                // and the placeholder background is applied while loading.
                Glide.with(context.applicationContext)
                        .asBitmap()
                        .load(imageUrl ?: "")
                        .apply(RequestOptions().centerCrop().placeholder(R.drawable.tv_hub_card_background))
                        .into(image)
            }
        } else {
            textViewTitle?.text = card.title
            val image: ImageView = findViewById(R.id.image_card)
            mContext?.let {
                val cardIcon = it.resources.getDrawable(R.drawable.tv_hub_card_background, null)
                image.setImageDrawable(cardIcon)
            }
            // Both gradients are set to GONE here, and setFocusMode only swaps between VISIBLE and
            // INVISIBLE, so they stay hidden on later focus changes.
            val gradient: ImageView = findViewById(R.id.image_gradient_unfocused)
            gradient.visibility = View.GONE
            val gradientFocused: ImageView? = findViewById(R.id.image_gradient_focused)
            gradientFocused?.visibility = View.GONE
        }
    }

    /**
     * Set selected mode.

     * @param selected The selected state.
     */
    fun setFocusMode(selected: Boolean) {
        val textViewTitle: TextView = findViewById(R.id.text_asset_title)
        val gradientUnfocused: ImageView = findViewById(R.id.image_gradient_unfocused)
        val gradientFocused: ImageView? = findViewById(R.id.image_gradient_focused)
        val textViewAssetProgress: TextView? = findViewById(R.id.text_asset_progress)
        val seekBarAssetProgress: SeekBar? = findViewById(R.id.seekbar_asset_progress)
        val viewShadow: View? = findViewById(R.id.view_card_shadow)
        // Focus shows the title and shadow and hides the resting gradient. The focused gradient
        // and progress views appear only for continue-watching cards whose layout has that
        // gradient.
        if (selected) {
            textViewTitle.visibility = View.VISIBLE
            if (gradientUnfocused.visibility == View.VISIBLE) {
                gradientUnfocused.visibility = View.INVISIBLE
            }
            if (showEpisodeTitle && gradientFocused != null && gradientFocused.visibility == View.INVISIBLE) {
                gradientFocused.visibility = View.VISIBLE
                textViewAssetProgress?.visibility = View.VISIBLE
                seekBarAssetProgress?.visibility = View.VISIBLE
            }
            viewShadow?.visibility = View.VISIBLE
        } else {
            textViewTitle.visibility = View.INVISIBLE
            if (gradientUnfocused.visibility == View.INVISIBLE) {
                gradientUnfocused.visibility = View.VISIBLE
            }
            if (showEpisodeTitle && gradientFocused != null && gradientFocused.visibility == View.VISIBLE) {
                gradientFocused.visibility = View.INVISIBLE
                textViewAssetProgress?.visibility = View.INVISIBLE
                // The seek bar is set to GONE rather than INVISIBLE, so it gives up its space
                // while unfocused; it appears again on the next focus.
                seekBarAssetProgress?.visibility = View.GONE
            }
            viewShadow?.visibility = View.INVISIBLE
        }
    }
}
