/*
 * Assigns the main container, scroll view, error view, progress bar and error retry button of a
 * HomeFragment from its inflated layout.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class HomeFragment_ViewBinding implements Unbinder {
    /**
     * All five lookups use findViewById instead of findRequiredView, so a layout lacking any of
     * these ids is not rejected here.
     */
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        target.fragmentMainContainer = Utils.castView(source.findViewById(R.id.home_fragment_main_container),
                R.id.home_fragment_main_container, "field " +
                "'fragmentMainContainer'",
                FrameLayout.class);
        target.scrollView = Utils.castView(source.findViewById(R.id.home_fragment_scroll_view),
                R.id.home_fragment_scroll_view, "field " +
                "'scrollView'",
                NestedScrollView.class);
        // layout_general_error is also bound as errorView by LiveFragment_ViewBinding, but there
        // it is a required lookup.
        target.errorView = Utils.castView(source.findViewById(R.id.layout_general_error),
                R.id.layout_general_error, "field 'errorView'",
                LinearLayout.class);
        target.progressView = Utils.castView(source.findViewById(R.id.progress_bar_hub),
                R.id.progress_bar_hub, "field 'progressView'",
                ProgressBar.class);
        // The retry button is cast to Button, so a subclass is accepted but a plain TextView is
        // not.
        target.buttonErrorRetry = Utils.castView(source.findViewById(R.id.button_error_general_retry),
                R.id.button_error_general_retry,
                "field 'buttonErrorRetry'",
                Button.class);
    }

    /**
     * unbind does nothing, so the five fields stay set after it is called.
     */
    @Override
    public void unbind() {

    }
}
