package app.tv

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.leanback.widget.b1
import androidx.leanback.widget.v0_2
import androidx.leanback.widget.z0_2

import com.braveno.R

class BrowseHeaderPresenter2 : b1() {
    override fun d(parent: ViewGroup): b1.a_2 {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.tv_browse_header_item, parent, false)
        val viewHolder = b1.a_2(v)
        viewHolder.b = 0f
        h(viewHolder)

        return viewHolder
    }

    override fun c(viewHolder: v0_2.a_2?, item: Any?) {
        super.c(viewHolder, item)

        // A null item or null a leaves focusability as the base class set it.
        val title = if (item == null) null else (item as z0_2).a
        val headerViewHolder = viewHolder as b1.a_2?

        if (title != null) {
            // Headers whose b is an empty string cannot take focus, so focus passes over them.
            if (title.b == "") {
                headerViewHolder?.a?.isFocusable = false
            }
        }
    }
}
