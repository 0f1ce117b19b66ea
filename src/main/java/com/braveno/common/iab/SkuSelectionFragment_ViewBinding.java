/*
 * Wires the sku selection fragment's views from its inflated layout into the fragment's fields. It
 * looks up each view by resource id and casts it to the field's type. All lookups run in the
 * constructor, so the fields are filled as soon as the binding is created and are ready only after
 * that.
 */
package com.braveno.common.iab;

import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

public final class SkuSelectionFragment_ViewBinding implements Unbinder {
    public SkuSelectionFragment_ViewBinding(SkuSelectionFragment target, View source) {
        target.skuSelectionControl = Utils.castView(Utils.findRequiredView(source, R.id.sku_list, "field 'skuSelectionControl'"), R.id.sku_list, "field 'skuSelectionControl'", SkuSelectionFragment.SkuSelectionControl.class);
        target.skuDescriptionTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_sku_description, "field 'skuDescriptionTextView'"), R.id.text_sku_description, "field 'skuDescriptionTextView'", TextView.class);
        target.skuSelectionButton = Utils.castView(Utils.findRequiredView(source, R.id.button_sku_selection, "field 'skuSelectionButton'"), R.id.button_sku_selection, "field 'skuSelectionButton'", Button.class);
        // Kept as a plain View with no cast, so any view type under this id is accepted.
        target.buttonClose = Utils.findRequiredView(source, R.id.button_action_bar_close, "field 'buttonClose'");
        target.scrollViewContainer = Utils.castView(Utils.findRequiredView(source, R.id.sku_container, "field 'scrollViewContainer'"), R.id.sku_container, "field 'scrollViewContainer'", ScrollView.class);
        // This is the one optional lookup here: it skips the required-view check, so a layout
        // without this id leaves skuScroller null instead of throwing.
        target.skuScroller = Utils.castView(source.findViewById(R.id.sku_scroller), R.id.sku_scroller, "field 'skuScroller'", HorizontalScrollView.class);
        target.progressBarLayout = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_login, "field 'progressBarLayout'"), R.id.progress_bar_login, "field 'progressBarLayout'", RelativeLayout.class);
    }

    public void unbind() {
    }
}
