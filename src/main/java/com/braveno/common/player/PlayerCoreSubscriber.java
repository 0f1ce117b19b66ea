/*
 * Handles the ad gate result for the player core held by the callback owner. When the gate emits,
 * the owner's position is saved as the resume point and playback starts. On emission or error, the
 * core's gate subscription is unsubscribed and cleared to null.
 */
package com.braveno.common.player;

import java.util.List;

import android.util.Log;

import app.ads2.AdBreakManager;

import rx.Observer;

public class PlayerCoreSubscriber implements Observer<List<AdBreakManager.AvailInfo>> {

    public final BlimPlayerCore.PlayerCoreCallback owner;

    public PlayerCoreSubscriber(final BlimPlayerCore.PlayerCoreCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(final Throwable e) {
        Log.e("PlayerCoreSubscriber", "Ad gate failed", e);
        BlimPlayerCore core = owner.core;
        if (core.gateSubscription != null) {
            core.gateSubscription.unsubscribe();
            core.gateSubscription = null;
        }
    }

    @Override
    public void onNext(final List<AdBreakManager.AvailInfo> gatePosition) {

        // Android TV saves through a different method; both branches store the owner's position
        // with the save flag set to true.
        if (owner.core.isAndroidTv()) {
            owner.core.savePlaybackPosition(true, 1, owner.position);
        } else {
            owner.core.saveResumePosition(true, owner.position, true);
        }
        owner.core.player.setPlayWhenReady(true);
        BlimPlayerCore core = owner.core;
        if (core.gateSubscription != null) {
            core.gateSubscription.unsubscribe();
            core.gateSubscription = null;
        }
    }
}
