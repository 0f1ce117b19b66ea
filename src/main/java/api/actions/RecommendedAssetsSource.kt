package api.actions

import com.braveno.blimcore.data.managers.DynamicContentManager
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.page.Widget
import rx.Observable
import rx.Subscriber

/** The titles recommended to the signed-in profile (the API's recommendations), as one widget, then completes. */
object RecommendedAssetsSource : Observable.OnSubscribe<Widget> {
    override fun call(subscriber: Subscriber<in Widget>) {
        DynamicContentManager().retrieveRecommendedAssets(null, object : DynamicContentManager.DynamicContentCallback {
            override fun onSuccess(widget: Widget) {
                subscriber.onNext(widget)
                subscriber.onCompleted()
            }

            override fun onFailure(error: BlimError?) {
                subscriber.onError(BlimThrowable(error?.message ?: "recommendations", error ?: BlimError()))
            }
        })
    }
}
