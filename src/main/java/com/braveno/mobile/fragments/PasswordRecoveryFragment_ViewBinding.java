/*
 * Binds the password-recovery screen's email field, recovery button, help and error text, progress
 * bar and close control from the root view into the fragment. Every lookup is required, and every
 * view except the close control is cast to its field's type, so a missing id or a wrong view class
 * throws during construction.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class PasswordRecoveryFragment_ViewBinding implements Unbinder {
    public PasswordRecoveryFragment_ViewBinding(PasswordRecoveryFragment fragment, View view) {
        fragment.editTextEmail = Utils.castView(Utils.findRequiredView(view, R.id.edit_password_recovery, "field 'editTextEmail'"), R.id.edit_password_recovery, "field 'editTextEmail'", EditText.class);
        fragment.buttonPasswordRecovery = Utils.castView(Utils.findRequiredView(view, R.id.button_password_recovery, "field 'buttonPasswordRecovery'"), R.id.button_password_recovery, "field 'buttonPasswordRecovery'", Button.class);
        fragment.textViewHelp = Utils.castView(Utils.findRequiredView(view, R.id.text_password_recovery_help, "field 'textViewHelp'"), R.id.text_password_recovery_help, "field 'textViewHelp'", TextView.class);
        fragment.textViewError = Utils.castView(Utils.findRequiredView(view, R.id.password_recovery_error, "field 'textViewError'"), R.id.password_recovery_error, "field 'textViewError'", TextView.class);
        // This screen's progress view must be a ProgressBar, not a RelativeLayout.
        fragment.progressBar = Utils.castView(Utils.findRequiredView(view, R.id.progress_bar_password_recovery, "field 'progressBar'"), R.id.progress_bar_password_recovery, "field 'progressBar'", ProgressBar.class);
        // buttonClose is taken as a plain View with no cast, so the close id may be any view type.
        fragment.buttonClose = Utils.findRequiredView(view, R.id.button_action_bar_close, "field 'buttonClose'");
    }

    @Override
    public void unbind() {
    }
}
