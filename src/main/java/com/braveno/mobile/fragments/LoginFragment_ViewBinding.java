/*
 * Wires the login screen's views into the given LoginFragment, looking up each field by its layout
 * id in the root view passed to the constructor and casting it to the type that field declares.
 * All fourteen lookups are required, so this must run on a root that already holds every id. A
 * missing id or a mismatched type stops binding with an exception that quotes the field's
 * description string. No listeners are attached here.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Assignments run top to bottom and stop at the first exception, so fields after a failing
     * lookup stay unassigned.
     */
    public LoginFragment_ViewBinding(final LoginFragment loginFragment, View view) {
        // The id is passed twice: findRequiredView uses it to locate the view, and castView uses
        // it only to name the id in its error if the view is not a ScrollView.
        loginFragment.scrollView = Utils.castView(Utils.findRequiredView(view, R.id.scrollView_login_credentials, "field 'scrollView'"), R.id.scrollView_login_credentials, "field 'scrollView'", ScrollView.class);
        loginFragment.textViewTitle = Utils.castView(Utils.findRequiredView(view, R.id.login_title, "field 'textViewTitle'"), R.id.login_title, "field 'textViewTitle'", TextView.class);
        loginFragment.imageViewMso = Utils.castView(Utils.findRequiredView(view, R.id.login_mso_image, "field 'imageViewMso'"), R.id.login_mso_image, "field 'imageViewMso'", ImageView.class);
        loginFragment.linearLayoutMsoContainer = Utils.castView(Utils.findRequiredView(view, R.id.layout_login_credentials_mso_container, "field 'linearLayoutMsoContainer'"), R.id.layout_login_credentials_mso_container, "field 'linearLayoutMsoContainer'", LinearLayout.class);
        loginFragment.buttonLogin = Utils.castView(Utils.findRequiredView(view, R.id.button_login_blim, "field 'buttonLogin'"), R.id.button_login_blim, "field 'buttonLogin'", Button.class);
        loginFragment.editTextUserName = Utils.castView(Utils.findRequiredView(view, R.id.edit_login_mail, "field 'editTextUserName'"), R.id.edit_login_mail, "field 'editTextUserName'", EditText.class);
        loginFragment.editTextPassword = Utils.castView(Utils.findRequiredView(view, R.id.edit_login_password, "field 'editTextPassword'"), R.id.edit_login_password, "field 'editTextPassword'", EditText.class);
        loginFragment.textViewError = Utils.castView(Utils.findRequiredView(view, R.id.edit_login_error, "field 'textViewError'"), R.id.edit_login_error, "field 'textViewError'", TextView.class);
        // The progress indicator is bound as a RelativeLayout, not a ProgressBar, so the view
        // under this id must be a RelativeLayout or a subclass.
        loginFragment.progressBar = Utils.castView(Utils.findRequiredView(view, R.id.progress_bar_login, "field 'progressBar'"), R.id.progress_bar_login, "field 'progressBar'", RelativeLayout.class);
        loginFragment.webViewAuthentication = Utils.castView(Utils.findRequiredView(view, R.id.webview_authentication, "field 'webViewAuthentication'"), R.id.webview_authentication, "field 'webViewAuthentication'", WebView.class);
        // Close is looked up under button_action_bar_asset_detail_close and must be an ImageButton
        // inside this root view.
        loginFragment.buttonClose = Utils.castView(Utils.findRequiredView(view, R.id.button_action_bar_asset_detail_close, "field 'buttonClose'"), R.id.button_action_bar_asset_detail_close, "field 'buttonClose'", ImageButton.class);
        loginFragment.textViewPasswordRecovery = Utils.castView(Utils.findRequiredView(view, R.id.button_login_password_recovery, "field 'textViewPasswordRecovery'"), R.id.button_login_password_recovery, "field 'textViewPasswordRecovery'", TextView.class);
        loginFragment.textViewSubscription = Utils.castView(Utils.findRequiredView(view, R.id.text_login_subscription, "field 'textViewSubscription'"), R.id.text_login_subscription, "field 'textViewSubscription'", TextView.class);
        // No cast here: the field receives a plain View, so any view type under this id is
        // accepted.
        loginFragment.lineBreakView = Utils.findRequiredView(view, R.id.view_login_line_break, "field 'lineBreakView'");
    }

    /**
     * The binding keeps no fields of its own, so unbind has no references to release.
     */
    @Override
    public void unbind() {
    }
}
