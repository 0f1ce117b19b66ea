/*
 * Each subscription asks a new AdsManager for the tracking model of one id, and TrackingCallback
 * turns the answer into onNext and onCompleted, or into onError.
 */
package api.actions

import com.braveno.blimcore.data.managers.AdsManager
import com.braveno.blimcore.data.models.ads.service.TrackingModel

import rx.Observable
import rx.Subscriber

class TrackingModelAction(val trackingId: String) : Observable.OnSubscribe<TrackingModel> {
    override fun call(subscriber: Subscriber<in TrackingModel>) {
        AdsManager().retrieveTrackingModel(trackingId, TrackingCallback(subscriber))
    }
}
