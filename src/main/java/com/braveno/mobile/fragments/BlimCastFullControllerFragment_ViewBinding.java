/*
 * Butter Knife binding that fills all fourteen view fields of BlimCastFullControllerFragment in
 * one pass from the inflated layout. Each field is found by its id under source and cast to the
 * declared class, so the layout must contain every id with a matching view type or the constructor
 * throws with the field's name in the message. Fields set before the failing lookup keep their
 * values.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;
import com.braveno.mobile.cast.BlimMediaRouteButton;

import butterknife.internal.Utils;

public final class BlimCastFullControllerFragment_ViewBinding implements Unbinder {
    public BlimCastFullControllerFragment_ViewBinding(BlimCastFullControllerFragment target, View source) {
        // Shares the imageView_blurred_background id with the player binding, but each binding
        // searches only under its own source view.
        target.imageView_blurred_background = Utils.castView(Utils.findRequiredView(source, R.id.imageView_blurred_background, "field 'imageView_blurred_background'"), R.id.imageView_blurred_background, "field 'imageView_blurred_background'", ImageView.class);
        // image_button_close is also used by the cast dialog and track selection bindings, and
        // because lookups are scoped to source the reuse does not clash.
        target.imageViewClose = Utils.castView(Utils.findRequiredView(source, R.id.image_button_close, "field 'imageViewClose'"), R.id.image_button_close, "field 'imageViewClose'", ImageView.class);
        target.mediaRouteButton = Utils.castView(Utils.findRequiredView(source, R.id.media_route_button, "field 'mediaRouteButton'"), R.id.media_route_button, "field 'mediaRouteButton'", BlimMediaRouteButton.class);
        target.textViewTitle = Utils.castView(Utils.findRequiredView(source, R.id.text_title, "field 'textViewTitle'"), R.id.text_title, "field 'textViewTitle'", TextView.class);
        target.textViewSubtitle = Utils.castView(Utils.findRequiredView(source, R.id.text_subtitle, "field 'textViewSubtitle'"), R.id.text_subtitle, "field 'textViewSubtitle'", TextView.class);
        target.textViewActualTime = Utils.castView(Utils.findRequiredView(source, R.id.text_actual_time, "field 'textViewActualTime'"), R.id.text_actual_time, "field 'textViewActualTime'", TextView.class);
        target.textViewTotalTime = Utils.castView(Utils.findRequiredView(source, R.id.text_total_time, "field 'textViewTotalTime'"), R.id.text_total_time, "field 'textViewTotalTime'", TextView.class);
        // Two SeekBars are bound, seekbar_progress here and seekbar_volume below, each kept apart
        // by its own id.
        target.seekBarProgress = Utils.castView(Utils.findRequiredView(source, R.id.seekbar_progress, "field 'seekBarProgress'"), R.id.seekbar_progress, "field 'seekBarProgress'", SeekBar.class);
        target.imageViewAsset = Utils.castView(Utils.findRequiredView(source, R.id.image_cast_full_asset, "field 'imageViewAsset'"), R.id.image_cast_full_asset, "field 'imageViewAsset'", ImageView.class);
        target.imageViewRewind = Utils.castView(Utils.findRequiredView(source, R.id.image_rewind_15, "field 'imageViewRewind'"), R.id.image_rewind_15, "field 'imageViewRewind'", ImageView.class);
        target.imageViewPlayPause = Utils.castView(Utils.findRequiredView(source, R.id.image_play_pause, "field 'imageViewPlayPause'"), R.id.image_play_pause, "field 'imageViewPlayPause'", ImageView.class);
        target.imageViewCC = Utils.castView(Utils.findRequiredView(source, R.id.image_cc, "field 'imageViewCC'"), R.id.image_cc, "field 'imageViewCC'", ImageView.class);
        // Unlike the asset screen's loading view, this one is cast to ProgressBar, so
        // progress_bar_full must be a ProgressBar in the layout.
        target.progressBarLoading = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_full, "field 'progressBarLoading'"), R.id.progress_bar_full, "field 'progressBarLoading'", ProgressBar.class);
        target.seekBarVolume = Utils.castView(Utils.findRequiredView(source, R.id.seekbar_volume, "field 'seekBarVolume'"), R.id.seekbar_volume, "field 'seekBarVolume'", SeekBar.class);

    }

    @Override
    public void unbind() {
    }


}
