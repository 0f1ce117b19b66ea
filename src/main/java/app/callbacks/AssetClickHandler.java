/*
 * Handles an asset tap: the asset's deep link is tried first, and AssetActivity is the fallback.
 */
package app.callbacks;

import android.content.Intent;

import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.common.utils.DeepLinkManager;
import com.braveno.mobile.activities.AssetActivity;
import com.braveno.mobile.activities.MainActivity;

public final class AssetClickHandler implements kotlin.jvm.functions.Function1 {

    public final MainActivity activity;

    public AssetClickHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object args) {
        Asset asset = (Asset) args;
        boolean handled;
        // own deep links are opened in place, anything else shows the asset screen
        if (asset.getDeepLink() != null && asset.getDeepLink().contains("www.braveno.com")) {
            // If DeepLinkManager reports false, the asset screen still opens below.
            handled = DeepLinkManager.handleDeepLink(asset.getDeepLink());
        } else {
            handled = false;
        }
        if (!handled) {
            Intent intent = new Intent(activity.getApplicationContext(), AssetActivity.class);
            intent.putExtra("assetId", asset.getId());
            activity.startActivity(intent);
        }
        // The Function1 result is unused, so null is returned.
        return null;
    }
}
