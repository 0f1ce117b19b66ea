/*
 * Stores each emitted value on the owner's page field, cast to a nullable Page.
 */
package com.braveno.tv.fragments

import com.braveno.blimcore.data.models.page.Page
import rx.functions.Action1

class PageResultConsumer<T>(val owner: ActivationFragment) : Action1<T> {

    override fun call(page: T) {
        owner.page = page as Page?
    }

}
