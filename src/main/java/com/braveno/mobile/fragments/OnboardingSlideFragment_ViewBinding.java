/*
 * Looks up the required onboarding_slide_title view in the given root and casts it to TextView
 * through ViewBindingUtils, keeping the result in a local, then checks the fragment for null.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import java.util.Objects;

import binding.ViewBindingUtils;

public final class OnboardingSlideFragment_ViewBinding implements Unbinder {
    public OnboardingSlideFragment_ViewBinding(OnboardingSlideFragment fragment, View view) {
        TextView slideTitle = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(view, R.id.onboarding_slide_title, "field 'slideTitle'"), R.id.onboarding_slide_title, "field 'slideTitle'", TextView.class);
        // Objects.requireNonNull throws NullPointerException when no fragment is passed.
        Objects.requireNonNull(fragment);
        throw null;
    }

    @Override
    public void unbind() {
    }
}
