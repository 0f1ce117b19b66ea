/*
 * Shows a row of asset cards. Each card loads the asset's picture, or its parent show's, with
 * Glide, marks premium content with an icon sized from the card dimensions, and passes throttled
 * taps to StaticWidgetAssetClickAction. The public size, colour and decoration fields are read
 * when holders are created, so callers set them before the list lays out. cardWidth and cardHeight
 * also steer the icon size and the image profile on every bind. An empty asset list is filled with
 * placeholder entries that show a stock logo without click handling.
 */
package com.braveno.mobile.adapters;

import com.jakewharton.rxbinding.view.RxView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braveno.R;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.utils.ImageUtils;
import com.braveno.blimcore.utils.PrivilegesUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class StaticWidgetRecyclerViewAdapter extends RecyclerView.Adapter<StaticWidgetRecyclerViewAdapter.CardViewHolder> {
    public List<Asset> assets;
    public String imageProfile;

    public Context context;
    /**
     * A value of -1 means unset. When only cardWidth is set, cardHeight's -1 is written into the
     * container's layout params, where it equals MATCH_PARENT.
     */
    public int cardWidth = -1;
    public int cardHeight = -1;
    public int staticCardWidth = -1;
    public String backgroundColorHex = "";
    public boolean showDecoration = false;

    public StaticWidgetRecyclerViewAdapter(Context context, List<Asset> assets, String imageProfile) {
        this.context = context;
        this.assets = assets;

        // Starts as the portrait HDPI profile; binding switches it per card size, and the choice
        // carries over to later binds.
        this.imageProfile = context.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI);
    }

    @Override
    public int getItemCount() {
        // An empty list is refilled in place with 11 placeholder assets (i runs from 0 to 10).
        // This changes the caller's list, so the count is never zero.
        if (assets.size() == 0) {
            List<Asset> placeHolder = new ArrayList<>();
            for (int i = 0; i <= 10; i++) {
                Asset e = new Asset();
                e.setEntity("Placeholder");
                placeHolder.add(e);
            }
            assets.clear();
            assets.addAll(placeHolder);
        }
        return assets.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        String url = null;
        Asset asset = assets.get(position);
        String entity = asset.getEntity();

        // Placeholders and assets without an entity get only the stock logo and no click handler.
        if (entity != null && !asset.getEntity().equals("Placeholder")) {

            // Show card premium icon if user doesn't have access to the content
            if (PrivilegesUtils.INSTANCE.isUnregisteredUser(context)) {
                holder.imageCardPremiumIcon.setVisibility(View.VISIBLE);
            } else if (PrivilegesUtils.INSTANCE.isPaidUser(context)) {
                holder.imageCardPremiumIcon.setVisibility(View.GONE);
            } else if (asset.getPrivileges().isEmpty()) {
                holder.imageCardPremiumIcon.setVisibility(View.GONE);
            } else if (!asset.getPrivileges().contains(PrivilegesUtils.INSTANCE.getUserTier(context))) {
                holder.imageCardPremiumIcon.setVisibility(View.VISIBLE);
            }

            // resize premium icon when a card size is set
            if (holder.imageCardPremiumIcon.getVisibility() == View.VISIBLE && cardWidth > 0) {
                // A card counts as portrait when width/height is under 1.2. A 300x450 card gives
                // 0.67 and a size ratio of 0.138, so the icon is 41 px wide and 82 px tall with a
                // 45 px top margin. A 600x300 card gives 2.0 and 0.07, so 42 by 84 with a 30 px
                // margin.
                float ratio = (float) cardWidth / cardHeight;
                boolean isPortraitSize = ratio < 1.2;
                if (!isPortraitSize && cardWidth < cardHeight) {
                    isPortraitSize = true;
                }

                float sizeRatio;
                if (isPortraitSize) {
                    if (isPortraitSize && cardHeight > 1000) {
                        sizeRatio = 0.13f;
                    } else {
                        sizeRatio = 0.138f;
                    }
                } else {
                    sizeRatio = 0.07f;
                }

                ViewGroup.LayoutParams params = holder.imageCardPremiumIcon.getLayoutParams();
                params.width = (int) (cardWidth * sizeRatio);
                params.height = params.width * 2;
                ((FrameLayout.LayoutParams) params).topMargin = (int) (cardHeight * 0.1);

                holder.imageCardPremiumIcon.setLayoutParams(params);
            }

            boolean isPortrait = false;
            // Square or wider cards use the landscape profile. Taller cards, or cards with unset
            // sizes, ask for a portrait picture; with unset sizes the current profile is kept.
            if (cardWidth > 0 && cardHeight > 0) {

                if (cardWidth >= cardHeight) {
                    imageProfile = context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI);
                } else {
                    imageProfile = context.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI);
                    isPortrait = true;
                }
            } else {
                isPortrait = true;
            }

            // The parent show's pictures are tried first, then the asset's own. A
            // NullPointerException from either lookup is logged and leaves url null.
            if (asset.getParentShow() != null) {
                try {
                    url = ImageUtils.getPicture(asset.getParentShow().getPictures(), imageProfile, isPortrait);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            if (url == null) {
                try {
                    url = ImageUtils.getPicture(asset, imageProfile, isPortrait);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // With no URL the stock logo is centre-cropped; a loaded picture is fitted inside the
            // card, with the stock logo shown while it loads.
            if (url == null) {
                Glide.with(context).load(R.drawable.ic_placeholder_logo)
                        .apply(new com.bumptech.glide.request.RequestOptions().transform(new CenterCrop()))
                        .into(holder.imageCard);
            } else {
                Glide.with(context).asDrawable().load(url)
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_placeholder_logo).transform(new CenterInside()))
                        .into(holder.imageCard);
            }

            // throttleFirst passes the first tap and drops further taps within the next second.
            RxView.clicks(holder.imageCard)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(new StaticWidgetAssetClickAction(StaticWidgetRecyclerViewAdapter.this, asset));
        } else {
            Glide.with(context).load(R.drawable.ic_placeholder_logo)
                    .apply(new com.bumptech.glide.request.RequestOptions().transform(new CenterCrop()))
                    .into(holder.imageCard);
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_static_card, parent, false);

        // Sizes are applied only at creation, so later changes to these fields do not reach
        // holders already made.
        if (cardWidth > 0) {
            ViewGroup.LayoutParams params = view.findViewById(R.id.image_card_container).getLayoutParams();
            ((FrameLayout.LayoutParams) params).width = cardWidth;
            ((FrameLayout.LayoutParams) params).height = cardHeight;

            view.findViewById(R.id.image_card_container).setLayoutParams(params);
        }

        if (staticCardWidth > 0) {
            ViewGroup.LayoutParams params = view.findViewById(R.id.image_card_static_container).getLayoutParams();
            params.width = staticCardWidth;

            view.findViewById(R.id.image_card_static_container).setLayoutParams(params);
        }

        if (!backgroundColorHex.isEmpty()) {
            // The field holds the hex digits without '#', so "1A2B3C" becomes "#1A2B3C".
            // Color.parseColor throws IllegalArgumentException on text it cannot parse.
            view.findViewById(R.id.image_card_container).setBackgroundColor(Color.parseColor("#" + backgroundColorHex));
        }

        if (showDecoration) {
            view.findViewById(R.id.image_card_decoration).setBackgroundResource(R.drawable.ic_rounded_corners_background_tabbar);
        }

        return new CardViewHolder(view);
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter; ButterKnife.bind fills the
     * fields through the matching ViewBinding class.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_card_container)
        public FrameLayout imageCardContainer;
        @BindView(R.id.image_card)
        public ImageView imageCard;
        @BindView(R.id.image_card_premium_icon)
        public ImageView imageCardPremiumIcon;
        @BindView(R.id.text_asset_progress)
        public TextView textProgress;

        public CardViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
