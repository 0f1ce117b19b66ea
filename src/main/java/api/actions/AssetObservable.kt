package api.actions

import android.content.Context
import com.braveno.blimcore.data.models.asset.Asset
import rx.Observable

/**
 * The asset detail page's source: fetches the asset with this id (or reads the offline copy when
 * there is no connection) and keeps it for offline use, through AssetAction.
 */
class AssetObservable(assetId: Int, context: Context) : Observable<Asset>(AssetAction<Asset>(assetId, true))
