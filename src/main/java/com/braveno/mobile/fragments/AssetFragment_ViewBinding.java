/*
 * Butter Knife binding that fills five view fields of an AssetFragment from an inflated layout.
 * Each lookup finds the view by id under source and casts it to the field's type, and it fails
 * with an exception naming the field if the view is missing or of another type.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;
import com.braveno.mobile.cast.BlimMediaRouteButton;

import butterknife.internal.Utils;

public final class AssetFragment_ViewBinding implements Unbinder {
    public AssetFragment_ViewBinding(AssetFragment target, View source) {
        // Fields are assigned directly, so they must be visible from this package, and if a later
        // lookup fails the earlier fields stay assigned.
        target.actionBar = Utils.castView(Utils.findRequiredView(source, R.id.action_bar_asset_detail, "field 'actionBar'"), R.id.action_bar_asset_detail, "field 'actionBar'", RelativeLayout.class);
        target.textViewTitle = Utils.castView(Utils.findRequiredView(source, R.id.text_action_bar_asset_detail_title, "field 'textViewTitle'"), R.id.text_action_bar_asset_detail_title, "field 'textViewTitle'", TextView.class);
        target.mainContainer = Utils.castView(Utils.findRequiredView(source, R.id.asset_fragment_main_container, "field 'mainContainer'"), R.id.asset_fragment_main_container, "field 'mainContainer'", LinearLayout.class);
        target.progressBarLoading = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBarLoading'"), R.id.progress_bar, "field 'progressBarLoading'", RelativeLayout.class);
        target.mediaRouteButton = Utils.castView(Utils.findRequiredView(source, R.id.media_route_button, "field 'mediaRouteButton'"), R.id.media_route_button, "field 'mediaRouteButton'", BlimMediaRouteButton.class);

    }

  /**
   * Releases nothing, so the bound views stay referenced by the fragment.
   */
  public void unbind() {
  }
}
