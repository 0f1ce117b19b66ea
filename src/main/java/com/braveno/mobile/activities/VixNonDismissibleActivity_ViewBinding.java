/*
 * Binds VixNonDismissibleActivity's goVixButton to the go_vix_button view found under the given
 * root, using ButterKnife's helpers; unbind() leaves the field set.
 */
package com.braveno.mobile.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class VixNonDismissibleActivity_ViewBinding implements Unbinder {

    public VixNonDismissibleActivity_ViewBinding(VixNonDismissibleActivity target, View source) {
        // findRequiredView throws when the id is absent from the layout, and castView throws when
        // the view is not a Button, both naming the field in the message.
        target.goVixButton = Utils.castView(Utils.findRequiredView(source, R.id.go_vix_button, "field 'goVixButton'"), R.id.go_vix_button, "field 'goVixButton'", Button.class);
    }

    @Override
    public void unbind() {
        // No views are released here.
    }

}
