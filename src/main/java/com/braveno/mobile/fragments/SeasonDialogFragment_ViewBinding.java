/*
 * Binds the close control and season list of a SeasonDialogFragment by required lookup and checked
 * cast; if either view is missing or of another class, IllegalStateException is thrown.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.braveno.R;

public final class SeasonDialogFragment_ViewBinding implements Unbinder {
  public SeasonDialogFragment_ViewBinding(SeasonDialogFragment target, View source) {
    // buttonClose is typed as ImageView, so the view at button_close must be an ImageView or a
    // subclass such as ImageButton.
    target.buttonClose = Utils.castView(Utils.findRequiredView(source, R.id.button_close, "field 'buttonClose'"), R.id.button_close, "field 'buttonClose'", ImageView.class);
    target.listView = Utils.castView(Utils.findRequiredView(source, R.id.list_season_dialog, "field 'listView'"), R.id.list_season_dialog, "field 'listView'", ListView.class);
  }

  public void unbind() {
  }
}
