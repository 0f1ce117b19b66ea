/*
 * Assigns the eleven view fields of an EpgProgramDetailsFragment from its inflated layout. These
 * cover outer and inner containers, a progress frame, the program image, title, subtitle and
 * description texts, a go-to-channel control, and the action bar with a title and close button.
 * Every lookup uses findRequiredView, so each id must exist and match its type, or binding stops
 * at that field.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class EpgProgramDetailsFragment_ViewBinding implements Unbinder {
    public EpgProgramDetailsFragment_ViewBinding(EpgProgramDetailsFragment target, View source) {
        // The main container and the inner container have separate ids and are both cast to
        // LinearLayout.
        target.linearLayoutMainContainer = Utils.castView(Utils.findRequiredView(source, R.id
                        .main_program_details_container, "field 'linearLayoutMainContainer'"),
                R.id.main_program_details_container, "field 'linearLayoutMainContainer'",
                LinearLayout.class);

        target.linearLayoutContainer = Utils.castView(Utils.findRequiredView(source, R.id
                        .program_details_container,  "field 'linearLayoutContainer'"),
                R.id.program_details_container, "field 'linearLayoutContainer'",
                LinearLayout.class);

        // The progress indicator is bound as a FrameLayout, so the layout must put a FrameLayout
        // or a subclass under this id, not a bare ProgressBar.
        target.frameLayoutProgress = Utils.castView(Utils.findRequiredView(source, R.id
                        .program_details_progress_bar,  "field 'frameLayoutProgress'"),
                R.id.program_details_progress_bar, "field 'frameLayoutProgress'",
                FrameLayout.class);

        // The program image goes into a field named layoutPlayerImage, the same field name the
        // live fragments use for their player image.
        target.layoutPlayerImage = Utils.castView(Utils.findRequiredView(source, R.id
                        .program_details_image, "field 'layoutPlayerImage'"),
                R.id.program_details_image, "field 'layoutPlayerImage'", ImageView.class);

        target.textViewProgramTitle = Utils.castView(Utils.findRequiredView(source, R.id
                        .program_details_title, "field 'textViewProgramTitle'"),
                R.id.program_details_title, "field 'textViewProgramTitle'", TextView.class);

        target.textViewProgramSubTitle = Utils.castView(Utils.findRequiredView(source, R.id
                        .program_details_subtitle, "field 'textViewProgramSubTitle'"),
                R.id.program_details_subtitle, "field 'textViewProgramSubTitle'", TextView.class);

        target.textViewProgramDescription = Utils.castView(Utils.findRequiredView(source, R.id
                        .program_details_description, "field 'textViewProgramDescription'"),
                R.id.program_details_description, "field 'textViewProgramDescription'",
                TextView.class);

        // The go-to-channel control is cast to TextView. Since Button extends TextView, a Button
        // under this id would also pass.
        target.textViewGoToChannel = Utils.castView(Utils.findRequiredView(source, R.id
                        .program_details_button, "field 'textViewGoToChannel'"),
                R.id.program_details_button, "field 'textViewGoToChannel'", TextView.class);

        // These three action bar ids match those bound in EpgListingLiveFragment_ViewBinding, with
        // the same widget types.
        target.actionBar = Utils.castView(Utils.findRequiredView(source, R.id
                        .action_bar_channel_listing, "field 'actionBar'"),
                R.id.action_bar_channel_listing, "field 'actionBar'", RelativeLayout.class);

        target.actionBarTitle = Utils.castView(Utils.findRequiredView(source, R.id
                        .text_action_bar_channel_listing_title, "field 'actionBarTitle'"), R.id
                        .text_action_bar_channel_listing_title, "field 'actionBarTitle'",
                TextView.class);

        target.actionBarClose = Utils.castView(Utils.findRequiredView(source, R.id
                        .button_action_bar_channel_listing_close, "field 'actionBarClose'"), R.id
                        .button_action_bar_channel_listing_close, "field 'actionBarClose'",
                ImageButton.class);
    }

    /**
     * unbind does nothing, so the eleven fields keep their views after it is called.
     */
    @Override
    public void unbind() {

    }
}
