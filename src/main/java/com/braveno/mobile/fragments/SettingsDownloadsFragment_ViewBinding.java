/*
 * Binds three views of a SettingsDownloadsFragment, a list, an empty-state container and a
 * progress container, each through a required lookup and a checked cast. A missing id or wrong
 * class throws IllegalStateException before the next field is assigned.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.braveno.R;

public final class SettingsDownloadsFragment_ViewBinding implements Unbinder {
  public SettingsDownloadsFragment_ViewBinding(SettingsDownloadsFragment target, View source) {
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_my_downloads, "field 'recyclerView'"), R.id.recycler_my_downloads, "field 'recyclerView'", RecyclerView.class);
    target.linearLayoutEmptyDownloads = Utils.castView(Utils.findRequiredView(source, R.id.empty_downloads, "field 'linearLayoutEmptyDownloads'"), R.id.empty_downloads, "field 'linearLayoutEmptyDownloads'", LinearLayout.class);
    // This binding uses progress_bar_settings rather than the shared progress_bar id, so this
    // layout's progress view must carry that id.
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_settings, "field 'progressBar'"), R.id.progress_bar_settings, "field 'progressBar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
  }
}
