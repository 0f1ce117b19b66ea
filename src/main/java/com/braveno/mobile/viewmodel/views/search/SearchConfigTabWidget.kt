/*
 * Inflates a tab layout and a wrap-content view pager into this relative layout and acts as an
 * ItemBinder that passes a map model on to the pager's page views. bind reacts only to MutableMap
 * models and ignores any other model; release does nothing, and onDestroy ends the widget's
 * composite subscription.
 */
package com.braveno.mobile.viewmodel.views.search

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import butterknife.BindView
import com.braveno.R
import com.braveno.blimcore.data.models.search.SearchConfig
import com.braveno.mobile.views.WrapContentViewPager
import com.google.android.material.tabs.TabLayout
import rx.subscriptions.CompositeSubscription
import app.ui.lifecycle.ItemBinder

@SuppressLint("ViewConstructor")
class SearchConfigTabWidget(context: Context?) : RelativeLayout(context), ItemBinder {

    @BindView(R.id.tab_layout)
    lateinit var tabLayout: TabLayout

    @BindView(R.id.view_pager)
    lateinit var viewPager: WrapContentViewPager

    private val subscriptions = CompositeSubscription()

    var searchConfig: SearchConfig? = null

    var pageOffset: Int = 0
    var selectedIndex: Int = 0

    init {
        inflate(context, R.layout.item_config_search_tab_container, this)
    }

    /**
     * ItemBinder implementation
     */
    override fun bind(model: Any?) {
        // Only map models are forwarded, and pages that are not ItemBinders are skipped, so this
        // widget does no binding of its own.
        if (model is MutableMap<*, *>) {
            // Forward the model to every page that can bind it
            for (i in 0..viewPager.childCount) {
                val item: View? = viewPager.getChildAt(i)
                if (item is ItemBinder) item.bind(model)
            }
        }
    }

    override fun release() {}

    override fun onDestroy() {
        // With RxJava 1, a CompositeSubscription that has been unsubscribed also unsubscribes
        // anything added to it later, so this must be the last call.
        subscriptions.unsubscribe()
    }

}
