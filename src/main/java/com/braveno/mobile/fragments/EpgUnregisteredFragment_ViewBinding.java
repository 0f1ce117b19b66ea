/*
 * Assigns the subscribe button, the login button and their container of an EpgUnregisteredFragment
 * from its inflated layout. All three ids are required.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class EpgUnregisteredFragment_ViewBinding implements Unbinder {
    /**
     * Subscribe and login must each be a Button or a subclass for castView to accept them.
     */
    public EpgUnregisteredFragment_ViewBinding(EpgUnregisteredFragment target, View source) {
        target.buttonSubscribe = Utils.castView(Utils.findRequiredView(source, R.id
                        .button_epg_unregistered_unregistered_subscribe, "field 'buttonSubscribe'"),
                R.id.button_epg_unregistered_unregistered_subscribe, "field 'buttonSubscribe'",
                Button.class);

        target.buttonLogin = Utils.castView(Utils.findRequiredView(source, R.id
                        .button_epg_unregistered_unregistered_login, "field 'buttonLogin'"),
                R.id.button_epg_unregistered_unregistered_login, "field 'buttonLogin'", Button.class);

        // The container holding both buttons is cast to LinearLayout.
        target.linearLayoutButtonContainer = Utils.castView(Utils.findRequiredView(source, R.id
                        .epg_unregistered_buttons_container, "field 'linearLayoutButtonContainer'"),
                R.id.epg_unregistered_buttons_container, "field 'linearLayoutButtonContainer'",
                LinearLayout.class);
    }

    /**
     * unbind does nothing, so the three fields stay set after it is called.
     */
    @Override
    public void unbind() {

    }
}
