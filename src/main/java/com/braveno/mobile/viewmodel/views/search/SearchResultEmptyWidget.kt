/*
 * Shows one title for an empty search result. The caller sets mTitle and then calls bindTitle,
 * which binds the views and writes the title, returning the widget for chaining.
 */
package com.braveno.mobile.viewmodel.views.search

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import app.ui.lifecycle.ItemBinder

@SuppressLint("ViewConstructor")
class SearchResultEmptyWidget(context: Context?) : LinearLayout(context), ItemBinder {

    @BindView(R.id.title_search_result)
    lateinit var textViewTitle: TextView

    /**
     * Must be set before bindTitle; if it is unset, reading it throws and the text keeps its
     * inflated value.
     */
    lateinit var mTitle: String

    init {
        inflate(context, R.layout.item_search_result_empty, this)
    }

    /**
     * ItemBinder implementation
     */
    override fun bind(o: Any?) {}
    override fun release() {}
    override fun onDestroy() {}

    fun bindTitle(): SearchResultEmptyWidget {
        try {
            // Views are bound here rather than in init, so textViewTitle can only be used after
            // this call.
            ButterKnife.bind(this, this)
            textViewTitle.text = mTitle
        } catch (e: java.lang.Exception) {
        }
        return this
    }
}
