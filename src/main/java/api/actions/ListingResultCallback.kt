/*
 * Forwards a channel listing, which may be null, to the subscriber and completes, or ends the
 * stream with an error.
 */
package api.actions

import com.braveno.blimcore.data.managers.EpgManager
import com.braveno.blimcore.data.models.epg.Listing
import com.braveno.blimcore.data.models.error.BlimError
import com.braveno.blimcore.data.models.error.BlimThrowable

class ListingResultCallback(private val subscriber: rx.Subscriber<in Listing?>) : EpgManager.ListingCallback {

    override fun onSuccess(listing: Listing?) {
        subscriber.onNext(listing)
        subscriber.onCompleted()
    }

    override fun onFailure(e: BlimError?) {
        // With no error object, the message is "listingNullError" and an empty BlimError is
        // attached.
        subscriber.onError(BlimThrowable(e?.message ?: "listingNullError", e ?: BlimError()))
    }

}
