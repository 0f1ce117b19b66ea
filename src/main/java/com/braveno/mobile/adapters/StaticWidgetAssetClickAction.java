/*
 * Opens an asset when a static widget card is tapped, after a one-second debounce kept in the
 * shared ClickUtils.lastClickTime. Inside AssetActivity it replaces the detail container's
 * fragment with a new AssetFragment. From any other screen it starts AssetActivity with the id
 * under "assetId".
 */
package com.braveno.mobile.adapters;

import android.content.Intent;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.braveno.R;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.mobile.activities.AssetActivity;
import com.braveno.mobile.fragments.AssetFragment;

import utils.ClickUtils;

public class StaticWidgetAssetClickAction implements rx.functions.Action1<Void> {
    public final StaticWidgetRecyclerViewAdapter adapter;
    public final Asset asset;

    public StaticWidgetAssetClickAction(StaticWidgetRecyclerViewAdapter adapter, Asset asset) {
        this.adapter = adapter;
        this.asset = asset;
    }

    @Override
    public void call(Void unused) {
        // Ignore clicks that come within a second of the previous one
        boolean isFastClick;
        // The timestamp moves only on accepted clicks, so a burst of taps does not extend the
        // window. For example, if a click is accepted at 5000 ms, a tap at 5800 is dropped. A tap
        // at 6000 is accepted, because 6000 - 5000 is not below 1000.
        if (SystemClock.elapsedRealtime() - ClickUtils.lastClickTime < 1000L) {
            isFastClick = true;
        } else {
            ClickUtils.lastClickTime = SystemClock.elapsedRealtime();
            isFastClick = false;
        }
        if (!isFastClick) {
            // This cast requires adapter.context to be a FragmentActivity. The check below
            // compares only the simple class name, so a subclass of AssetActivity takes the Intent
            // path instead.
            FragmentActivity activity = (FragmentActivity) adapter.context;
            if (activity.getClass().getSimpleName().equals("AssetActivity")) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_asset_detail_container, AssetFragment.newInstance(asset.getId(), false, false), "AssetFragment");
                fragmentTransaction.commit();
            } else {
                Intent intent = new Intent(adapter.context, AssetActivity.class);
                intent.putExtra("assetId", asset.getId());
                adapter.context.startActivity(intent);
            }
        }
    }
}
