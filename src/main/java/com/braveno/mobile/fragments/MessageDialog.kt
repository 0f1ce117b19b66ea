/*
 * Shows a configurable overlay dialog whose content comes from a string map and whose buttons
 * report back through confirm and cancel callbacks. Callers store content with showMetadata,
 * button labels and callbacks with showOption and showChoice, and cancelability with setLoading;
 * these calls only set fields. onCreate then reads those fields to bind the layout views, hide
 * empty texts and configure one of four layouts chosen by type. The fields are read only in
 * onCreate, which runs when the dialog is first created, so setters called after that do not
 * change what is on screen.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import overlay.CancelCallback
import overlay.ConfirmCallback
import app.ui.view.OverlayView
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.bumptech.glide.Glide
import utils.DimensionUtils
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import rx.Observable
import com.bumptech.glide.request.RequestOptions
import kotlin.math.roundToInt

/**
 * Implements OverlayView by storing every setter argument in a field; nothing touches the views
 * until onCreate has bound them.
 */
class MessageDialog(context: Context) : Dialog(
    context,
    -1
), OverlayView {

    /**
     * Selects which layout branch of onCreate runs; showMetadata maps the strings "rating",
     * "text", "text_profile" and "text_multiple_choice" onto these values.
     */
    enum class DialogTypes {
        TEXT,
        TEXT_PROFILE,
        TEXT_MULTIPLE_CHOICE,
        RATING
    }

    /**
     * Nullable because map lookups return null for missing keys; onCreate treats null and empty
     * the same and hides the matching view.
     */
    private var header: String? = ""
    private var message: String? = ""
    private var footer: String? = ""

    private var imageTitle: String? = ""
    private var imageUrl: String? = ""

    /**
     * An empty label means the button is hidden in the text layouts; the rating layout ignores
     * both labels and uses fixed strings.
     */
    private var cancelButtonText: String = ""
    private var confirmButtonText: String = ""

    /**
     * Defaults to true; when false, onCreate hides the close icon and onBackPressed ignores the
     * back key.
     */
    private var cancelable = true

    /**
     * Star count shown on the back rating bar when the rating layout opens.
     */
    private var currentRating = 0

    /**
     * Defaults to TEXT, so a dialog given no recognised metadata type uses the plain text layout.
     */
    var type = DialogTypes.TEXT

    private var confirmCallback: ConfirmCallback? = null
    private var cancelCallback: CancelCallback? = null

    @BindView(R.id.confirmation_image_top_container)
    lateinit var imageViewImageTopContainer: CardView

    @BindView(R.id.confirmation_rating_stars_container)
    lateinit var imageViewRatingContainer: RelativeLayout

    @BindView(R.id.rating_bar_asset_detail)
    lateinit var ratingBar: RatingBar

    @BindView(R.id.rating_bar_asset_detail_front)
    lateinit var ratingBarFront: RatingBar

    @BindView(R.id.confirmation_image_square_top)
    lateinit var imageViewImageSquareTop: ImageView

    @BindView(R.id.confirmation_image_top)
    lateinit var imageViewImageTop: ImageView

    @BindView(R.id.confirmation_header)
    lateinit var textViewHeader: TextView

    @BindView(R.id.confirmation_message)
    lateinit var textViewMessage: TextView

    @BindView(R.id.confirmation_footer)
    lateinit var textViewFooter: TextView

    @BindView(R.id.fragment_dialog_confirmation_button_container)
    lateinit var confirmationButtonContainer: LinearLayout

    @BindView(R.id.fragment_dialog_lower_button_container)
    lateinit var lowerButtonContainer: LinearLayout

    @BindView(R.id.confirmation_cancel_button)
    lateinit var textViewCancel: TextView

    @BindView(R.id.confirmation_ok_button)
    lateinit var textViewConfirm: TextView

    @BindView(R.id.confirmation_image_title)
    lateinit var textViewImageTitle: TextView

    @BindView(R.id.button_close)
    lateinit var buttonClose: ImageView

    override fun showMetadata(metadata: Map<String, String>) {

        // An unknown or missing "type" falls into the empty else branch and leaves type and every
        // content field unchanged; each branch also leaves untouched any field it does not assign.
        when (metadata["type"]) {
            "rating" -> {
                type = DialogTypes.RATING
                header = metadata["header"]
                // A missing key parses as 0, "4" gives 4, and a non-integer text such as "4.5"
                // makes toInt throw NumberFormatException.
                currentRating = (metadata["currentRating"] ?: "0").toInt()
                imageUrl = metadata["imageUrl"]
            }
            "text" -> {
                type = DialogTypes.TEXT
                header = metadata["header"]
                message = metadata["message"]
                footer = metadata["footer"]
            }
            "text_profile" -> {
                type = DialogTypes.TEXT_PROFILE
                header = metadata["header"]
                message = metadata["message"]
                footer = metadata["footer"]
                imageUrl = metadata["imageUrl"]
                imageTitle = metadata["imageTitle"]
            }
            "text_multiple_choice" -> {
                type = DialogTypes.TEXT_MULTIPLE_CHOICE
                header = metadata["header"]
                message = metadata["message"]
                footer = metadata["footer"]
            }
            else -> {
            }
        }
    }

    /**
     * Only stores the label and callback, so it must be called before the dialog is created for
     * the buttons to pick them up.
     */
    override fun showOption(confirmButtonText: String, confirmCallback: ConfirmCallback?) {
        this.confirmCallback = confirmCallback
        this.confirmButtonText = confirmButtonText
    }

    override fun showChoice(cancelButtonText: String, cancelCallback: CancelCallback?) {
        this.cancelCallback = cancelCallback
        this.cancelButtonText = cancelButtonText
    }

    /**
     * Only stores the flag, which onCreate and onBackPressed read.
     */
    override fun setLoading(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    /**
     * When not cancelable the back key does nothing; otherwise the default handling runs first and
     * the cancel callback is notified after it.
     */
    override fun onBackPressed() {
        if (cancelable) {
            super.onBackPressed()
            cancelCallback?.onCancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.fragment_dialog_confirmation)

        // Binding against the decor view after setContentView fills the lateinit view fields;
        // reading any of them before this line throws.
        ButterKnife.bind(this, window!!.decorView)

        // SETUP VIEWS
        if (cancelable) {
            buttonClose.visibility = View.VISIBLE
            // Tapping the close icon dismisses first and then notifies the cancel callback, the
            // same order the buttons use.
            RxView.clicks(buttonClose)
                .subscribe {
                    dismiss()
                    cancelCallback?.onCancel()
                }
        } else {
            buttonClose.visibility = View.GONE
        }

        // Header, message and footer each show only when non-null and non-empty; an empty value
        // removes the view from the layout.
        if (!header.isNullOrEmpty()) {
            textViewHeader.text = header
        } else {
            textViewHeader.visibility = View.GONE
        }

        if (!message.isNullOrEmpty()) {
            textViewMessage.text = message
        } else {
            textViewMessage.visibility = View.GONE
        }

        if (!footer.isNullOrEmpty()) {
            textViewFooter.text = footer
        } else {
            textViewFooter.visibility = View.GONE
        }

        // TYPE TEXT
        if (type == DialogTypes.TEXT) {

            imageViewImageTopContainer.visibility = View.GONE
            imageViewRatingContainer.visibility = View.GONE

            // Each button is shown only when it has a label, and the container is hidden only when
            // both labels are empty; with cancel "No" and confirm "" the cancel button and
            // container show and confirm is gone.
            textViewCancel.visibility = if (cancelButtonText.isNotEmpty()) View.VISIBLE else View.GONE
            textViewConfirm.visibility = if (confirmButtonText.isNotEmpty()) View.VISIBLE else View.GONE
            lowerButtonContainer.visibility =
                if (cancelButtonText.isEmpty() && confirmButtonText.isEmpty()) View.GONE else View.VISIBLE
            // Default confirm text, overwritten below when a confirm label was given.
            textViewConfirm.text = context.getString(R.string.msg_password_recovery_confirmation_done_v2)

            if (cancelButtonText.isNotEmpty()) {
                textViewCancel.text = cancelButtonText
            }
            if (confirmButtonText.isNotEmpty()) {
                textViewConfirm.text = confirmButtonText
            }

            textViewCancel.setOnClickListener {
                dismiss()
                cancelCallback?.onCancel()
            }

            textViewConfirm.setOnClickListener {
                dismiss()
                // Text layouts carry no value, so the confirm callback receives null; only the
                // rating layout passes a number.
                confirmCallback?.onConfirm(null)
            }
        }

        // TYPE TEXT_PROFILE
        if (type == DialogTypes.TEXT_PROFILE) {
            // Unlike the plain text layout, the image container is left visible here and only the
            // rating row is hidden.
            imageViewRatingContainer.visibility = View.GONE

            textViewCancel.visibility = if (cancelButtonText.isNotEmpty()) View.VISIBLE else View.GONE
            textViewConfirm.visibility = if (confirmButtonText.isNotEmpty()) View.VISIBLE else View.GONE
            lowerButtonContainer.visibility =
                if (cancelButtonText.isEmpty() && confirmButtonText.isEmpty()) View.GONE else View.VISIBLE
            textViewConfirm.text = context.getString(R.string.msg_password_recovery_confirmation_done_v2)

            // The image title view is shown only for a non-empty title; otherwise its visibility
            // is left as the layout defines it.
            if (!imageTitle.isNullOrEmpty()) {
                textViewImageTitle.visibility = View.VISIBLE
                textViewImageTitle.text = imageTitle
            }

            // This layout uses the square image view instead of the top one and clears the
            // container background around it.
            imageViewImageTop.visibility = View.GONE
            imageViewImageSquareTop.visibility = View.VISIBLE
            context.applicationContext?.let {
                imageViewImageTopContainer.background = null
                // Loads with the application context, crops to fill, then rounds corners by 13 dp
                // converted to pixels; a failed load shows the default avatar.
                Glide.with(it)
                    .load(imageUrl)
                    .apply(
                        RequestOptions()
                            .error(R.drawable.ic_profile_avatar_default)
                            .placeholder(R.drawable.ic_placeholder_logo)
                            .transform(CenterCrop(), RoundedCorners(DimensionUtils.dpToPx(13)))
                    )
                    .into(imageViewImageSquareTop)
            }

            if (cancelButtonText.isNotEmpty()) {
                textViewCancel.text = cancelButtonText
            }
            if (confirmButtonText.isNotEmpty()) {
                textViewConfirm.text = confirmButtonText
            }

            textViewCancel.setOnClickListener {
                dismiss()
                cancelCallback?.onCancel()
            }

            textViewConfirm.setOnClickListener {
                dismiss()
                confirmCallback?.onConfirm(null)
            }
        }

        // TYPE TEXT_MULTIPLE_CHOICE
        if (type == DialogTypes.TEXT_MULTIPLE_CHOICE) {
            imageViewImageTopContainer.visibility = View.GONE
            imageViewRatingContainer.visibility = View.GONE

            textViewCancel.visibility = if (cancelButtonText.isNotEmpty()) View.VISIBLE else View.GONE
            textViewConfirm.visibility = if (confirmButtonText.isNotEmpty()) View.VISIBLE else View.GONE
            lowerButtonContainer.visibility =
                if (cancelButtonText.isEmpty() && confirmButtonText.isEmpty()) View.GONE else View.VISIBLE
            textViewConfirm.text = context.getString(R.string.msg_password_recovery_confirmation_done_v2)

            if (cancelButtonText.isNotEmpty()) {
                textViewCancel.text = cancelButtonText
            }
            if (confirmButtonText.isNotEmpty()) {
                textViewConfirm.text = confirmButtonText
            }

            textViewCancel.setOnClickListener {
                dismiss()
                cancelCallback?.onCancel()
            }

            textViewConfirm.setOnClickListener {
                dismiss()
                confirmCallback?.onConfirm(null)
            }
        }

        // TYPE RATING
        if (type == DialogTypes.RATING) {

            // Both the image and the star rows are forced visible; header, message and footer were
            // already handled above from whatever values the fields hold.
            imageViewImageTopContainer.visibility = View.VISIBLE
            imageViewRatingContainer.visibility = View.VISIBLE

            // The cancel button is always shown and both buttons get fixed strings, so the labels
            // from showOption and showChoice are not used here.
            textViewCancel.visibility = View.VISIBLE
            textViewCancel.text = context.getString(R.string.msg_password_recovery_confirmation_cancel_v2)
            textViewConfirm.text = context.getString(R.string.msg_password_recovery_confirmation_save_v2)

            context.applicationContext?.let {
                Glide.with(it)
                    .load(imageUrl)
                    .apply(
                        RequestOptions()
                            .placeholder(R.drawable.ic_placeholder_logo)
                            .transform(CenterInside())
                    )
                    .into(imageViewImageTop)
            }

            // Two stacked bars: the back one displays the current value, while the front one, kept
            // at zero, receives the user's touches.
            ratingBar.rating = currentRating.toFloat()
            ratingBarFront.rating = 0.toFloat()
            // Only user-made changes are copied to the back bar; resetting the front bar to zero
            // raises another change event with fromUser false, which this check ignores, so the
            // update does not loop.
            com.jakewharton.rxbinding.widget.RxRatingBar.ratingChangeEvents(ratingBarFront)
                .subscribe { event ->
                    if (event.fromUser()) {
                        // Keep the change of star count on the back view
                        ratingBar.rating = event.rating()
                        // Keep the front view clean
                        ratingBarFront.rating = 0.toFloat()
                    }
                }

            textViewCancel.setOnClickListener {
                dismiss()
                cancelCallback?.onCancel()
            }

            textViewConfirm.setOnClickListener {
                dismiss()
                // The float rating is rounded to an int for the callback; 3.5 becomes 4 and 3.0
                // stays 3.
                confirmCallback?.onConfirm(ratingBar.rating.roundToInt())
            }
        }
    }
}
