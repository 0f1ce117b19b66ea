/*
 * Binds the timebar holder's text view by id. ButterKnife throws if the view is missing or is not
 * a TextView.
 */
package com.braveno.mobile.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

public class TimebarRecyclerViewAdapter$EpgTimebarHolder_ViewBinding implements Unbinder {
  public TimebarRecyclerViewAdapter$EpgTimebarHolder_ViewBinding(TimebarRecyclerViewAdapter.EpgTimebarHolder target,
      View source) {
    target.itemEpgTimebarText = Utils.castView(Utils.findRequiredView(source, R.id.item_epg_timebar_text, "field 'itemEpgTimebarText'"), R.id.item_epg_timebar_text, "field 'itemEpgTimebarText'", TextView.class);
  }

  /**
   * Nothing is cleared here, so the holder keeps its view reference after unbind.
   */
  @Override
  public void unbind() {
    // Nothing to release
  }
}
