/*
 * Wires eleven fields of a RegisterFragment to views under source inside the constructor, in the
 * order written. Ten of them go through findRequiredView plus castView, which throws
 * IllegalStateException with the quoted field description when the id is absent or the view is of
 * another class. A throw leaves the later fields unassigned.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.braveno.R;

public final class RegisterFragment_ViewBinding implements Unbinder {
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    target.textViewTerms = Utils.castView(Utils.findRequiredView(source, R.id.text_terms, "field 'textViewTerms'"), R.id.text_terms, "field 'textViewTerms'", TextView.class);
    target.textViewPrivacy = Utils.castView(Utils.findRequiredView(source, R.id.text_privacy, "field 'textViewPrivacy'"), R.id.text_privacy, "field 'textViewPrivacy'", TextView.class);
    target.textViewHaveAccount = Utils.castView(Utils.findRequiredView(source, R.id.text_have_account, "field 'textViewHaveAccount'"), R.id.text_have_account, "field 'textViewHaveAccount'", TextView.class);
    target.textViewSubscriptionPromo = Utils.castView(Utils.findRequiredView(source, R.id.text_subscription_promo, "field 'textViewSubscriptionPromo'"), R.id.text_subscription_promo, "field 'textViewSubscriptionPromo'", TextView.class);
    target.editTextEmail = Utils.castView(Utils.findRequiredView(source, R.id.edit_register_mail, "field 'editTextEmail'"), R.id.edit_register_mail, "field 'editTextEmail'", EditText.class);
    target.editTextPassword = Utils.castView(Utils.findRequiredView(source, R.id.edit_register_password, "field 'editTextPassword'"), R.id.edit_register_password, "field 'editTextPassword'", EditText.class);
    // Both consent boxes are AppCompatCheckBox, so the layout must use that class or a subclass; a
    // plain CheckBox would fail castView.
    target.checkBoxTerms = Utils.castView(Utils.findRequiredView(source, R.id.checkbox_terms, "field 'checkBoxTerms'"), R.id.checkbox_terms, "field 'checkBoxTerms'", AppCompatCheckBox.class);
    target.checkBoxPrivacy = Utils.castView(Utils.findRequiredView(source, R.id.checkbox_privacy, "field 'checkBoxPrivacy'"), R.id.checkbox_privacy, "field 'checkBoxPrivacy'", AppCompatCheckBox.class);
    target.buttonRegister = Utils.castView(Utils.findRequiredView(source, R.id.button_register_blim, "field 'buttonRegister'"), R.id.button_register_blim, "field 'buttonRegister'", Button.class);
    // There is no castView here. findRequiredView already returns View, so buttonClose must be
    // declared as View or a supertype, and any widget at button_action_bar_close is accepted; only
    // a missing id fails.
    target.buttonClose = Utils.findRequiredView(source, R.id.button_action_bar_close, "field 'buttonClose'");
    // progress_bar_login is bound as a RelativeLayout here, while RegistrationSelectionFragment's
    // binding casts the same id to ProgressBar. The two fragments therefore depend on layouts that
    // give that id different classes.
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_login, "field 'progressBar'"), R.id.progress_bar_login, "field 'progressBar'", RelativeLayout.class);
  }

  public void unbind() {
  }
}
