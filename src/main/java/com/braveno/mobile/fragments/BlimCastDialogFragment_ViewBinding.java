/*
 * Butter Knife binding for BlimCastDialogFragment that looks up the close image, device name text
 * and disconnect text by id under source and casts each to its field's type.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class BlimCastDialogFragment_ViewBinding implements Unbinder {
    public BlimCastDialogFragment_ViewBinding(BlimCastDialogFragment target, View source) {
        // A view missing from the layout or of the wrong class throws before any later field is
        // set.
        target.imageViewClose = Utils.castView(Utils.findRequiredView(source, R.id.image_button_close, "field 'imageViewClose'"), R.id.image_button_close, "field 'imageViewClose'", ImageView.class);
        target.textViewDeviceTitle = Utils.castView(Utils.findRequiredView(source, R.id.text_device_name, "field 'textViewDeviceTitle'"), R.id.text_device_name, "field 'textViewDeviceTitle'", TextView.class);
        target.textViewDisconnect = Utils.castView(Utils.findRequiredView(source, R.id.text_cast_disconnect, "field 'textViewDisconnect'"), R.id.text_cast_disconnect, "field 'textViewDisconnect'", TextView.class);

    }

    @Override
    public void unbind() {
    }


}
