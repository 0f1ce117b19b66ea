/*
 * Assigns nine view fields of a RegistrationSelectionFragment from source during construction,
 * each through a required lookup and a checked cast. Field order matters only when something
 * fails: the first missing id or class mismatch throws IllegalStateException with the quoted
 * description, and the fields that follow stay unset.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.braveno.R;

public final class RegistrationSelectionFragment_ViewBinding implements Unbinder {
  /**
   * target and source must both be non-null, and source must be the root whose hierarchy holds
   * every id bound below.
   */
  public RegistrationSelectionFragment_ViewBinding(RegistrationSelectionFragment target,
      View source) {
    target.msoContainer = Utils.castView(Utils.findRequiredView(source, R.id.layout_mso_container, "field 'msoContainer'"), R.id.layout_mso_container, "field 'msoContainer'", LinearLayout.class);
    target.scrollView = Utils.castView(Utils.findRequiredView(source, R.id.scrollView_register, "field 'scrollView'"), R.id.scrollView_register, "field 'scrollView'", ScrollView.class);
    // The quoted description repeats the field name textViewRgisterTitle exactly. Renaming the
    // field means changing both the assignment and the quoted string, or error messages will name
    // a field that no longer exists.
    target.textViewRgisterTitle = Utils.castView(Utils.findRequiredView(source, R.id.text_register_title, "field 'textViewRgisterTitle'"), R.id.text_register_title, "field 'textViewRgisterTitle'", TextView.class);
    target.textViewDisclaimer = Utils.castView(Utils.findRequiredView(source, R.id.text_mso_disclaimer, "field 'textViewDisclaimer'"), R.id.text_mso_disclaimer, "field 'textViewDisclaimer'", TextView.class);
    target.buttonRegister = Utils.castView(Utils.findRequiredView(source, R.id.button_google_register, "field 'buttonRegister'"), R.id.button_google_register, "field 'buttonRegister'", Button.class);
    target.textViewGoogleMessage = Utils.castView(Utils.findRequiredView(source, R.id.text_view_google_message, "field 'textViewGoogleMessage'"), R.id.text_view_google_message, "field 'textViewGoogleMessage'", TextView.class);
    // Here progress_bar_login must be an actual ProgressBar, whereas RegisterFragment's binding
    // expects a RelativeLayout at the same id.
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_login, "field 'progressBar'"), R.id.progress_bar_login, "field 'progressBar'", ProgressBar.class);
    target.webViewAuthentication = Utils.castView(Utils.findRequiredView(source, R.id.webview_authentication, "field 'webViewAuthentication'"), R.id.webview_authentication, "field 'webViewAuthentication'", WebView.class);
    target.buttonClose = Utils.castView(Utils.findRequiredView(source, R.id.button_action_bar_close, "field 'buttonClose'"), R.id.button_action_bar_close, "field 'buttonClose'", ImageButton.class);
  }

  public void unbind() {
  }
}
