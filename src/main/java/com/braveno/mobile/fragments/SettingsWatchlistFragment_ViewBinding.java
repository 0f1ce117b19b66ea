/*
 * Binds the watchlist settings screen's views onto fragment fields: a frame that holds the
 * watchlist, a layout for the empty-downloads state and a progress view. The constructor finds
 * each required id in the source view and casts it. ButterKnife throws as soon as one is missing
 * or of another type.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

public final class SettingsWatchlistFragment_ViewBinding implements Unbinder {
  public SettingsWatchlistFragment_ViewBinding(SettingsWatchlistFragment target, View source) {
    target.frameLayoutWatchlistContainer = Utils.castView(Utils.findRequiredView(source, R.id.watchlist_container, "field 'frameLayoutWatchlistContainer'"), R.id.watchlist_container, "field 'frameLayoutWatchlistContainer'", FrameLayout.class);
    target.linearLayoutEmptyDownloads = Utils.castView(Utils.findRequiredView(source, R.id.empty_downloads, "field 'linearLayoutEmptyDownloads'"), R.id.empty_downloads, "field 'linearLayoutEmptyDownloads'", LinearLayout.class);
    // The progress view is cast to RelativeLayout, so the layout must declare that id as a
    // RelativeLayout and not as a ProgressBar.
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'", RelativeLayout.class);
  }

  /**
   * Empty, so the bound views stay referenced by the fragment.
   */
  public void unbind() {
  }
}
