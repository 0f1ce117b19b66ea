/*
 * Looks up the activation screen's two text views by resource id in the inflated view and stores
 * them on the fragment's fields. The fragment can use those fields directly once this constructor
 * returns.
 */
package com.braveno.tv.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import binding.ViewBindingUtils;

public final class ActivationFragment_ViewBinding implements Unbinder {
  public ActivationFragment_ViewBinding(ActivationFragment target, View source) {
    target.codeTextView = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, 
        R.id.text_activation_code, "field 'codeTextView'"), R.id.text_activation_code, "field 'codeTextView'", TextView.class);
    target.topMessageTextView = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, 
        R.id.text_activation_top_message, "field 'topMessageTextView'"), R.id.text_activation_top_message, "field 'topMessageTextView'", TextView.class);
  }

  /**
   * Clears nothing, so both fields keep their views after this call.
   */
  @Override
  public void unbind() {
  }
}
