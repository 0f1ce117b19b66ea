/*
 * Binds the parental PIN screen to a ParentalFragment. It fills fields for four default and four
 * error PIN indicators, the age-rating, asset-title and PIN-error text, a background image and a
 * progress bar. It then routes clicks from the ten digit pads to input, from the erase and cancel
 * pads to erase and cancel, and touches on the outer container to doNothing. Three lookups use
 * plain findViewById and may leave their field null; every other lookup is required and throws
 * when its id is absent.
 */
package com.braveno.mobile.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class ParentalFragment_ViewBinding implements Unbinder {
    /**
     * The container gets a touch listener with no performClick call, which Android lint flags; the
     * annotation silences that check for this constructor.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ParentalFragment_ViewBinding(final ParentalFragment fragment, View view) {
        View view1;
        // Not required: findViewById returns null when the layout lacks this id, and castView
        // passes null through because Class.cast accepts null, so the field stays null instead of
        // throwing.
        fragment.imageParentalBackground = Utils.castView(view.findViewById(R.id.image_parental_background), R.id.image_parental_background, "field 'imageParentalBackground'", ImageView.class);
        // Indicators are kept as plain Views, one default and one error view for each PIN position
        // 0 to 3.
        fragment.pinIndicatorDefault0 = Utils.findRequiredView(view, R.id.view_pin_indicator_default_0, "field 'pinIndicatorDefault0'");
        fragment.pinIndicatorDefault1 = Utils.findRequiredView(view, R.id.view_pin_indicator_default_1, "field 'pinIndicatorDefault1'");
        fragment.pinIndicatorDefault2 = Utils.findRequiredView(view, R.id.view_pin_indicator_default_2, "field 'pinIndicatorDefault2'");
        fragment.pinIndicatorDefault3 = Utils.findRequiredView(view, R.id.view_pin_indicator_default_3, "field 'pinIndicatorDefault3'");
        fragment.pinIndicatorError0 = Utils.findRequiredView(view, R.id.view_pin_indicator_error_0, "field 'pinIndicatorError0'");
        fragment.pinIndicatorError1 = Utils.findRequiredView(view, R.id.view_pin_indicator_error_1, "field 'pinIndicatorError1'");
        fragment.pinIndicatorError2 = Utils.findRequiredView(view, R.id.view_pin_indicator_error_2, "field 'pinIndicatorError2'");
        fragment.pinIndicatorError3 = Utils.findRequiredView(view, R.id.view_pin_indicator_error_3, "field 'pinIndicatorError3'");
        // Required, unlike the asset title below, so every layout bound here must contain the
        // age-rating text.
        fragment.textAgeRating = Utils.castView(Utils.findRequiredView(view, R.id.text_age_rating, "field 'textAgeRating'"), R.id.text_age_rating, "field 'textAgeRating'", TextView.class);
        fragment.textAssetTitle = Utils.castView(view.findViewById(R.id.text_asset_title), R.id.text_asset_title, "field 'textAssetTitle'", TextView.class);
        // A single lookup serves both the field and the click handler, which is why the
        // description names both.
        View view2 = Utils.findRequiredView(view, R.id.layout_pad_erase, "field 'layoutPadErase' and method 'erase'");
        fragment.layoutPadErase = Utils.castView(view2, R.id.layout_pad_erase, "field 'layoutPadErase'", LinearLayout.class);
        // DebouncingOnClickListener ignores further clicks on all debounced views until a
        // re-enable posted to the main thread runs. A quick double tap therefore calls erase once
        // and cannot hit another pad in the same frame.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.erase();
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.layout_pad_cancel, "field 'layoutPadCancel' and method 'cancel'");
        fragment.layoutPadCancel = Utils.castView(view3, R.id.layout_pad_cancel, "field 'layoutPadCancel'", LinearLayout.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.cancel();
            }
        });
        fragment.textPinError = Utils.castView(Utils.findRequiredView(view, R.id.text_pin_error, "field 'textPinError'"), R.id.text_pin_error, "field 'textPinError'", TextView.class);
        // Optional as well, and bound as a real ProgressBar, unlike the RelativeLayout progress
        // views bound for the login and privileges screens.
        fragment.progressBar = Utils.castView(view.findViewById(R.id.progress_bar_parental), R.id.progress_bar_parental, "field 'progressBar'", ProgressBar.class);
        // Digit pads 0 to 9 get no fields. Each listener hands the clicked view to input, so input
        // receives the pad itself rather than a number.
        Utils.findRequiredView(view, R.id.layout_pad_0, "method 'input'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // castParam converts the clicked View to LinearLayout; any other type throws an
                // IllegalStateException that names parameter 0 of doClick and parameter 0 of
                // input.
                fragment.input(Utils.castParam(view, "doClick", 0, "input", 0, LinearLayout.class));
            }
        });
        Utils.findRequiredView(view, R.id.layout_pad_1, "method 'input'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.input(Utils.castParam(view, "doClick", 0, "input", 0, LinearLayout.class));
            }
        });
        Utils.findRequiredView(view, R.id.layout_pad_2, "method 'input'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.input(Utils.castParam(view, "doClick", 0, "input", 0, LinearLayout.class));
            }
        });
        Utils.findRequiredView(view, R.id.layout_pad_3, "method 'input'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.input(Utils.castParam(view, "doClick", 0, "input", 0, LinearLayout.class));
            }
        });
        Utils.findRequiredView(view, R.id.layout_pad_4, "method 'input'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.input(Utils.castParam(view, "doClick", 0, "input", 0, LinearLayout.class));
            }
        });
        Utils.findRequiredView(view, R.id.layout_pad_5, "method 'input'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.input(Utils.castParam(view, "doClick", 0, "input", 0, LinearLayout.class));
            }
        });
        Utils.findRequiredView(view, R.id.layout_pad_6, "method 'input'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.input(Utils.castParam(view, "doClick", 0, "input", 0, LinearLayout.class));
            }
        });
        Utils.findRequiredView(view, R.id.layout_pad_7, "method 'input'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.input(Utils.castParam(view, "doClick", 0, "input", 0, LinearLayout.class));
            }
        });
        Utils.findRequiredView(view, R.id.layout_pad_8, "method 'input'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.input(Utils.castParam(view, "doClick", 0, "input", 0, LinearLayout.class));
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.layout_pad_9, "method 'input'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.input(Utils.castParam(view, "doClick", 0, "input", 0, LinearLayout.class));
            }
        });
        // doNothing's return value becomes the listener's result; a true return marks each touch
        // event on the container as handled, stopping further handling of it.
        view1 = Utils.findRequiredView(view, R.id.layout_container_parental, "method 'doNothing'");
        view1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return fragment.doNothing();
            }
        });
    }

    /**
     * The binding holds no fields or listener references of its own, so there is nothing here to
     * release.
     */
    @Override
    public void unbind() {
    }
}
