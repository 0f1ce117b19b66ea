/*
 * Connects an asset header widget to the views of its layout by looking each one up by resource ID
 * under a given root view, casting it to the expected widget type and storing it in a field of the
 * widget. All the work happens in the constructor, so the widget's view fields are only set once a
 * binding has been built. Every lookup except the spacer is required, so a missing ID or a view of
 * the wrong class stops construction with an exception naming the field.
 */
package com.braveno.mobile.viewmodel.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;
import com.braveno.common.ads.AdImageView;

import butterknife.internal.Utils;

public final class AssetHeaderWidget_ViewBinding implements Unbinder {
  /**
   * Searches only beneath source, so a view with a matching ID outside that subtree is not found.
   * Fields are assigned in order, so if one lookup throws, the fields before it are already set
   * and the fields after it are left untouched.
   */
  public AssetHeaderWidget_ViewBinding(AssetHeaderWidget target, View source) {
    // Each required lookup passes the field description twice, once to the not-found check and
    // once to the cast check, so both kinds of error name the same field.
    target.itemViewHeader = Utils.castView(Utils.findRequiredView(source, R.id.image_asset_detail_header, "field 'itemViewHeader'"), R.id.image_asset_detail_header, "field 'itemViewHeader'", ImageView.class);
    // The view is cast to FrameLayout whatever the field name suggests, so the layout must declare
    // this ID as a FrameLayout or a subclass.
    target.relativeLayout = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_image_container, "field 'relativeLayout'"), R.id.layout_asset_detail_image_container, "field 'relativeLayout'", FrameLayout.class);
    target.linearHeaderBackground = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_header_background, "field 'linearHeaderBackground'"), R.id.layout_asset_detail_header_background, "field 'linearHeaderBackground'", LinearLayout.class);
    target.imageButtonHeader = Utils.castView(Utils.findRequiredView(source, R.id.button_asset_detail_header_play, "field 'imageButtonHeader'"), R.id.button_asset_detail_header_play, "field 'imageButtonHeader'", ImageButton.class);
    target.progressBarPlay = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_asset_play, "field 'progressBarPlay'"), R.id.progress_bar_asset_play, "field 'progressBarPlay'", ProgressBar.class);
    target.textViewAssetTitle = Utils.castView(Utils.findRequiredView(source, R.id.title_asset_detail, "field 'textViewAssetTitle'"), R.id.title_asset_detail, "field 'textViewAssetTitle'", TextView.class);
    target.textViewAverageRating = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_detail_average_rating, "field 'textViewAverageRating'"), R.id.text_asset_detail_average_rating, "field 'textViewAverageRating'", TextView.class);
    target.textViewParentalRating = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_detail_parental_rating, "field 'textViewParentalRating'"), R.id.text_asset_detail_parental_rating, "field 'textViewParentalRating'", TextView.class);
    target.textViewReleaseYear = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_detail_year, "field 'textViewReleaseYear'"), R.id.text_asset_detail_year, "field 'textViewReleaseYear'", TextView.class);
    target.textViewSynopsis = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_detail_synopsis, "field 'textViewSynopsis'"), R.id.text_asset_detail_synopsis, "field 'textViewSynopsis'", TextView.class);
    target.textViewActors = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_detail_actors, "field 'textViewActors'"), R.id.text_asset_detail_actors, "field 'textViewActors'", TextView.class);
    target.textViewDirectors = Utils.castView(Utils.findRequiredView(source, R.id.text_asset_detail_directors, "field 'textViewDirectors'"), R.id.text_asset_detail_directors, "field 'textViewDirectors'", TextView.class);
    target.frameLayoutWatchlistButtonContainer = Utils.castView(Utils.findRequiredView(source, R.id.watchlist_button_layout, "field 'frameLayoutWatchlistButtonContainer'"), R.id.watchlist_button_layout, "field 'frameLayoutWatchlistButtonContainer'", FrameLayout.class);
    target.frameLayoutRateButtonContainer = Utils.castView(Utils.findRequiredView(source, R.id.rate_button_layout, "field 'frameLayoutRateButtonContainer'"), R.id.rate_button_layout, "field 'frameLayoutRateButtonContainer'", FrameLayout.class);
    target.frameLayoutDownloadButtonContainer = Utils.castView(Utils.findRequiredView(source, R.id.download_button_layout, "field 'frameLayoutDownloadButtonContainer'"), R.id.download_button_layout, "field 'frameLayoutDownloadButtonContainer'", FrameLayout.class);
    // The bottom_button ID is bound as a LinearLayout container, and the cast only accepts a
    // LinearLayout or a subclass here.
    target.linearLayoutDownloadContainer = Utils.castView(Utils.findRequiredView(source, R.id.bottom_button, "field 'linearLayoutDownloadContainer'"), R.id.bottom_button, "field 'linearLayoutDownloadContainer'", LinearLayout.class);
    // The three asset detail containers differ in type: the svod container must be a FrameLayout,
    // while both avod containers below must be LinearLayouts.
    target.assetDetailContainerSvod = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_container_svod, "field 'assetDetailContainerSvod'"), R.id.layout_asset_detail_container_svod, "field 'assetDetailContainerSvod'", FrameLayout.class);
    target.assetDetailContainerAvod = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_container_avod, "field 'assetDetailContainerAvod'"), R.id.layout_asset_detail_container_avod, "field 'assetDetailContainerAvod'", LinearLayout.class);
    target.assetDetailContainerAvodUnregistered = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_container_avod_unregistered, "field 'assetDetailContainerAvodUnregistered'"), R.id.layout_asset_detail_container_avod_unregistered, "field 'assetDetailContainerAvodUnregistered'", LinearLayout.class);
    // The ad container is cast to the app's own AdImageView, so a plain ImageView with this ID
    // fails the cast.
    target.assetDetailAdContainer = Utils.castView(Utils.findRequiredView(source, R.id.layout_asset_detail_ad_container, "field 'assetDetailAdContainer'"), R.id.layout_asset_detail_ad_container, "field 'assetDetailAdContainer'", AdImageView.class);
    // Unlike the other lookups, this one uses plain findViewById, so a layout without this ID
    // leaves buttonsSpacer null instead of throwing, and code reading the field must allow for
    // null. A view that exists but is not a Space still fails the cast.
    target.buttonsSpacer = Utils.castView(source.findViewById(R.id.asset_detail_header_button_spacer), R.id.asset_detail_header_button_spacer, "field 'buttonsSpacer'", Space.class);
  }

  public void unbind() {
  }
}
