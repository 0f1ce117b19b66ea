/*
 * Binds the registration form's four text inputs, its OK, terms and privacy buttons, and its
 * progress bar. Each view comes from plain findViewById, so an absent id gives null. That value is
 * passed to castView along with the id and a label naming the target field.
 */
package com.braveno.tv.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.braveno.R;

import binding.ViewBindingUtils;

public final class RegisterFragment_ViewBinding implements Unbinder {
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    int bindingFlag = ViewBindingUtils.bindingFlag;
    // The first-name, family-name, email and password inputs are all requested as EditText, so the
    // layout is expected to declare that type under each of these ids.
    target.editTextFirstName = ViewBindingUtils.castView(source.findViewById(R.id.edit_register_first_name), R.id.edit_register_first_name, 
        "field 'editTextFirstName'", EditText.class);
    target.editTextFamilyName = ViewBindingUtils.castView(source.findViewById(R.id.edit_register_family_name), R.id.edit_register_family_name, 
        "field 'editTextFamilyName'", EditText.class);
    target.editTextEmail = ViewBindingUtils.castView(source.findViewById(R.id.edit_register_mail), R.id.edit_register_mail, "field 'editTextEmail'", 
        EditText.class);
    target.editTextPassword = ViewBindingUtils.castView(source.findViewById(R.id.edit_register_password), R.id.edit_register_password, "field 'editTextPassword'", 
        EditText.class);
    target.okButton = ViewBindingUtils.castView(source.findViewById(R.id.button_registration_ok), R.id.button_registration_ok, "field 'okButton'", 
        Button.class);
    target.termsButton = ViewBindingUtils.castView(source.findViewById(R.id.button_registration_terms_and_conditions), R.id.button_registration_terms_and_conditions, 
        "field 'termsButton'", Button.class);
    target.privacyButton = ViewBindingUtils.castView(source.findViewById(R.id.button_registration_privacy), R.id.button_registration_privacy, 
        "field 'privacyButton'", Button.class);
    // This progressBar is requested as a ProgressBar, whereas IntroFragment's field of the same
    // name is requested as a RelativeLayout.
    target.progressBar = ViewBindingUtils.castView(source.findViewById(R.id.progress_bar_registration), R.id.progress_bar_registration, "field 'progressBar'", 
        ProgressBar.class);
  }

  /**
   * The eight fields stay assigned after this returns.
   */
  @Override
  public void unbind() {
  }
}
