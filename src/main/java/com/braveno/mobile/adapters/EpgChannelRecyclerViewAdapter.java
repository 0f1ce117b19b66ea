/*
 * Shows one logo row per EPG channel and chooses an image version for each channel. Channels the
 * user's tier may not access get a lock icon. The logo is loaded through Glide as a bitmap into a
 * custom target built with this adapter and the holder. Clicks on a logo are wired when the row is
 * attached to the window and go to a channel click handler built with the adapter and holder.
 */
package com.braveno.mobile.adapters;

import com.jakewharton.rxbinding.view.RxView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callbacks2.ChannelClickHandler;

import callbacks.EpgCallback;
import callbacks.ImageViewProvider;

import com.braveno.R;
import com.braveno.blimcore.data.models.asset.Version;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.utils.PrivilegesUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class EpgChannelRecyclerViewAdapter extends RecyclerView.Adapter {

    public final List<Channel> channels;
    public List<ImageViewProvider> holderList;
    public Context context;
    public EpgCallback callback;

    /**
     * Exposes its logo view through ImageViewProvider so other components can reach it without
     * knowing the holder type.
     */
    public static class ChannelHolder extends RecyclerView.ViewHolder implements ImageViewProvider {
        @BindView(R.id.item_epg_channel)
        public ImageView imageView;

        @BindView(R.id.item_epg_channel_lock)
        public ImageView imageViewLock;

        public ChannelHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public ImageView getImageView() {
            return imageView;
        }
    }

    public EpgChannelRecyclerViewAdapter(Context context, List<Channel> channels, EpgCallback callback) {
        this.context = context;
        this.channels = channels;
        holderList = new ArrayList<>();
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_channel, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelHolder channelHolder = (ChannelHolder) holder;

        String imageProfileLink = null;
        List<Version> versions = channels.get(position).getPicture().getVersions();

        // The first version whose profile is "h6" wins; with versions at profiles a, h6, h6 the
        // second version's link is used.
        for (int i = 0; i < versions.size(); i++) {
            if (versions.get(i).getProfile().equals("h6")) {
                imageProfileLink = versions.get(i).getLink();
                break;
            }
        }

        // Without an "h6" version the fallback index is min(3, size - 1): five versions give index
        // 3, two give index 1, and an empty list leaves the link null.
        if (imageProfileLink == null && versions.size() > 0) {
            imageProfileLink = versions.get(Math.min(3, versions.size() - 1)).getLink();
        }

        // With a null context neither the lock nor the image is updated, so a recycled row keeps
        // its previous state.
        if (context != null) {
            String tier = PrivilegesUtils.INSTANCE.getUserTier(context);
            // The lock is shown when the channel's privilege list lacks the user's tier and hidden
            // otherwise, so both cases reset a recycled row.
            if (!channels.get(position).getPrivileges().contains(tier)) {
                channelHolder.imageViewLock.setVisibility(View.VISIBLE);
            } else {
                channelHolder.imageViewLock.setVisibility(View.GONE);
            }

            RequestBuilder<Bitmap> request = Glide.with(context)
                    .asBitmap();
            request.load(imageProfileLink);

            EpgChannelBitmapTarget target = new EpgChannelBitmapTarget(this, channelHolder);

            request.into(target);
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ChannelHolder channelHolder = (ChannelHolder) holder;

        // A new click subscription is made each time this holder is attached.
        RxView.clicks(channelHolder.imageView).subscribe(new ChannelClickHandler(this, channelHolder, 0));
    }


}
