/*
 * Handles two unrelated click streams in one RxJava action, chosen by an integer kind. Kind 0
 * treats the stored objects as an EPG channel adapter and its row holder, and passes the tapped
 * channel to the adapter's callback. Any other kind treats them as a player fragment and ad info.
 * In that case it logs an ad-selection analytics event and opens the ad's click-through link with
 * a VIEW intent.
 */
package app.callbacks2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.CustomEventType;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.data.models.epg.Channel;
import com.braveno.blimcore.utils.PrivilegesUtils;
import com.braveno.mobile.activities.PlayerActivity;
import com.braveno.mobile.adapters.EpgChannelRecyclerViewAdapter;
import com.braveno.mobile.fragments.BlimPlayerFragment;

import java.util.HashMap;

import app.ads2.AdBreakManager;
import rx.functions.Action1;

public final class ChannelClickHandler implements Action1 {

    /**
     * Decides how the two untyped fields are cast in call(); pairing the wrong objects with a kind
     * fails with a ClassCastException at click time.
     */
    public final int kind;
    public final Object channelAdapter;
    public final Object channelHolder;

    public ChannelClickHandler(Object epgChannelRecyclerViewAdapter, Object channelHolder, int kind) {
        this.kind = kind;
        this.channelAdapter = epgChannelRecyclerViewAdapter;
        this.channelHolder = channelHolder;
    }

    @Override
    public void call(Object object) {
        switch (kind) {
            case 0: {
                EpgChannelRecyclerViewAdapter epgChannelRecyclerViewAdapter = (EpgChannelRecyclerViewAdapter) channelAdapter;
                EpgChannelRecyclerViewAdapter.ChannelHolder channelHolder = (EpgChannelRecyclerViewAdapter.ChannelHolder) this.channelHolder;
                Void v = (Void) object;
                // Only reports the tap when the holder's current adapter position is below the
                // channel count, so a row past the end of the list is ignored.
                if (epgChannelRecyclerViewAdapter.channels.size() > channelHolder.getAdapterPosition()) {
                    Channel channel = epgChannelRecyclerViewAdapter.channels.get(channelHolder.getAdapterPosition());
                    epgChannelRecyclerViewAdapter.callback.onChannelTapped(channel, 0);
                }
                break;
            }
            default: {
                BlimPlayerFragment blimPlayerFragment2 = (BlimPlayerFragment) channelAdapter;
                AdBreakManager.AdPlayerInfo adPlayerInfo2 = (AdBreakManager.AdPlayerInfo) channelHolder;
                Void v = (Void) object;
                BlimPlayerFragment fragment = blimPlayerFragment2;
                AdBreakManager.AdPlayerInfo adPlayerInfo = adPlayerInfo2;
                try {
                    // Set before the event and the intent, so it stays set even when no activity
                    // can open the link.
                    PlayerActivity.suppressPip = true;
                    // The analytics event fires only when getContext() is non-null. The link is opened
                    // either way.
                    if (fragment.getContext() != null) {
                        HashMap<String, Object> adPlayerEventVariables = new HashMap<>();
                        adPlayerEventVariables.put("eventType", CustomEventType.Other);
                        adPlayerEventVariables.put("eventName", "didSelectPlayerAd");
                        // The event carries the event type, a fixed name and the user's tier, and
                        // is sent under the fragment's player tag.
                        adPlayerEventVariables.put("userTier", PrivilegesUtils.INSTANCE.getUserTier(fragment.getContext()));
                        BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, adPlayerEventVariables, fragment.playerTag);
                    }
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(adPlayerInfo.getClickThroughLink()));
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
