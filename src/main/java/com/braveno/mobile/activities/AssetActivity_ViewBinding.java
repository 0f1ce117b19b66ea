/*
 * Binds the activity's fragment container into layoutContainer by id and type when the binding is
 * built; a missing or mistyped view throws.
 */
package com.braveno.mobile.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

public class AssetActivity_ViewBinding implements Unbinder {
    public AssetActivity_ViewBinding(AssetActivity target, View source) {
        target.layoutContainer = Utils.castView(Utils.findRequiredView(source, R.id.fragment_asset_detail_container, "field 'layoutContainer'"), R.id.fragment_asset_detail_container, "field 'layoutContainer'", FrameLayout.class);
    }

    public void unbind() {
    }
}
