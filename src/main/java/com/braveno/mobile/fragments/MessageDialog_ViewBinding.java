/*
 * Binds the message dialog's views to fields of a MessageDialog by id, taking each view from the
 * given root and casting it to the field's declared type. All fifteen lookups are required. One
 * layout must therefore supply the close control, the two button rows, the header, message and
 * footer text, the top images with their title and card container, both rating bars and the stars
 * container. An absent id or a wrong view class throws during construction and leaves the
 * remaining fields unset.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class MessageDialog_ViewBinding implements Unbinder {
    public MessageDialog_ViewBinding(MessageDialog dialog, View view) {
        // The close control is cast to ImageView, so the id may hold an ImageView or any subclass
        // such as ImageButton.
        dialog.buttonClose = Utils.castView(Utils.findRequiredView(view, R.id.button_close, "field 'buttonClose'"), R.id.button_close, "field 'buttonClose'", ImageView.class);
        dialog.confirmationButtonContainer = Utils.castView(Utils.findRequiredView(view, R.id.fragment_dialog_confirmation_button_container, "field 'confirmationButtonContainer'"), R.id.fragment_dialog_confirmation_button_container, "field 'confirmationButtonContainer'", LinearLayout.class);
        dialog.lowerButtonContainer = Utils.castView(Utils.findRequiredView(view, R.id.fragment_dialog_lower_button_container, "field 'lowerButtonContainer'"), R.id.fragment_dialog_lower_button_container, "field 'lowerButtonContainer'", LinearLayout.class);
        // Confirm and cancel are bound as TextView, so plain text views satisfy the cast, and so
        // do Buttons, since Button extends TextView.
        dialog.textViewConfirm = Utils.castView(Utils.findRequiredView(view, R.id.confirmation_ok_button, "field 'textViewConfirm'"), R.id.confirmation_ok_button, "field 'textViewConfirm'", TextView.class);
        dialog.textViewCancel = Utils.castView(Utils.findRequiredView(view, R.id.confirmation_cancel_button, "field 'textViewCancel'"), R.id.confirmation_cancel_button, "field 'textViewCancel'", TextView.class);
        dialog.textViewHeader = Utils.castView(Utils.findRequiredView(view, R.id.confirmation_header, "field 'textViewHeader'"), R.id.confirmation_header, "field 'textViewHeader'", TextView.class);
        dialog.textViewMessage = Utils.castView(Utils.findRequiredView(view, R.id.confirmation_message, "field 'textViewMessage'"), R.id.confirmation_message, "field 'textViewMessage'", TextView.class);
        dialog.textViewFooter = Utils.castView(Utils.findRequiredView(view, R.id.confirmation_footer, "field 'textViewFooter'"), R.id.confirmation_footer, "field 'textViewFooter'", TextView.class);
        dialog.imageViewImageTop = Utils.castView(Utils.findRequiredView(view, R.id.confirmation_image_top, "field 'imageViewImageTop'"), R.id.confirmation_image_top, "field 'imageViewImageTop'", ImageView.class);
        dialog.imageViewImageSquareTop = Utils.castView(Utils.findRequiredView(view, R.id.confirmation_image_square_top, "field 'imageViewImageSquareTop'"), R.id.confirmation_image_square_top, "field 'imageViewImageSquareTop'", ImageView.class);
        dialog.textViewImageTitle = Utils.castView(Utils.findRequiredView(view, R.id.confirmation_image_title, "field 'textViewImageTitle'"), R.id.confirmation_image_title, "field 'textViewImageTitle'", TextView.class);
        // The top-image container is cast to the androidx CardView class, so the layout must use
        // that class or a subclass for this id.
        dialog.imageViewImageTopContainer = Utils.castView(Utils.findRequiredView(view, R.id.confirmation_image_top_container, "field 'imageViewImageTopContainer'"), R.id.confirmation_image_top_container, "field 'imageViewImageTopContainer'", CardView.class);
        dialog.ratingBar = Utils.castView(Utils.findRequiredView(view, R.id.rating_bar_asset_detail, "field 'ratingBar'"), R.id.rating_bar_asset_detail, "field 'ratingBar'", RatingBar.class);
        // A second RatingBar comes from a separate id; both are required, so the layout must hold
        // two rating bars.
        dialog.ratingBarFront = Utils.castView(Utils.findRequiredView(view, R.id.rating_bar_asset_detail_front, "field 'ratingBarFront'"), R.id.rating_bar_asset_detail_front, "field 'ratingBarFront'", RatingBar.class);
        // The stars container is cast to RelativeLayout, whatever its field name suggests.
        dialog.imageViewRatingContainer = Utils.castView(Utils.findRequiredView(view, R.id.confirmation_rating_stars_container, "field 'imageViewRatingContainer'"), R.id.confirmation_rating_stars_container, "field 'imageViewRatingContainer'", RelativeLayout.class);
    }

    /**
     * No state is held by the binding, so unbind has nothing to clear.
     */
    @Override
    public void unbind() {
    }
}
