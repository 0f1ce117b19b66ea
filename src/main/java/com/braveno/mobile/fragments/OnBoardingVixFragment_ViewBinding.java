/*
 * Binds the three onboarding buttons (see-free, premium and login) from the root view into the
 * fragment's fields. Each lookup is required and must be a Button, and no click handlers are
 * attached here.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class OnBoardingVixFragment_ViewBinding implements Unbinder {
    /**
     * Lookups run in order, so a failure on the premium id also leaves loginButton unassigned.
     */
    public OnBoardingVixFragment_ViewBinding(final OnBoardingVixFragment fragment, View view) {
        fragment.seeFreeButton = Utils.castView(Utils.findRequiredView(view, R.id.button_onboarding_see_free, "field 'seeFreeButton'"), R.id.button_onboarding_see_free, "field 'seeFreeButton'", Button.class);
        fragment.premiumButton = Utils.castView(Utils.findRequiredView(view, R.id.button_onboarding_premium, "field 'premiumButton'"), R.id.button_onboarding_premium, "field 'premiumButton'", Button.class);
        fragment.loginButton = Utils.castView(Utils.findRequiredView(view, R.id.button_onboarding_login, "field 'loginButton'"), R.id.button_onboarding_login, "field 'loginButton'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
