package com.braveno.mobile.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;

import com.braveno.R;

    /**
     * Assigns each ChannelHolder field from the inflated item view by id, passing the field name
     * with it. All seven go through the same two-step lookup, unlike textProgress in the card
     * binding, which starts from a plain findViewById.
     */
    public class LiveChannelRecyclerViewAdapter$ChannelHolder_ViewBinding implements Unbinder {
        public LiveChannelRecyclerViewAdapter$ChannelHolder_ViewBinding(LiveChannelRecyclerViewAdapter.ChannelHolder channelHolder, View view) {
            channelHolder.relativeLayoutLeft = o1.c_2.b(o1.c_2.c(view, R.id.item_live_channel_left, "field 'relativeLayoutLeft'"), R.id.item_live_channel_left, "field 'relativeLayoutLeft'", RelativeLayout.class);
            channelHolder.linearLayoutRight = o1.c_2.b(o1.c_2.c(view, R.id.item_live_channel_right, "field 'linearLayoutRight'"), R.id.item_live_channel_right, "field 'linearLayoutRight'", LinearLayout.class);
            channelHolder.imageViewChannel = o1.c_2.b(o1.c_2.c(view, R.id.item_live_channel, "field 'imageViewChannel'"), R.id.item_live_channel, "field 'imageViewChannel'", ImageView.class);
            channelHolder.textViewChannelTitle = o1.c_2.b(o1.c_2.c(view, R.id.item_live_channel_title, "field 'textViewChannelTitle'"), R.id.item_live_channel_title, "field 'textViewChannelTitle'", TextView.class);
            channelHolder.textViewProgramTitle = o1.c_2.b(o1.c_2.c(view, R.id.item_live_program_title, "field 'textViewProgramTitle'"), R.id.item_live_program_title, "field 'textViewProgramTitle'", TextView.class);
            channelHolder.imageViewInfo = o1.c_2.b(o1.c_2.c(view, R.id.item_live_info, "field 'imageViewInfo'"), R.id.item_live_info, "field 'imageViewInfo'", ImageView.class);
            channelHolder.seekBarProgress = o1.c_2.b(o1.c_2.c(view, R.id.item_live_progress, "field 'seekBarProgress'"), R.id.item_live_progress, "field 'seekBarProgress'", AppCompatSeekBar.class);
        }
    }
