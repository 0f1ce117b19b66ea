/*
 * Fills a StaticWidgetRecyclerViewAdapter.CardViewHolder's four view fields from an inflated card
 * layout when the holder calls ButterKnife.bind.
 */
package com.braveno.mobile.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

    public class StaticWidgetRecyclerViewAdapter$CardViewHolder_ViewBinding implements Unbinder {
        /**
         * The container, image and premium icon use findRequiredView and throw if their ids are
         * absent. textProgress uses plain findViewById, so a card layout without that id is not
         * rejected here.
         */
        public StaticWidgetRecyclerViewAdapter$CardViewHolder_ViewBinding(StaticWidgetRecyclerViewAdapter.CardViewHolder cardViewHolder, View view) {
            cardViewHolder.imageCardContainer = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(view, R.id.image_card_container, "field 'imageCardContainer'"), R.id.image_card_container, "field 'imageCardContainer'", FrameLayout.class);
            cardViewHolder.imageCard = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(view, R.id.image_card, "field 'imageCard'"), R.id.image_card, "field 'imageCard'", ImageView.class);
            cardViewHolder.imageCardPremiumIcon = butterknife.internal.Utils.castView(butterknife.internal.Utils.findRequiredView(view, R.id.image_card_premium_icon, "field 'imageCardPremiumIcon'"), R.id.image_card_premium_icon, "field 'imageCardPremiumIcon'", ImageView.class);
            cardViewHolder.textProgress = butterknife.internal.Utils.castView(view.findViewById(R.id.text_asset_progress), R.id.text_asset_progress, "field 'textProgress'", TextView.class);
        }

  /**
   * Does nothing, leaving the holder's fields set.
   */
  public void unbind() {
  }
}
