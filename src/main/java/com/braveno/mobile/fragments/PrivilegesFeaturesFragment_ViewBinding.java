/*
 * Binds the privileges screen's nine views into PrivilegesFeaturesFragment: the outer container,
 * the header, benefits and price rows, the premium and basic continue controls, the close control,
 * the have-account text and a progress overlay. All lookups are required and run in order, so the
 * first missing id or wrong type throws and leaves the later fields unassigned. No listeners are
 * attached.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class PrivilegesFeaturesFragment_ViewBinding implements Unbinder {
    public PrivilegesFeaturesFragment_ViewBinding(final PrivilegesFeaturesFragment fragment, View view) {
        fragment.relativeLayoutContainer = Utils.castView(Utils.findRequiredView(view, R.id.container, "field 'relativeLayoutContainer'"), R.id.container, "field 'relativeLayoutContainer'", RelativeLayout.class);
        fragment.linearLayoutHeader = Utils.castView(Utils.findRequiredView(view, R.id.linear_layout_header, "field 'linearLayoutHeader'"), R.id.linear_layout_header, "field 'linearLayoutHeader'", LinearLayout.class);
        fragment.linearLayoutBenefits = Utils.castView(Utils.findRequiredView(view, R.id.linear_layout_benefits, "field 'linearLayoutBenefits'"), R.id.linear_layout_benefits, "field 'linearLayoutBenefits'", LinearLayout.class);
        fragment.linearLayoutPriceContainer = Utils.castView(Utils.findRequiredView(view, R.id.price_row_container, "field 'linearLayoutPriceContainer'"), R.id.price_row_container, "field 'linearLayoutPriceContainer'", LinearLayout.class);
        // The continue controls are cast to LinearLayout, not Button, so these ids must be
        // LinearLayouts or subclasses; a Button here would make castView throw.
        fragment.buttonContinuePremium = Utils.castView(Utils.findRequiredView(view, R.id.button_continue_premium, "field 'buttonContinuePremium'"), R.id.button_continue_premium, "field 'buttonContinuePremium'", LinearLayout.class);
        fragment.buttonContinueBasic = Utils.castView(Utils.findRequiredView(view, R.id.button_continue_basic, "field 'buttonContinueBasic'"), R.id.button_continue_basic, "field 'buttonContinueBasic'", LinearLayout.class);
        // Close stays a plain View with no type check.
        fragment.buttonClose = Utils.findRequiredView(view, R.id.button_action_bar_close, "field 'buttonClose'");
        fragment.textViewHaveAccount = Utils.castView(Utils.findRequiredView(view, R.id.text_have_account, "field 'textViewHaveAccount'"), R.id.text_have_account, "field 'textViewHaveAccount'", TextView.class);
        // Reuses the progress_bar_login id that LoginFragment also binds, and likewise expects a
        // RelativeLayout.
        fragment.progressBar = Utils.castView(Utils.findRequiredView(view, R.id.progress_bar_login, "field 'progressBar'"), R.id.progress_bar_login, "field 'progressBar'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
    }
}
