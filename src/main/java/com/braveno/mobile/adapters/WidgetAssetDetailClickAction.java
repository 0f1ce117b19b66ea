/*
 * Opens the tapped widget asset, debounced by the one-second window in ClickUtils.lastClickTime
 * that the other widget click actions share. When the host screen is AssetActivity, the detail
 * container's fragment is replaced by a new AssetFragment for this asset. Anywhere else,
 * AssetActivity is started with the id as the "assetId" extra.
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

public class WidgetAssetDetailClickAction implements rx.functions.Action1<Void> {
    public final WidgetRecyclerViewAdapter adapter;
    public final Asset asset;

    public WidgetAssetDetailClickAction(WidgetRecyclerViewAdapter adapter, Asset asset) {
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
            ClickUtils.lastClickTime = SystemClock.elapsedRealtime();
            isFastClick = false;
        }
        if (!isFastClick) {
            // This cast requires adapter.context to be a FragmentActivity. The name check matches
            // only a class whose simple name is exactly AssetActivity.
            FragmentActivity activity = (FragmentActivity) adapter.context;
            if (activity.getClass().getSimpleName().equals("AssetActivity")) {
                try {
                    // An asset with a null id leaves the current fragment in place. The Intent
                    // branch below has no such check.
                    if (asset.getId() != null) {
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_asset_detail_container, AssetFragment.newInstance(asset.getId(), false, false), "AssetFragment");
                        fragmentTransaction.commit();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent(adapter.context, AssetActivity.class);
                intent.putExtra("assetId", asset.getId());
                adapter.context.startActivity(intent);
            }
        }
    }
}
