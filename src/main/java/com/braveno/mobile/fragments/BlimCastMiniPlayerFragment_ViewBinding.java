/*
 * Butter Knife binding that assigns eight views of BlimCastMiniPlayerFragment by id under source,
 * casting each to its field's class and throwing with the field name if one is absent or of
 * another class.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class BlimCastMiniPlayerFragment_ViewBinding implements Unbinder {
    public BlimCastMiniPlayerFragment_ViewBinding(BlimCastMiniPlayerFragment target, View source) {
        target.imageViewAsset = Utils.castView(Utils.findRequiredView(source, R.id.image_cast_mini_asset, "field 'imageViewAsset'"), R.id.image_cast_mini_asset, "field 'imageViewAsset'", ImageView.class);
        // image_play_pause is the same id the full controller binds, and the two never meet
        // because each search is confined to its own source.
        target.imageViewPlayPause = Utils.castView(Utils.findRequiredView(source, R.id.image_play_pause, "field 'imageViewPlayPause'"), R.id.image_play_pause, "field 'imageViewPlayPause'", ImageView.class);
        // The play/pause image and its RelativeLayout container are separate fields with separate
        // ids, so the layout needs both.
        target.imageViewPlayPauseContainer = Utils.castView(Utils.findRequiredView(source, R.id.image_play_pause_container, "field 'imageViewPlayPauseContainer'"), R.id.image_play_pause_container, "field 'imageViewPlayPauseContainer'", RelativeLayout.class);
        target.textViewAssetTitle = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_title, "field 'textViewAssetTitle'"), R.id.text_asset_title, "field 'textViewAssetTitle'", TextView.class);
        target.textViewSubtitle = Utils.castView(Utils.findRequiredView(source, R.id.text_subtitle, "field 'textViewSubtitle'"), R.id.text_subtitle, "field 'textViewSubtitle'", TextView.class);
        target.progressBarLoading = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_mini, "field 'progressBarLoading'"), R.id.progress_bar_mini, "field 'progressBarLoading'", ProgressBar.class);
        // layoutImage and layoutCastContainer differ in type, RelativeLayout and LinearLayout, and
        // changing either layout tag breaks the cast here.
        target.layoutImage = Utils.castView(Utils.findRequiredView(source, R.id.layout_cast_image, "field 'layoutImage'"), R.id.layout_cast_image, "field 'layoutImage'", RelativeLayout.class);
        target.layoutCastContainer = Utils.castView(Utils.findRequiredView(source, R.id.layout_cast_container, "field 'layoutCastContainer'"), R.id.layout_cast_container, "field 'layoutCastContainer'", LinearLayout.class);

    }

    @Override
    public void unbind() {
    }


}
