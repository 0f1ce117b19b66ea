/*
 * Starts AssetActivity for the tapped asset, passing its id under "assetId". Taps that come within
 * a second of the last accepted click in the shared ClickUtils.lastClickTime are ignored.
 */
package com.braveno.mobile.adapters;

import android.content.Intent;
import android.os.SystemClock;

import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.mobile.activities.AssetActivity;

import utils.ClickUtils;

public class WidgetAssetClickAction implements rx.functions.Action1<Void> {
    public final WidgetRecyclerViewAdapter adapter;
    public final Asset asset;

    public WidgetAssetClickAction(WidgetRecyclerViewAdapter adapter, Asset asset) {
        this.adapter = adapter;
        this.asset = asset;
    }

    @Override
    public void call(Void unused) {
        // Ignore clicks that come within a second of the previous one
        boolean isFastClick;
        if (SystemClock.elapsedRealtime() - ClickUtils.lastClickTime < 1000L) {
            isFastClick = true;
        } else {
            // Only accepted clicks update the timestamp, so repeated fast taps do not push the
            // next accepted click further out.
            ClickUtils.lastClickTime = SystemClock.elapsedRealtime();
            isFastClick = false;
        }
        if (!isFastClick) {
            Intent intent = new Intent(adapter.context, AssetActivity.class);
            intent.putExtra("assetId", asset.getId());
            adapter.context.startActivity(intent);
        }
    }
}
