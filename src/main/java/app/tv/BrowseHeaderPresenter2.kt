package app.tv

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.RowHeaderPresenter as b1
import androidx.leanback.widget.Presenter as v0_2
import androidx.leanback.widget.Row as z0_2

import com.braveno.R

/**
 * Header presenter for browse rows that starts each header unselected and makes a header
 * unfocusable when its name is empty, so focus skips blank headers.
 */
class BrowseHeaderPresenter2 : b1() {
    override fun onCreateViewHolder(parent: ViewGroup): b1.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.tv_browse_header_item, parent, false)
        val viewHolder = b1.ViewHolder(v)
        // Level 0 is set and then applied at once, so a new header starts in its unselected look.
        setSelectLevel(viewHolder, 0f)
        onSelectLevelChanged(viewHolder)

        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: v0_2.ViewHolder?, item: Any?) {
        super.onBindViewHolder(viewHolder, item)

        val title = if (item == null) null else (item as z0_2).headerItem
        val headerViewHolder = viewHolder as b1.ViewHolder?

        if (title != null) {
            if (title.name == "") {
                headerViewHolder?.view?.isFocusable = false
            } else {
                headerViewHolder?.view?.isFocusable = true
            }
        }
    }
}
