/*
 * Binds the required continue button, id button_onboarding_continue, from the source view into
 * buttonContinue; the view must be a Button or the cast throws.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class OnboardingWhatsNewFragment_ViewBinding implements Unbinder {
    public OnboardingWhatsNewFragment_ViewBinding(final OnboardingWhatsNewFragment fragment, View source) {
        fragment.buttonContinue = Utils.castView(Utils.findRequiredView(source, R.id.button_onboarding_continue, "field 'buttonContinue'"), R.id.button_onboarding_continue, "field 'buttonContinue'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
