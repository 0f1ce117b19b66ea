/*
 * Turns search results into a flat list of typed rows and draws each row with its own view holder.
 * buildRows walks the optional title, each collection and the optional genre category, appending
 * RowContainer entries under consecutive integer keys. Grid collections are split into rows of
 * columnCount assets, with ad rows placed between them. getItemViewType reports a row's RowType
 * ordinal, onCreateViewHolder inflates the layout for that ordinal, and onBindViewHolder fills it
 * from the row's content. Card sizes computed in buildRows are kept in fields and read later by
 * onBindViewHolder, so rows must be built before binding.
 */
package com.braveno.mobile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braveno.R
import app.callbacks2.SearchGenreAdapter
import utils.DimensionUtils
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.ads.AdItem
import com.braveno.blimcore.data.models.ads.Ads
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.page.Collection
import com.braveno.blimcore.data.models.search.SearchConfigCategory
import com.braveno.blimcore.utils.AdsUtils
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.ads.AdImageView
import com.braveno.mobile.fragments.SearchResultFragment
import com.braveno.mobile.views.WrapContentLinearLayoutManager

class DynamicSearchRecyclerViewAdapter(
    val activity: FragmentActivity,
    val title: String?,
    val collections: List<Collection>,
    val ads: Ads?,
    val searchCategory: SearchConfigCategory?,
    val currentGenre: String,
    val screenWidth: Int,
    val searchMode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder> () {

    /**
     * Rows keyed by adapter position; after buildRows clears it, addRow fills it with consecutive
     * keys starting at 0.
     */
    val rows: MutableMap<Int, RowContainer> = mutableMapOf()
    /**
     * Key the next addRow call will use; it equals rows.size after a build.
     */
    var nextRowPosition: Int = 0

    /**
     * Card sizes for grid and scrollable rows, where -1 means not computed; onBindViewHolder
     * applies them only when positive. They hold whatever the last collection processed by
     * buildRows set.
     */
    var itemWidth = -1
    var itemHeight = -1
    var columnCount = -1
    var horizontalWidth = -1
    var horizontalHeight = -1

    /**
     * Each constant's ordinal is the view type number passed from getItemViewType to
     * onCreateViewHolder, so both sides must keep using ordinals.
     */
    enum class RowType {
        TITLE,
        HEADER_SECTION,
        HEADER_SECTION_BIG,
        HORIZONTAL_WIDGET,
        VERTICAL_WIDGET,
        AD_SECTION,
        GENRE_WIDGET
    }

    /**
     * Builds rows with no extra items so getItemCount is right from the first layout; buildRows
     * calls no notify method itself.
     */
    init {
        buildRows(emptyList())
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    /**
     * Unknown positions fall back to 0, which is the TITLE ordinal.
     */
    override fun getItemViewType(position: Int): Int {
        return if (rows.containsKey(position)) {
            (rows[position]?.type?.ordinal) ?: 0
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on onCreateViewHolder having made the matching holder class for the
        // same row type; a null type binds nothing.
        when (rows[position]?.type) {
            RowType.TITLE -> {
                val titleViewHolder = holder as TitleViewHolder
                // Shows the row's stored text, else the adapter title, else an empty string.
                titleViewHolder.titleView.text = (rows[position]?.content as String?)
                    ?: title ?: ""
            }
            RowType.HEADER_SECTION,
            RowType.HEADER_SECTION_BIG -> {
                val titleViewHolder = holder as TitleViewHolder
                titleViewHolder.titleView.text = (rows[position]?.content as String?)
                    ?: ""
            }
            RowType.AD_SECTION -> {
                val adViewHolder = holder as AdViewHolder
                // Exceptions while setting up or loading the ad are printed and swallowed, so one
                // failing ad does not abort binding.
                try {
                    val adItem = (rows[position]?.content) as AdItem?
                    adViewHolder.adView.adItem = adItem
                    // Tracking uses the ad's own position and the user's tier from
                    // PrivilegesUtils.
                    adViewHolder.adView.setTrackingInfo("Search Result Screen", adItem?.position, PrivilegesUtils.getUserTier(activity))
                    adViewHolder.adView.loadAd()
                    adViewHolder.adView.invalidate()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // A grid row is a horizontal list of at most columnCount assets; a new layout manager
            // and StaticWidgetRecyclerViewAdapter are made on every bind, replacing what a
            // recycled holder carried.
            RowType.VERTICAL_WIDGET -> {
                val verticalWidgetViewHolder = holder as VerticalWidgetViewHolder
                try {
                    val gridLayoutManager = WrapContentLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    verticalWidgetViewHolder.recyclerView.layoutManager = gridLayoutManager
                    val widgetAdapter = StaticWidgetRecyclerViewAdapter(activity, (rows[position]?.content as List<Asset>), "entityTest")
                    verticalWidgetViewHolder.widgetAdapter = widgetAdapter

                    if (itemWidth > 0 && itemHeight > 0) {
                        widgetAdapter.cardWidth = itemWidth
                        widgetAdapter.cardHeight = itemHeight
                    }
                    // For example, screenWidth 1080 with 3 columns gives a static card width of
                    // 360.
                    if (screenWidth > 0 && columnCount > 0) {
                        widgetAdapter.staticCardWidth = screenWidth / columnCount
                    }

                    verticalWidgetViewHolder.recyclerView.adapter = widgetAdapter
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Scrollable collections use horizontalWidth and horizontalHeight, which are set only
            // when a collection supplies a positive dp width and height.
            RowType.HORIZONTAL_WIDGET -> {
                val horizontalWidgetViewHolder = holder as HorizontalWidgetViewHolder
                try {
                    val gridLayoutManager = WrapContentLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    horizontalWidgetViewHolder.recyclerView.layoutManager = gridLayoutManager
                    val widgetAdapter = StaticWidgetRecyclerViewAdapter(activity, (rows[position]?.content as List<Asset>), "entityTest")
                    horizontalWidgetViewHolder.widgetAdapter = widgetAdapter

                    if (horizontalWidth > 0 && horizontalHeight > 0) {
                        widgetAdapter.cardWidth = horizontalWidth
                        widgetAdapter.cardHeight = horizontalHeight
                    }

                    horizontalWidgetViewHolder.recyclerView.adapter = widgetAdapter
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            RowType.GENRE_WIDGET -> {
                val genreWidgetViewHolder = holder as GenreWidgetViewHolder
                try {
                    val gridLayoutManager = WrapContentLinearLayoutManager(activity)
                    genreWidgetViewHolder.recyclerView.layoutManager = gridLayoutManager
                    val widgetAdapter = SearchGenreAdapter(activity, searchCategory, currentGenre)
                    genreWidgetViewHolder.widgetAdapter = widgetAdapter
                    // On a genre pick, any SearchResultFragment back stack entry and everything
                    // above it are popped (flag 1 is POP_BACK_STACK_INCLUSIVE). Then a new
                    // SearchResultFragment is added over the main container and pushed under the
                    // same name, so repeated picks do not pile up result screens.
                    // commitAllowingStateLoss lets the commit go ahead even after the activity
                    // state was saved.
                    widgetAdapter.genreSelectListener = { category, genre, searchCategory ->
                        val fragmentManager = activity.supportFragmentManager
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentManager.popBackStackImmediate("SearchResultFragment", 1)
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right)
                        fragmentTransaction.add(R.id.fragment_main_container,
                            SearchResultFragment.newInstance(category, genre, searchCategory, searchMode),
                            "SearchResultFragment")
                        fragmentTransaction.addToBackStack("SearchResultFragment")
                        fragmentTransaction.commitAllowingStateLoss()
                    }
                    // The holder field was set just above, so this attaches the same
                    // SearchGenreAdapter that carries the listener.
                    genreWidgetViewHolder.recyclerView.adapter = genreWidgetViewHolder.widgetAdapter
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            null -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // TITLE and HEADER_SECTION_BIG share one header layout, the three widget types share one
        // recycler layout, and unknown types fall back to the HEADER_SECTION layout.
        return when (viewType) {
            RowType.TITLE.ordinal -> {
                val titleView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_result_header, parent, false)
                TitleViewHolder(titleView)
            }
            RowType.HEADER_SECTION.ordinal -> {
                val headerView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_dynamic_result_header, parent, false)
                TitleViewHolder(headerView)
            }
            RowType.HEADER_SECTION_BIG.ordinal -> {
                val headerView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_result_header, parent, false)
                TitleViewHolder(headerView)
            }
            RowType.HORIZONTAL_WIDGET.ordinal -> {
                val horizontalView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_dynamic_recycler_view_widget, parent, false)
                HorizontalWidgetViewHolder(horizontalView)
            }
            RowType.VERTICAL_WIDGET.ordinal -> {
                val verticalView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_dynamic_recycler_view_widget, parent, false)
                VerticalWidgetViewHolder(verticalView)
            }
            RowType.AD_SECTION.ordinal -> {
                val adView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_dynamic_ad, parent, false)
                AdViewHolder(adView)
            }
            RowType.GENRE_WIDGET.ordinal -> {
                val genreView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_dynamic_recycler_view_widget, parent, false)
                GenreWidgetViewHolder(genreView)
            }
            else -> {
                val headerView = LayoutInflater.from(parent.context).inflate(R.layout.item_search_dynamic_result_header, parent, false)
                TitleViewHolder(headerView)
            }
        }
    }

    /**
     * Stores the row at the next free position, then advances the counter.
     */
    fun addRow(type: RowType, content: Any?) {
        rows[nextRowPosition] = RowContainer(nextRowPosition, type, content)
        nextRowPosition += 1
    }

    /**
     * Clears and rebuilds every row. The order is the optional title, then for each collection a
     * header plus either one scrollable row or a grid of rows, then the genre header and genre row
     * when searchCategory is present. extraItems are appended to each non-scrollable collection.
     */
    fun buildRows(extraItems: List<Asset>) {
        nextRowPosition = 0
        rows.clear()

        // TITLE
        if (!title.isNullOrEmpty()) {
            addRow(RowType.TITLE, title)
        }

        // SECTION WITH HEADER
        collections.forEach { collection ->
            addRow(RowType.HEADER_SECTION, collection.title)

            // A scrollable collection becomes a single HORIZONTAL_WIDGET row holding all its
            // items.
            if (collection.collectionUI?.scrollable == true) {
                val collectionUI = collection.collectionUI
                if (collectionUI != null && collectionUI.width > 0 && collectionUI.height > 0) {
                    horizontalWidth = DimensionUtils.dpToPx(collectionUI.width)
                    horizontalHeight = DimensionUtils.dpToPx(collectionUI.height)
                }

                addRow(RowType.HORIZONTAL_WIDGET, collection.items)
            } else {
                // The items list is cast to mutable and extended in place, so the collection's own
                // list gains the extra assets.
                val items = collection.items as MutableList<Asset>

                // GRID ITEMS
                if (extraItems.isNotEmpty()) {
                    items.addAll(extraItems)
                }

                // The default grid has 7 columns on tablets and 3 otherwise, with cards one column
                // wide minus 12dp and 1.4 times as tall. For example, if 12dp is 36px: 1080 / 3 -
                // 36 = 324 wide and 453 tall.
                val isTablet: Boolean = TrackingManager.getInstance().isTablet()
                columnCount = if (isTablet) {
                    7
                } else {
                    3
                }

                itemWidth = screenWidth / columnCount - DimensionUtils.dpToPx(12)
                itemHeight = (itemWidth * 1.4f).toInt()

                val collectionUI = collection.collectionUI
                if (collectionUI != null && collectionUI.width > 0 && collectionUI.height > 0) {
                    val availableWidth = screenWidth
                    // A server-given card size sets the column count to how many cards plus a 12dp
                    // gap fit across the screen, at least one. For example, 1080 / (300 + 36) = 3.
                    columnCount = (availableWidth / (DimensionUtils.dpToPx(collectionUI.width) + DimensionUtils.dpToPx(12))).coerceAtLeast(1)
                    val horizontalSpace = (availableWidth - columnCount * (DimensionUtils.dpToPx(collectionUI.width) + DimensionUtils.dpToPx(12))) / (columnCount * 2)

                    // Server-given dp sizes replace the default card size.
                    itemWidth = DimensionUtils.dpToPx(collectionUI.width)
                    itemHeight = DimensionUtils.dpToPx(collectionUI.height)
                }

                // Ads are fetched only when PrivilegesUtils.isUnregisteredUser and
                // isFreeAdsAvailable both return false; otherwise no ad rows are added.
                val searchAds: List<AdItem>? = if (!PrivilegesUtils.isUnregisteredUser(activity) && !PrivilegesUtils.isFreeAdsAvailable(activity)) {
                    AdsUtils.getSearchAds(ads)
                } else {
                    null
                }

                // This is ceiling division: 10 items in 3 columns give 3 + 1 = 4 rows, and the
                // last holds one asset. No items gives zero rows, leaving only the header.
                val numOfRows = (items.size / columnCount) +  if (items.size % columnCount == 0) 0 else 1

                for (a in 0 until numOfRows) {
                    val rowItems = mutableListOf<Asset>()
                    for (b in 0 until columnCount) {
                        // The bounds check leaves the last row short when the items do not fill
                        // it.
                        if (items.size > a * columnCount + b) {
                            rowItems.add(items[a * columnCount + b])
                        }
                    }

                    // An ad whose position equals this grid row index goes just before that row.
                    // Only the first match per index is used, and ads positioned past the last row
                    // are never added.
                    val adItem: AdItem? = searchAds?.firstOrNull { it.position != null && it.position!! == a }
                    adItem?.let { ad ->
                        // AD
                        addRow(RowType.AD_SECTION, ad)
                    }

                    addRow(RowType.VERTICAL_WIDGET, rowItems)
                }
            }
        }

        // The genre section always comes last, after every collection.
        if (searchCategory != null) {
            addRow(RowType.HEADER_SECTION_BIG, activity.getString(R.string.msg_search_other_genres_v2))
            addRow(RowType.GENRE_WIDGET, searchCategory)
        }
    }

    /**
     * Row record whose equals and hashCode compare position, type and content, combined with the
     * 31 multiplier; a null content hashes as 0.
     */
    class RowContainer(val position: Int, val type: RowType, val content: Any?) {
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else other is RowContainer && position == other.position && type == other.type && content == other.content
        }

        override fun hashCode(): Int {
            var result = position
            result = 31 * result + type.hashCode()
            result = 31 * result + (content?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "RowContainer(position=$position, type=$type, content=$content)"
        }
    }

    /**
     * Serves title, header, big header and fallback rows, whose layouts all contain
     * title_search_result.
     */
    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder (view) {
        val titleView: TextView = view.findViewById<View>(R.id.title_search_result) as TextView
    }

    inner class HorizontalWidgetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById<View>(R.id.widget_recyclerview) as RecyclerView
        var widgetAdapter: StaticWidgetRecyclerViewAdapter? = null
    }

    inner class VerticalWidgetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById<View>(R.id.widget_recyclerview) as RecyclerView
        var widgetAdapter: StaticWidgetRecyclerViewAdapter? = null
    }

    /**
     * The ad view gets its AdItem, tracking info and load call in onBindViewHolder.
     */
    inner class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adView: AdImageView = view.findViewById<View>(R.id.search_ad) as AdImageView
    }

    inner class GenreWidgetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById<View>(R.id.widget_recyclerview) as RecyclerView
        var widgetAdapter: SearchGenreAdapter? = null
    }
}
