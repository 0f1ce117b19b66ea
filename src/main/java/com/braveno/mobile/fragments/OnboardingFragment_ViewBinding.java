/*
 * Looks up the required view with id progress_bar_login_by_token in the given root, casts it to
 * RelativeLayout through ViewBindingUtils into a local, then checks the fragment argument.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.braveno.R;

import java.util.Objects;

import binding.ViewBindingUtils;

public final class OnboardingFragment_ViewBinding implements Unbinder {
    public OnboardingFragment_ViewBinding(OnboardingFragment fragment, View view) {
        RelativeLayout progressBar = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(view, R.id.progress_bar_login_by_token, "field 'progressBar'"), R.id.progress_bar_login_by_token, "field 'progressBar'", RelativeLayout.class);
        // A null fragment fails here with NullPointerException.
        Objects.requireNonNull(fragment);
        throw null;
    }

    @Override
    public void unbind() {
    }
}
