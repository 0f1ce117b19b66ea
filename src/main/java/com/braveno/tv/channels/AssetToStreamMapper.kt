/*
 * Passes movie assets through unchanged; any other asset is swapped for its episode, loaded on an
 * IO thread and delivered on the main thread.
 */
package com.braveno.tv.channels

import com.braveno.blimcore.data.models.asset.Asset
import api.actions.AssetAction
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.internal.util.ScalarSynchronousObservable
import rx.schedulers.Schedulers

object AssetToStreamMapper : Func1<Asset, Observable<Asset>> {
    override fun call(asset: Asset): Observable<Asset> {
        if (asset.category == "movie") {
            return ScalarSynchronousObservable.create(asset)
        } else {
            // Uses the current episode if set, otherwise the first episode of the first season,
            // which must then exist.
            return Observable.create(AssetAction<Asset>(asset.currentEpisode?.id
                    ?: asset.seasons[0].episodes[0].id, false))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

        }
    }
}
