/*
 * Requests one page of a collection by id, offset and limit, and lets CollectionResultCallback
 * emit the result.
 */
package api.actions

import com.braveno.blimcore.data.managers.CollectionManager
import com.braveno.blimcore.data.models.page.Collection

class CollectionAction<T>(private val collectionId: String, private val offset: Int, private val limit: Int) : rx.Observable.OnSubscribe<T> {

    override fun call(subscriber: rx.Subscriber<in T>) {
        val collectionManager = CollectionManager()
        // Unchecked cast: T must accept a Collection. A new manager is created for each
        // subscription.
        collectionManager.getCollection(collectionId, offset, limit, CollectionResultCallback(subscriber as rx.Subscriber<in Collection?>))
    }
}
