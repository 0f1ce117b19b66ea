/*
 * Scans the widgets of the first zone of the owner's page and, for each resume-play or recommended
 * widget, subscribes a DynamicWidgetAction stream to the owner's hubsObserver. A null page, zones
 * or widgets list yields no subscriptions.
 */
package com.braveno.tv.fragments

import api.actions.DynamicWidgetAction
import com.braveno.blimcore.data.models.page.Widget
import rx.Observable
import rx.subscribeObserver
import rx.functions.Action0

class ResumeWidgetsLoader(val owner: ActivationFragment) : Action0 {

    override fun call() {

        val fragment = owner

        for (widget in fragment.page?.zones?.get(0)?.widgets ?: listOf()) {

            val isResumePlayWidget = widget.entity != null && widget.entity
                    .equals("resumePlayWidget")
            val isRecommendedWidget = widget.collection != null &&
                    (widget.collection!!.type.equals("recommendedStatic")
                            || widget.collection!!.type.equals("recommended"))

            if (isResumePlayWidget || isRecommendedWidget) {
                subscribeWidget(fragment, widget)
            }
        }
    }

    private fun subscribeWidget(fragment: ActivationFragment, widget: Widget) {
        val w = DynamicWidgetAction<Widget>(widget)
        // If subscriptions is null, the safe call skips the whole argument, so nothing is
        // subscribed; hubsObserver must be non-null.
        fragment.subscriptions?.add(Observable.unsafeCreate(w).onBackpressureBuffer().subscribeObserver(fragment.hubsObserver!!))
    }

}
