/*
 * Fills the close button and date list fields of an EpgFilterFragment from its inflated layout.
 * Both ids must be present and hold the stated widget type, or the lookup fails.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public class EpgFilterFragment_ViewBinding implements Unbinder {
    public EpgFilterFragment_ViewBinding(EpgFilterFragment target, View source) {
        target.buttonClose = Utils.castView(
                Utils.findRequiredView(source, R.id.button_close, "field 'buttonClose'"),
                R.id.button_close, "field 'buttonClose'", ImageView.class);

        target.listView = Utils.castView(
                Utils.findRequiredView(source, R.id.list_date_dialog, "field 'listView'"),
                R.id.list_date_dialog, "field 'listView'", ListView.class
        );
    }

    /**
     * unbind does nothing, so both fields keep their views after it is called.
     */
    @Override
    public void unbind() {

    }
}
