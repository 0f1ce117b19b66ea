package api.actions

import com.braveno.blimcore.data.models.asset.Asset
import rx.Observable

/**
 * Loads one asset by id for the home-screen channel's programmes and previews: AssetAction, not kept
 * for offline.
 */
class AssetLoadAction(assetId: Int?) : Observable.OnSubscribe<Asset> by AssetAction<Asset>(assetId, false)
