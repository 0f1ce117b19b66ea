/*
 * Fills the card holder's views by id. The card image, the premium icon and the progress seek bar
 * are required, and ButterKnife throws if any of them is missing or of the wrong type. The
 * progress text is optional.
 */
package com.braveno.mobile.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

public class WidgetRecyclerViewAdapter$CardViewHolder_ViewBinding implements Unbinder {
  public WidgetRecyclerViewAdapter$CardViewHolder_ViewBinding(WidgetRecyclerViewAdapter.CardViewHolder target,
      View source) {
    target.imageCard = Utils.castView(Utils.findRequiredView(source, R.id.image_card, "field 'imageCard'"), R.id.image_card, "field 'imageCard'", ImageView.class);
    target.imageCardPremiumIcon = Utils.castView(Utils.findRequiredView(source, R.id.image_card_premium_icon, "field 'imageCardPremiumIcon'"), R.id.image_card_premium_icon, "field 'imageCardPremiumIcon'", ImageView.class);
    target.seekBarProgress = Utils.castView(Utils.findRequiredView(source, R.id.seekbar_asset_progress, "field 'seekBarProgress'"), R.id.seekbar_asset_progress, "field 'seekBarProgress'", SeekBar.class);
    // This view is looked up with plain findViewById, so a layout without this id leaves
    // textProgress null. That is why the adapter checks it before use.
    target.textProgress = Utils.castView(source.findViewById(R.id.text_asset_progress), R.id.text_asset_progress, "field 'textProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release
  }
}
