/*
 * Binds three views of the unregistered settings screen onto fields of the fragment: a subscribe
 * button, a login button and the layout that holds them. The constructor finds each id in the
 * source view and casts it to the field's widget type, and ButterKnife throws if an id is missing
 * or the type differs.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

public final class SettingsUnregisteredFragment_ViewBinding implements Unbinder {
  public SettingsUnregisteredFragment_ViewBinding(SettingsUnregisteredFragment target, View source) {
    target.buttonSubscribe = Utils.castView(Utils.findRequiredView(source, R.id.button_settings_unregistered_subscribe, "field 'buttonSubscribe'"), R.id.button_settings_unregistered_subscribe, "field 'buttonSubscribe'", Button.class);
    target.buttonLogin = Utils.castView(Utils.findRequiredView(source, R.id.button_settings_unregistered_login, "field 'buttonLogin'"), R.id.button_settings_unregistered_login, "field 'buttonLogin'", Button.class);
    target.linearLayoutButtonContainer = Utils.castView(Utils.findRequiredView(source, R.id.settings_buttons_container, "field 'linearLayoutButtonContainer'"), R.id.settings_buttons_container, "field 'linearLayoutButtonContainer'", LinearLayout.class);
  }

  /**
   * Nothing is released, so the fragment's fields keep their views after unbinding.
   */
  public void unbind() {
  }
}
