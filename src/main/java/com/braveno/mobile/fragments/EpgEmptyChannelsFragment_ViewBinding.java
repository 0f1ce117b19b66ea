/*
 * Butter Knife binding that finds the go-home Button and its LinearLayout container in
 * EpgEmptyChannelsFragment by id under source and casts each to its field's class.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class EpgEmptyChannelsFragment_ViewBinding implements Unbinder {
    public EpgEmptyChannelsFragment_ViewBinding(EpgEmptyChannelsFragment target, View source) {
        // Throws naming buttonGoHome if that id is absent, before the container is looked up.
        target.buttonGoHome = Utils.castView(Utils.findRequiredView(source, R.id.button_epg_empty_channels_go_home, "field 'buttonGoHome'"), R.id.button_epg_empty_channels_go_home, "field 'buttonGoHome'", Button.class);
        target.linearLayoutButtonContainer = Utils.castView(Utils.findRequiredView(source, R.id.epg_empty_channels_buttons_container, "field 'linearLayoutButtonContainer'"), R.id.epg_empty_channels_buttons_container, "field 'linearLayoutButtonContainer'", LinearLayout.class);

    }

    @Override
    public void unbind() {

    }
}
