/*
 * Binds the four setting rows of this screen (playback, downloads, registered devices and upgrade)
 * onto fields of the fragment. The constructor finds each required id in the source view and casts
 * it to the field's type. ButterKnife throws on the first id that is missing or has the wrong
 * widget type.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

public final class SettingsWifiFragment_ViewBinding implements Unbinder {
  public SettingsWifiFragment_ViewBinding(SettingsWifiFragment target, View source) {
    target.settingPlaybackLayout = Utils.castView(Utils.findRequiredView(source, R.id.setting_playback_layout, "field 'settingPlaybackLayout'"), R.id.setting_playback_layout, "field 'settingPlaybackLayout'", LinearLayout.class);
    target.settingDownloadLayout = Utils.castView(Utils.findRequiredView(source, R.id.setting_downloads_layout, "field 'settingDownloadLayout'"), R.id.setting_downloads_layout, "field 'settingDownloadLayout'", LinearLayout.class);
    // The registered-devices id fills the session-management field and, unlike the other three
    // rows, must be a RelativeLayout.
    target.settingSessionManagementLayout = Utils.castView(Utils.findRequiredView(source, R.id.setting_registered_devices_layout, "field 'settingSessionManagementLayout'"), R.id.setting_registered_devices_layout, "field 'settingSessionManagementLayout'", RelativeLayout.class);
    target.settingUpgradeLayout = Utils.castView(Utils.findRequiredView(source, R.id.setting_upgrade_layout, "field 'settingUpgradeLayout'"), R.id.setting_upgrade_layout, "field 'settingUpgradeLayout'", LinearLayout.class);
  }

  /**
   * Nothing is cleared here.
   */
  public void unbind() {
  }
}
