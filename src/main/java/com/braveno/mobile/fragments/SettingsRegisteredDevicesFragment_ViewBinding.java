/*
 * Binds three views of a SettingsRegisteredDevicesFragment in the constructor through required
 * lookups and checked casts, so a missing id or an unexpected class throws IllegalStateException
 * naming the field.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.braveno.R;

public final class SettingsRegisteredDevicesFragment_ViewBinding implements Unbinder {
  public SettingsRegisteredDevicesFragment_ViewBinding(
      SettingsRegisteredDevicesFragment target, View source) {
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_registered_devices, "field 'recyclerView'"), R.id.recycler_registered_devices, "field 'recyclerView'", RecyclerView.class);
    target.linearLayoutEmptyDevices = Utils.castView(Utils.findRequiredView(source, R.id.empty_registered_devices, "field 'linearLayoutEmptyDevices'"), R.id.empty_registered_devices, "field 'linearLayoutEmptyDevices'", LinearLayout.class);
    // This follows the downloads binding's shape, with a list, an empty-state LinearLayout and a
    // RelativeLayout progress view, but under its own ids, so this fragment's layout must declare
    // all three.
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar_registered_devices, "field 'progressBar'"), R.id.progress_bar_registered_devices, "field 'progressBar'", RelativeLayout.class);
  }

  public void unbind() {
  }
}
