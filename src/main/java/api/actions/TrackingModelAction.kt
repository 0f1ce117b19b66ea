package api.actions

import com.braveno.blimcore.data.managers.AdsManager
import com.braveno.blimcore.data.models.ads.service.TrackingModel

import oc.c_2
import oc.g

class TrackingModelAction(val trackingId: String) : c_2.a_2<TrackingModel> {
    /**
     * One tracking-model request per subscription, keyed by trackingId.
     */
    override fun call_2(subscriber: g<in TrackingModel>) {
        AdsManager().retrieveTrackingModel(trackingId, TrackingCallback(subscriber))
    }
}
