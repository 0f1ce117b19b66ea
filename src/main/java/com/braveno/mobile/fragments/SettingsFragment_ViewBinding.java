/*
 * Binds fifteen view fields of a SettingsFragment using plain findViewById, so every binding here
 * is optional. When source lacks an id, the lookup yields null and castView passes it through,
 * leaving that field null. A view that exists but has another class still raises
 * IllegalStateException with the quoted description.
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

public final class SettingsFragment_ViewBinding implements Unbinder {
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    int bindingMode = 0;
    // One local view is reused for each lookup and then cast, so each castView must run before the
    // next findViewById replaces it.
    View view;
    view = source.findViewById(R.id.settings_title);
    target.settingsTitle = Utils.castView(view, R.id.settings_title, "field 'settingsTitle'", TextView.class);
    view = source.findViewById(R.id.settings_subtitle);
    target.settingsSubtitle = Utils.castView(view, R.id.settings_subtitle, "field 'settingsSubtitle'", TextView.class);
    view = source.findViewById(R.id.downloads_layout);
    // Eight rows, from downloads through end session, are all cast to RelativeLayout, so changing
    // any row's container class in the layout breaks binding for that row.
    target.downloadsLayout = Utils.castView(view, R.id.downloads_layout, "field 'downloadsLayout'", RelativeLayout.class);
    view = source.findViewById(R.id.watchlist_layout);
    target.watchlistLayout = Utils.castView(view, R.id.watchlist_layout, "field 'watchlistLayout'", RelativeLayout.class);
    view = source.findViewById(R.id.settings_layout);
    target.settingsLayout = Utils.castView(view, R.id.settings_layout, "field 'settingsLayout'", RelativeLayout.class);
    view = source.findViewById(R.id.help_layout);
    target.helpLayout = Utils.castView(view, R.id.help_layout, "field 'helpLayout'", RelativeLayout.class);
    view = source.findViewById(R.id.contact_layout);
    // The field contactsLayout is filled from contact_layout; the field name and the id differ, so
    // searching for one will not find the other.
    target.contactsLayout = Utils.castView(view, R.id.contact_layout, "field 'contactsLayout'", RelativeLayout.class);
    view = source.findViewById(R.id.privacy_layout);
    target.privacyLayout = Utils.castView(view, R.id.privacy_layout, "field 'privacyLayout'", RelativeLayout.class);
    view = source.findViewById(R.id.terms_layout);
    target.termsLayout = Utils.castView(view, R.id.terms_layout, "field 'termsLayout'", RelativeLayout.class);
    view = source.findViewById(R.id.end_session_layout);
    target.endSessionLayout = Utils.castView(view, R.id.end_session_layout, "field 'endSessionLayout'", RelativeLayout.class);
    // This line skips castView. The generic findViewById infers its type from the field, so a
    // mismatch surfaces as a plain ClassCastException with no field description, and a missing id
    // leaves the field null.
    target.editProfileImageView = source.findViewById(R.id.settings_edit_profile);
    view = source.findViewById(R.id.layout_general_error);
    target.linearLayoutGeneralError = Utils.castView(view, R.id.layout_general_error, "field 'linearLayoutGeneralError'", LinearLayout.class);
    view = source.findViewById(R.id.text_settings_version);
    target.textViewVersion = Utils.castView(view, R.id.text_settings_version, "field 'textViewVersion'", TextView.class);
    view = source.findViewById(R.id.profiles_recycler_view);
    target.recyclerViewProfiles = Utils.castView(view, R.id.profiles_recycler_view, "field 'recyclerViewProfiles'", RecyclerView.class);
    view = source.findViewById(R.id.progress_bar);
    target.progressBar = Utils.castView(view, R.id.progress_bar, "field 'progressBar'", RelativeLayout.class);
  }

  public void unbind() {
  }
}
