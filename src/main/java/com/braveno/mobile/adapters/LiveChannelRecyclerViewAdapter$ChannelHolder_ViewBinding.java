/*
 * Fills the seven view fields of a LiveChannelRecyclerViewAdapter.ChannelHolder from an inflated
 * channel row, matching each field to its view id. ChannelHolder's ButterKnife.bind call reaches
 * this constructor, so the fields are set before the holder's constructor goes on to disable the
 * seek bar.
 */
package com.braveno.mobile.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

    public class LiveChannelRecyclerViewAdapter$ChannelHolder_ViewBinding implements Unbinder {
        /**
         * Each lookup uses findRequiredView, so a row layout missing any of these ids throws
         * instead of leaving a field null. castView throws if the found view is not the named
         * class, and the quoted field name appears in those messages.
         */
        public LiveChannelRecyclerViewAdapter$ChannelHolder_ViewBinding(LiveChannelRecyclerViewAdapter.ChannelHolder channelHolder, View view) {
            channelHolder.relativeLayoutLeft = Utils.castView(Utils.findRequiredView(view, R.id.item_live_channel_left, "field 'relativeLayoutLeft'"), R.id.item_live_channel_left, "field 'relativeLayoutLeft'", RelativeLayout.class);
            channelHolder.linearLayoutRight = Utils.castView(Utils.findRequiredView(view, R.id.item_live_channel_right, "field 'linearLayoutRight'"), R.id.item_live_channel_right, "field 'linearLayoutRight'", LinearLayout.class);
            channelHolder.imageViewChannel = Utils.castView(Utils.findRequiredView(view, R.id.item_live_channel, "field 'imageViewChannel'"), R.id.item_live_channel, "field 'imageViewChannel'", ImageView.class);
            channelHolder.textViewChannelTitle = Utils.castView(Utils.findRequiredView(view, R.id.item_live_channel_title, "field 'textViewChannelTitle'"), R.id.item_live_channel_title, "field 'textViewChannelTitle'", TextView.class);
            channelHolder.textViewProgramTitle = Utils.castView(Utils.findRequiredView(view, R.id.item_live_program_title, "field 'textViewProgramTitle'"), R.id.item_live_program_title, "field 'textViewProgramTitle'", TextView.class);
            channelHolder.imageViewInfo = Utils.castView(Utils.findRequiredView(view, R.id.item_live_info, "field 'imageViewInfo'"), R.id.item_live_info, "field 'imageViewInfo'", ImageView.class);
            channelHolder.seekBarProgress = Utils.castView(Utils.findRequiredView(view, R.id.item_live_progress, "field 'seekBarProgress'"), R.id.item_live_progress, "field 'seekBarProgress'", AppCompatSeekBar.class);
        }

        /**
         * Does nothing, so the holder's fields keep their views after unbinding.
         */
        @Override // butterknife.Unbinder
        public void unbind() {
        }
    }
