/*
 * Binds the intro screen's loading indicator, two buttons and advertisement text from its layout.
 * It uses plain findViewById, so an absent id yields null before castView runs.
 */
package com.braveno.tv.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import binding.ViewBindingUtils;

public final class IntroFragment_ViewBinding implements Unbinder {
  public IntroFragment_ViewBinding(IntroFragment target, View source) {
    int bindingFlag = ViewBindingUtils.bindingFlag;
    // The field named progressBar is requested from castView as a RelativeLayout, not a
    // ProgressBar, so the view under this id is expected to have that type.
    target.progressBar = ViewBindingUtils.castView(source.findViewById(R.id.progress_bar_login_by_token), R.id.progress_bar_login_by_token, "field 'progressBar'", 
        RelativeLayout.class);
    target.button = ViewBindingUtils.castView(source.findViewById(R.id.button_intro_start_session), R.id.button_intro_start_session, "field 'button'", 
        Button.class);
    target.registerButton = ViewBindingUtils.castView(source.findViewById(R.id.button_intro_register), R.id.button_intro_register, "field 'registerButton'", 
        Button.class);
    // Reuses the dialog's content id, and expects a TextView under it in the intro layout.
    target.textViewAdvertisement = ViewBindingUtils.castView(source.findViewById(R.id.tv_text_dialog_content), R.id.tv_text_dialog_content, "field 'textViewAdvertisement'", 
        TextView.class);
  }

  @Override
  public void unbind() {
  }
}
