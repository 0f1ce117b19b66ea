package com.braveno.tv.fragments

import android.content.Intent
import android.os.Bundle
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import api.actions.CollectionAction
import app.tv.AspotPresenterSelector
import app.tv.CardPresenterSelector
import app.tv.rows.CardRowViewHolder
import app.tv.rows.CardRow
import com.braveno.R
import com.braveno.blimcore.data.models.page.Collection
import com.braveno.blimcore.data.models.page.Page
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.activities.AssetActivity
import com.google.gson.Gson
import com.braveno.tv.models.Card
import java.io.ObjectInputStream
import rx.subscribeWhole

/**
 * The TV home page, the rows fragment of MainActivity's menu for the home item and the ghost rows
 * (MenuBrowseFragment's factory). The start-up (InitActivity, or the activation by code) keeps the
 * home page in the private file "Page"; each widget of its zones with titles becomes a row of
 * cards under the widget's title (AspotPresenterSelector: the stage widget as the banner row), and
 * a widget with more titles ends in a "view more" card that opens AssetsGridFragment.
 */
class PageFragment : RowsSupportFragment() {
    val rowsAdapter = ArrayObjectAdapter(AspotPresenterSelector())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = rowsAdapter
        val page = try {
            requireContext().openFileInput("Page").use { ObjectInputStream(it).readObject() as Page }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Portrait cards a third of the screen high, as the hub grids have them.
        val cardHeight = (resources.displayMetrics.heightPixels * 0.35).toInt()
        val cardWidth = (cardHeight * 0.56).toInt()
        val widgets = page?.zones?.flatMap { it.widgets }?.filter { it.items.isNotEmpty() } ?: listOf()
        widgets.forEachIndexed { index, widget ->
            // The stage widget is the banner row at the top; the others are rows of cards.
            val row = CardRow(if (widget.entity == "stageWidget") 2 else 0, widget.title, widget.items.map { Card(title = it.titleEditorial, type = Card.Type.REGULAR, asset = it) }, widget.id)
            val cards = ArrayObjectAdapter(CardPresenterSelector(context))
            cards.addAll(0, row.cards)
            // A widget with more titles than it holds ends in a "view more" card: its whole list, paged.
            if (widget.moreApiLink != null) cards.add(Card(title = getString(R.string.tv_title_view_more), type = Card.Type.VIEW_MORE, id = index))
            rowsAdapter.add(CardRowViewHolder(HeaderItem(row.id.toLong(), row.title), cards, row))
        }
        mainFragmentAdapter.fragmentHost?.notifyDataReady(mainFragmentAdapter)
        // The home's rows are there: a link the app was opened with is followed now, as a hub's grid does.
        (activity as? com.braveno.tv.activities.MainActivity)?.onContentFragmentReady()

        // A card opens its title's details, handed on under the pref key "assetKeyId" as the hub grids do.
        setOnItemViewClickedListener { _, item, _, _ ->
            if ((item as? Card)?.type == Card.Type.VIEW_MORE) {
                val widget = widgets[item.id!!]
                val grid = AssetsGridFragment()
                // The grid gets the collection's first page of its page size, as a hub's grid gets its hub's first page,
                // and pages on from there through the whole collection (the row holds only its first titles).
                rx.Observable.create(CollectionAction<Collection>(widget.moreApiLink!!, 1, grid.pageSize)).subscribeWhole({ collection ->
                    if (!isAdded) return@subscribeWhole
                    grid.arguments = Bundle().apply {
                        putString("assetListAsString", Gson().toJson(collection.items))
                        putString("selectedApiLink", widget.moreApiLink)
                        putString("title", widget.title)
                    }
                    val fragments = requireActivity().supportFragmentManager
                    // Over the menu, as the settings' pages: back shows the menu again.
                    fragments.beginTransaction().hide(fragments.findFragmentById(R.id.layout_fragment_container)!!)
                            .add(R.id.layout_fragment_container, grid).addToBackStack("DialogFragment").commit()
                }, null, null)
                return@setOnItemViewClickedListener
            }
            val asset = (item as? Card)?.asset ?: return@setOnItemViewClickedListener
            LocalPrefManager.saveString("assetKeyId", Gson().toJson(asset), "blimPrefs")
            startActivity(Intent(activity, AssetActivity::class.java).putExtra("assetId", "assetKeyId"))
        }
    }

    /** Keeps the selected row at the given distance from the top (PageOffsetRunnable). */
    fun setRowOffset(offset: Int) {
        verticalGridView?.windowAlignmentOffset = offset
    }

    companion object {
        /** The top of the first selected row, kept across pages (-1: none yet). */
        @JvmStatic
        var savedSelection = -1
    }
}
