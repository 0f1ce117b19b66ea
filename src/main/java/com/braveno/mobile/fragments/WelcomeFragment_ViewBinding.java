/*
 * Looks up the welcome screen's continue button in the source view, requires it to be a Button,
 * and then checks that the target is not null.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

import java.util.Objects;

public final class WelcomeFragment_ViewBinding implements Unbinder {
  public WelcomeFragment_ViewBinding(WelcomeFragment target, View source) {
    // A missing id or a non-Button view throws here, before the target check is reached.
    Button buttonContinue = Utils.castView(Utils.findRequiredView(source, R.id.button_welcome_continue, "field 'buttonContinue'"), R.id.button_welcome_continue, "field 'buttonContinue'", Button.class);
    // The looked-up view is not stored; construction always ends in a NullPointerException.
    Objects.requireNonNull(target);
    throw null;
  }

  @Override
  public void unbind() {
  }
}
