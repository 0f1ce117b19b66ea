/*
 * Shows a row of asset cards for a widget. For "resumePlayWidget" the card uses the
 * continue-watching layout, a landscape image profile and progress display; any other type gets a
 * portrait card. Binding sets the premium icon from the user's privileges, sizes it from maxWidth
 * and maxHeight, and loads the image with Glide. It also subscribes a throttled click to one of
 * three click actions. An empty asset list is refilled in place with placeholder assets that show
 * only the placeholder logo.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braveno.R;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.utils.ImageUtils;
import com.braveno.blimcore.utils.PrivilegesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class WidgetRecyclerViewAdapter extends RecyclerView.Adapter<WidgetRecyclerViewAdapter.CardViewHolder> {

    public Context context;
    public List<Asset> assets;
    public String widgetType;

    /**
     * Card size in pixels, where the -1 default means no sizing. When set, it resizes the image
     * container, scales the premium icon and chooses the image orientation.
     */
    public int maxWidth = -1;
    public int maxHeight = -1;
    /**
     * Hex colour digits without the leading '#', which is added before Color.parseColor. An empty
     * string keeps the layout's background, and malformed digits make parseColor throw
     * IllegalArgumentException.
     */
    public String backgroundColorHex = "";

    /**
     * This field is static, so every adapter shares it. Each constructor and each bind with both
     * sizes positive overwrite it, and the last write applies to all instances.
     */
    public static String imageProfileKey;

    public WidgetRecyclerViewAdapter(Context context, List<Asset> assets, String widgetType) {
        this.context = context;
        this.widgetType = widgetType;
        this.assets = assets;
        if (isResumePlayWidget()) {
            imageProfileKey = this.context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI);
        } else {
            imageProfileKey = this.context.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI);
        }
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        android.view.View view;
        if (isResumePlayWidget()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_continue_watching, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
        }

        // Only maxWidth decides whether the container is resized. maxHeight is copied as is, and
        // its -1 default equals ViewGroup.LayoutParams.MATCH_PARENT.
        if (maxWidth > 0) {
            ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.image_card_container).getLayoutParams();
            layoutParams.width = maxWidth;
            layoutParams.height = maxHeight;
            view.findViewById(R.id.image_card_container).setLayoutParams(layoutParams);}

        if (!backgroundColorHex.isEmpty()) {
            view.findViewById(R.id.image_card_container).setBackgroundColor(Color.parseColor("#".concat(backgroundColorHex)));
        }

        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        Asset asset = assets.get(position);

        Integer placeHolder = R.drawable.ic_placeholder_logo;

        String imageUrl = null;
        // Starts from the widget type, and is replaced below when both card sizes are positive.
        boolean isPortrait = !isResumePlayWidget();


        // Placeholder assets from getItemCount and assets with a null entity skip everything here
        // and show only the placeholder logo.
        if (asset.getEntity() != null && !asset.getEntity().equals("Placeholder")) {

            // Premium icon
            if (PrivilegesUtils.INSTANCE.isUnregisteredUser(context)) {
                holder.imageCardPremiumIcon.setVisibility(View.VISIBLE);
            } else if (PrivilegesUtils.INSTANCE.isPaidUser(context)) {
                holder.imageCardPremiumIcon.setVisibility(View.GONE);
            } else if (asset.getPrivileges().isEmpty()) {
                holder.imageCardPremiumIcon.setVisibility(View.GONE);
            } else if (!asset.getPrivileges().contains(PrivilegesUtils.INSTANCE.getUserTier(context))) {
                holder.imageCardPremiumIcon.setVisibility(View.VISIBLE);
            }
            // Premium overlay
            if (holder.imageCardPremiumIcon.getVisibility() == View.VISIBLE) {
                if (maxWidth > 0) {
                    float premiumIconSizeFactor;

                    // Any ratio under 1.2 counts as portrait. For example, 300x450 gives a ratio
                    // of 0.67 and a factor of 0.138, so the icon is 41 px wide and 82 px tall with
                    // a 45 px top margin. 640x360 gives 1.78 and a factor of 0.07, so the icon is
                    // 44 by 88 with a 36 px top margin.
                    float aspectRatio = (float) maxWidth / (float) maxHeight;
                    boolean isPortraitCard = (aspectRatio < 1.2 || maxWidth < maxHeight);

                    if (isPortraitCard) {
                        if (isPortraitCard && maxHeight > 1000) {
                            premiumIconSizeFactor = 0.13f;
                        } else {
                            premiumIconSizeFactor = 0.138f;
                        }
                    } else {
                        premiumIconSizeFactor = 0.07f;
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageCardPremiumIcon.getLayoutParams();
                    layoutParams.width = (int) (maxWidth * premiumIconSizeFactor);
                    layoutParams.height = layoutParams.width * 2;
                    layoutParams.topMargin = (int) (maxHeight * 0.1);
                    holder.imageCardPremiumIcon.setLayoutParams(layoutParams);
                }
            }

            if (maxWidth > 0 && maxHeight > 0) {
                // A card with equal sides counts as landscape. This overwrites the shared static
                // key as well as the local flag.
                if (maxWidth >= maxHeight) {
                    imageProfileKey = context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI);
                    isPortrait = false;
                } else {
                    imageProfileKey = context.getString(R.string.IMAGE_PROFILE_PORTRAIT_DENSITY_HDPI);
                    isPortrait = true;
                }
            }

            // The parent show's pictures are tried first. If they give a null URL or throw a
            // NullPointerException, the asset's own pictures are tried next.
            if (asset.getParentShow() != null) {
                try {
                    imageUrl = ImageUtils.getPicture(asset.getParentShow().getPictures(), imageProfileKey, isPortrait);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }


            if (imageUrl == null) {
                try {
                    imageUrl = ImageUtils.getPicture(asset, imageProfileKey, isPortrait);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // With no URL, the placeholder logo is centre-cropped. A found URL loads as a bitmap,
            // shows the placeholder while loading and is fitted with CenterInside.
            if (imageUrl == null) {
                com.bumptech.glide.Glide.with(context).load(placeHolder).apply(new com.bumptech.glide.request.RequestOptions().transform(new CenterCrop())).into(holder.imageCard);
            } else {
                com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
                requestBuilder = requestBuilder.load(imageUrl);
                requestBuilder.apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_placeholder_logo).transform(new com.bumptech.glide.load.resource.bitmap.CenterInside())).into(holder.imageCard);
            }

            if (isResumePlayWidget()) {
                // Each bind subscribes a new click stream on the recycled image view. The
                // one-second throttleFirst here and the ClickUtils check inside the action both
                // limit repeated taps.
                RxView.clicks(holder.imageCard).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new WidgetAssetClickAction(this, asset));

                // Handle seekbar progress
                if (asset.getView() != null && asset.getView().getPosition() != null) {
                    holder.seekBarProgress.setVisibility(android.view.View.VISIBLE);
                    // Progress is a whole percent computed in int arithmetic. For example,
                    // position 1200 against duration 3600 gives 120000 / 3600 = 33. A null or zero
                    // duration is caught and leaves the bar at 0.
                    long factor = 0L;
                    try {
                        factor = asset.getView().getPosition().intValue() * 100 / asset.getDuration().intValue();
                    } catch (NullPointerException | ArithmeticException e) {
                        e.printStackTrace();
                    }
                    holder.seekBarProgress.setProgress((int) factor);
                }

                // Handle text assets progress
                if (asset.getParentShow() != null && asset.getParentShow().getTitleEditorial() != null) {
                    if (holder.textProgress != null) {
                        // Fills the episode and season template, and assumes the asset has a
                        // parent season whenever it has an episode number. An asset without an
                        // episode number gets an empty label.
                        String progressText = "";
                        if (asset.getEpisodeNumber() != null) {
                            progressText = context.getString(R.string.continue_watching_progress_test_v2)
                                    .replace("{episode}", asset.getEpisodeNumber().toString())
                                    .replace("{season}", asset.getParentSeason().getNumber().toString());
                        }

                        holder.textProgress.setText(progressText);
                    }
                } else if (asset.getTitleEditorial() != null) {
                    if (holder.textProgress != null && asset.getView() != null) {
                        try {
                            // The difference is divided by 60 and truncated. For example, 3600 -
                            // 1200 gives 40, shown as "40 min restantes". A difference under 60
                            // gives 0, so the editorial title is shown instead, as it is when an
                            // exception is caught.
                            int remainingMinutes = (asset.getDuration().intValue() - asset.getView().getPosition().intValue()) / 60;
                            if (remainingMinutes > 0) {
                                String progressText = String.format(Locale.ROOT, "%d min restantes", remainingMinutes);
                                holder.textProgress.setText(progressText);
                            } else {
                                holder.textProgress.setText(asset.getTitleEditorial());
                            }
                        } catch (NullPointerException | ArithmeticException e) {
                            e.printStackTrace();
                            holder.textProgress.setText(asset.getTitleEditorial());
                        }
                    }
                } else {
                    // Resume assets with neither title also get WidgetAssetFragmentClickAction
                    // subscribed, in addition to the click subscribed above, and the seek bar is
                    // hidden.
                    RxView.clicks(holder.imageCard).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new WidgetAssetFragmentClickAction(this, asset));
                    holder.seekBarProgress.setVisibility(android.view.View.INVISIBLE);
                }
            } else {
                // Non-resume widgets open assets through WidgetAssetDetailClickAction and always
                // hide the seek bar.
                RxView.clicks(holder.imageCard).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new WidgetAssetDetailClickAction(this, asset));
                holder.seekBarProgress.setVisibility(android.view.View.INVISIBLE);
            }
        } else {
            com.bumptech.glide.Glide.with(context).load(placeHolder).apply(new com.bumptech.glide.request.RequestOptions().transform(new CenterCrop())).into(holder.imageCard);
        }
    }

    @Override
    public int getItemCount() {

        // The caller's list is changed in place, so it must support clear and addAll. The loop
        // runs from i = 0 through 10, so it adds eleven placeholders and the count becomes 11.
        if (assets.size() == 0) {
            List<Asset> list = new ArrayList<>();

            for (int i = 0; i <= 10; i++) {
                Asset asset = new Asset();
                asset.setEntity("Placeholder");
                list.add(asset);
            }
            assets.clear();
            assets.addAll(list);
        }

        return assets.size();
    }

    /**
     * Null-safe: any type other than exactly "resumePlayWidget" counts as a regular widget.
     */
    public final boolean isResumePlayWidget() {
        return widgetType != null && widgetType.equals("resumePlayWidget");
    }

    /**
     * textProgress is optional in the binding, so it can be null. Every other bound view must
     * exist in whichever card layout was inflated.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_card) public ImageView imageCard;
        @BindView(R.id.image_card_premium_icon) public ImageView imageCardPremiumIcon;
        @BindView(R.id.seekbar_asset_progress) public SeekBar seekBarProgress;
        @Nullable @BindView(R.id.text_asset_progress) public TextView textProgress;

        public CardViewHolder(android.view.View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
