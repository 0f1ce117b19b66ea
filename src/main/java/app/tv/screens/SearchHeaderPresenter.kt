/*
 * Turns the details overview row presenter into a passive search header. Each row view holder it
 * creates gets a full-width details area 150 dp high. Its search field and root view can't take
 * focus, and its search container is hidden.
 */
package app.tv.screens

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.leanback.widget.RowPresenter as c1_2
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter as s_2
import androidx.leanback.widget.Presenter as v0_2
import app.tv.VoiceSearchPresenter
import utils.DimensionUtils
import com.braveno.R

class SearchHeaderPresenter(voiceSearchPresenter: VoiceSearchPresenter, presenter: v0_2): s_2(presenter) {
    override fun createRowViewHolder(parent: ViewGroup): c1_2.ViewHolder {
        val viewHolder = super.createRowViewHolder(parent)
        // The lookups use ids from the base presenter's layout; if one is missing, the non-null
        // use here throws.
        val detailsRoot: FrameLayout = viewHolder.view.findViewById(R.id.details_root)

        // dpToPx converts 150 dp into pixels for the current screen density before it is used as
        // the height.
        detailsRoot.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(150))

        val textSearch = viewHolder.view.findViewById<EditText>(R.id.edit_search)
        textSearch.isFocusable = false

        viewHolder.view.isFocusable = false

        val searchContainer = viewHolder.view.findViewById<LinearLayout>(R.id.search_container)
        searchContainer.visibility = View.GONE

        return viewHolder
    }
}
