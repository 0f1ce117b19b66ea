/*
 * Inflates the search result header layout and exposes its title TextView and a nullable title
 * string. Its ItemBinder methods are empty, so it keeps no model and releases nothing.
 */
package com.braveno.mobile.viewmodel.views.search

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.braveno.R
import app.ui.lifecycle.ItemBinder

@SuppressLint("ViewConstructor")
class SearchResultHeaderWidget(context: Context?) : LinearLayout(context), ItemBinder {

    @BindView(R.id.title_search_result)
    lateinit var textViewTitle: TextView

    var title: String? = null

    init {
        inflate(context, R.layout.item_search_result_header, this)
    }

    /**
     * ItemBinder implementation
     */
    override fun bind(model: Any?) {}
    override fun release() {}
    override fun onDestroy() {}
}
