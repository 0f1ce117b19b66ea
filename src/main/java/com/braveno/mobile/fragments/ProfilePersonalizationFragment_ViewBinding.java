/*
 * Binds seven views of a ProfilePersonalizationFragment by looking each one up under source with
 * findRequiredView and casting it with castView. Assignment runs top to bottom in the constructor.
 * The first id that is absent, or that holds an unexpected class, throws IllegalStateException
 * with the quoted description, and the fields below it keep their previous values.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.braveno.R;

public final class ProfilePersonalizationFragment_ViewBinding implements Unbinder {
  public ProfilePersonalizationFragment_ViewBinding(ProfilePersonalizationFragment target,
      View source) {
    // LinearLayoutCompat is a separate class from android.widget.LinearLayout, so a plain
    // LinearLayout at this id would fail the cast.
    target.linearLayoutAssetContainer = Utils.castView(Utils.findRequiredView(source, R.id.personalization_asset_container, "field 'linearLayoutAssetContainer'"), R.id.personalization_asset_container, "field 'linearLayoutAssetContainer'", LinearLayoutCompat.class);
    target.textViewAssetsTitle = Utils.castView(Utils.findRequiredView(source, R.id.personalization_assets_title, "field 'textViewAssetsTitle'"), R.id.personalization_assets_title, "field 'textViewAssetsTitle'", TextView.class);
    target.textViewAssetsMessage = Utils.castView(Utils.findRequiredView(source, R.id.personalization_assets_message, "field 'textViewAssetsMessage'"), R.id.personalization_assets_message, "field 'textViewAssetsMessage'", TextView.class);
    target.textViewRefresh = Utils.castView(Utils.findRequiredView(source, R.id.personalization_refresh, "field 'textViewRefresh'"), R.id.personalization_refresh, "field 'textViewRefresh'", TextView.class);
    target.textViewSkip = Utils.castView(Utils.findRequiredView(source, R.id.personalization_refresh_skip, "field 'textViewSkip'"), R.id.personalization_refresh_skip, "field 'textViewSkip'", TextView.class);
    target.buttonEnd = Utils.castView(Utils.findRequiredView(source, R.id.personalization_go_to_blim, "field 'buttonEnd'"), R.id.personalization_go_to_blim, "field 'buttonEnd'", Button.class);
    // The progress view is typed as RelativeLayout, so whatever sits at progress_bar must be that
    // layout class (or a subclass), not a ProgressBar.
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'", RelativeLayout.class);
  }

  public void unbind() {
  }
}
