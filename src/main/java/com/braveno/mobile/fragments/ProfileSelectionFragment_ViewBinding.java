/*
 * Binds three views of a ProfileSelectionFragment in the constructor, each by required lookup and
 * checked cast. Any missing or mistyped id throws IllegalStateException that carries the quoted
 * field description.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.braveno.R;

public final class ProfileSelectionFragment_ViewBinding implements Unbinder {
  public ProfileSelectionFragment_ViewBinding(ProfileSelectionFragment target, View source) {
    target.recyclerViewProfiles = Utils.castView(Utils.findRequiredView(source, R.id.recyclerview_profiles, "field 'recyclerViewProfiles'"), R.id.recyclerview_profiles, "field 'recyclerViewProfiles'", RecyclerView.class);
    target.linearLayoutGeneralError = Utils.castView(Utils.findRequiredView(source, R.id.layout_general_error, "field 'linearLayoutGeneralError'"), R.id.layout_general_error, "field 'linearLayoutGeneralError'", LinearLayout.class);
    // progress_bar is cast to RelativeLayout here, as in several sibling bindings, so each of
    // those layouts must give that id the same container class.
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'", RelativeLayout.class);
  }

  public void unbind() {
  }
}
