/*
 * Looks up five views under a root view and stores each in a field of a ProfileAvatarsFragment,
 * cast to the widget class that field expects. All of the work happens in the constructor, in
 * field order. Every lookup is required, so a missing id or a view of another class throws
 * IllegalStateException, and the fields after it stay unset.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.braveno.R;

public final class ProfileAvatarsFragment_ViewBinding implements Unbinder {
  public ProfileAvatarsFragment_ViewBinding(ProfileAvatarsFragment target, View source) {
    // ProfileFragment's binding uses the same container id, so both layouts must declare it as a
    // LinearLayout or castView fails.
    target.linearLayoutMainContainer = Utils.castView(Utils.findRequiredView(source, R.id.layout_profiles_fragment_container, "field 'linearLayoutMainContainer'"), R.id.layout_profiles_fragment_container, "field 'linearLayoutMainContainer'", LinearLayout.class);
    target.actionBar = Utils.castView(Utils.findRequiredView(source, R.id.action_bar_profiles, "field 'actionBar'"), R.id.action_bar_profiles, "field 'actionBar'", RelativeLayout.class);
    target.recyclerViewAvatars = Utils.castView(Utils.findRequiredView(source, R.id.recyclerview_avatars, "field 'recyclerViewAvatars'"), R.id.recyclerview_avatars, "field 'recyclerViewAvatars'", RecyclerView.class);
    target.textViewTitle = Utils.castView(Utils.findRequiredView(source, R.id.text_action_bar_profiles_title, "field 'textViewTitle'"), R.id.text_action_bar_profiles_title, "field 'textViewTitle'", TextView.class);
    target.textViewSave = Utils.castView(Utils.findRequiredView(source, R.id.text_action_bar_profiles_save, "field 'textViewSave'"), R.id.text_action_bar_profiles_save, "field 'textViewSave'", TextView.class);
  }

  public void unbind() {
  }
}
