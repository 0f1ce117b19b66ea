/*
 * Fills eleven view fields of a ProfileFragment from a root view in one constructor pass, each
 * through findRequiredView followed by castView. ButterKnife puts the quoted field description
 * into its error message. A missing id or a view of another class stops binding with an
 * IllegalStateException that names the field, and every field after it stays unassigned.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.braveno.R;

public final class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Both arguments are dereferenced in the first statement, so a null target or source fails with
   * NullPointerException before any field is set.
   */
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    target.linearLayoutMainContainer = Utils.castView(Utils.findRequiredView(source, R.id.layout_profiles_fragment_container, "field 'linearLayoutMainContainer'"), R.id.layout_profiles_fragment_container, "field 'linearLayoutMainContainer'", LinearLayout.class);
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'", RelativeLayout.class);
    target.actionBar = Utils.castView(Utils.findRequiredView(source, R.id.action_bar_profiles, "field 'actionBar'"), R.id.action_bar_profiles, "field 'actionBar'", RelativeLayout.class);
    // This and the next four fields use item_profile_* ids, so the layout searched under source
    // must contain all of those views.
    target.editAvatarFrameLayout = Utils.castView(Utils.findRequiredView(source, R.id.item_profile_container, "field 'editAvatarFrameLayout'"), R.id.item_profile_container, "field 'editAvatarFrameLayout'", FrameLayout.class);
    target.image = Utils.castView(Utils.findRequiredView(source, R.id.item_profile_image, "field 'image'"), R.id.item_profile_image, "field 'image'", ImageView.class);
    target.editTextName = Utils.castView(Utils.findRequiredView(source, R.id.item_profile_edit_text, "field 'editTextName'"), R.id.item_profile_edit_text, "field 'editTextName'", EditText.class);
    target.textViewError = Utils.castView(Utils.findRequiredView(source, R.id.item_profile_edit_error, "field 'textViewError'"), R.id.item_profile_edit_error, "field 'textViewError'", TextView.class);
    // The delete row is cast to AppCompat's LinearLayoutCompat, not android.widget.LinearLayout,
    // so the layout must use that class or a subclass, or castView throws.
    target.linearLayoutDelete = Utils.castView(Utils.findRequiredView(source, R.id.item_profile_delete_profile, "field 'linearLayoutDelete'"), R.id.item_profile_delete_profile, "field 'linearLayoutDelete'", LinearLayoutCompat.class);
    target.linearLayoutGeneralError = Utils.castView(Utils.findRequiredView(source, R.id.layout_general_error, "field 'linearLayoutGeneralError'"), R.id.layout_general_error, "field 'linearLayoutGeneralError'", LinearLayout.class);
    target.textViewTitle = Utils.castView(Utils.findRequiredView(source, R.id.text_action_bar_profiles_title, "field 'textViewTitle'"), R.id.text_action_bar_profiles_title, "field 'textViewTitle'", TextView.class);
    target.textViewSave = Utils.castView(Utils.findRequiredView(source, R.id.text_action_bar_profiles_save, "field 'textViewSave'"), R.id.text_action_bar_profiles_save, "field 'textViewSave'", TextView.class);
  }

  public void unbind() {
  }
}
