/*
 * A Leanback browse fragment that lists the seasons of one asset as header rows and opens an
 * EpisodesFragment for the chosen row. onCreate reads the asset as JSON from "blimPrefs" under the
 * key given in the "assetId" argument. It stores asset, key and seasons in companion fields, sets
 * up the headers and an empty row adapter, and posts SeasonsLoader to fill the rows 500 ms later.
 * RowFragmentFactory, registered for PageRow, maps a row's header id back to a season index.
 * Because the data lives in the companion, SeasonsLoader and the factory read whatever the most
 * recent onCreate stored.
 */
package app.tv.screens

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.leanback.app.BackgroundManager as b_2
import androidx.leanback.app.BrowseSupportFragment as h_2
import androidx.leanback.widget.ArrayObjectAdapter as c_2
import androidx.leanback.widget.ListRowPresenter as i0_2
import androidx.leanback.widget.PageRow as r0_2
import androidx.leanback.widget.Row as z0_2
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Season
import com.braveno.tv.fragments.EpisodesFragment
import java.util.ArrayList

@Suppress("UNNECESSARY_NOT_NULL_ASSERTION")
class SeasonsBrowseFragment : h_2() {
    companion object {
        /**
         * Shared by every instance, written in onCreate and read by SeasonsLoader and
         * RowFragmentFactory.
         */
        var seasons: List<Season>? = null
        var asset: Asset? = null
        var assetId: String? = null
    }

    /**
     * Created empty in onCreate and filled later by SeasonsLoader.
     */
    var rowsAdapter: c_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = activity

        if(activity!=null){
            val fragmentHost = b_2.getInstance(activity)
            try {
                // If attach throws IllegalStateException, the factory registration in the same try
                // is skipped as well.
                fragmentHost.attach(activity.window)
                mainFragmentRegistry.registerFragment(
                    r0_2::class.java,
                    RowFragmentFactory(fragmentHost)
                )
            } catch (e:IllegalStateException){
                e.printStackTrace()
            }
        }

        // Overwritten a few lines below by asset?.seasons, which is null when no asset is known.
        seasons = ArrayList()

        arguments?.let {

            it.containsKey("assetId").let {
                if (it) {
                    // assetId becomes the argument string itself, meaning the preference key,
                    // which is later passed to EpisodesFragment.newInstance.
                    assetId = arguments?.getString("assetId")?.let {
                        var jsonAsset = ""
                        if (Blim.getInstance()?.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE) != null)
                            // A missing entry gives "", so no asset is parsed and asset keeps any
                            // value an earlier onCreate set.
                            jsonAsset = Blim.getInstance().getSharedPreferences("blimPrefs", Context.MODE_PRIVATE).getString(it, "") ?: ""
                        if (jsonAsset.isNotEmpty())
                            // Gson throws on malformed JSON, and nothing here catches it.
                            asset = com.google.gson.Gson().fromJson(jsonAsset, Asset::class.java) as Asset
                        it
                    }
                }
            }

        }
        // After this, a later onCreate of this instance finds no "assetId" and leaves the
        // companion values unchanged.
        arguments?.clear()

        seasons = asset?.seasons

        progressBarManager.disableProgressBar()
        progressBarManager.hide()

        activity?.applicationContext?.let {
            brandColor = androidx.core.content.ContextCompat.getColor(it, R.color.tvColorPrimary)
        }

        // 3 is HEADERS_DISABLED; SeasonsLoader switches to 2, HEADERS_HIDDEN, once the rows exist.
        setHeadersState(3)

        // The headers fragment keeps its own copy of the header presenter selector
        val presenterSelector = ItemPresenterSelector()
        // Also set on the headers fragment below when it already exists with a different selector,
        // so both use this presenter.
        setHeaderPresenterSelector(presenterSelector)
        val headersFragment = headersSupportFragment
        if (headersFragment != null && headersFragment.presenterSelector !== presenterSelector) {
            headersFragment.presenterSelector = presenterSelector
        }

        setHeadersTransitionOnBackEnabled(true)

        // 2 is the medium focus zoom factor of ListRowPresenter.
        rowsAdapter = c_2(i0_2(2))
        setAdapter(rowsAdapter)

        // The delay lets SeasonsLoader add rows and change the headers state after the fragment is
        // set up.
        Handler().postDelayed(SeasonsLoader(this), 500)

    }

    override fun onResume() {
        super.onResume()
        // Throws IllegalStateException while the headers are still disabled, before SeasonsLoader
        // has run; the exception is caught and printed.
        try { startHeadersTransition(false) } catch (e: IllegalStateException) {e.printStackTrace()}
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class RowFragmentFactory(private val fragmentHost: b_2) : h_2.FragmentFactory<Fragment>() {
        override fun createFragment(rowObj: Any): Fragment? {
            val listRow = rowObj as z0_2
            // Clears the background each time a row's fragment is created.
            fragmentHost.setDrawable(null)
            // SeasonsLoader gives season row i the header id i, so header id 2 opens seasons[2] by
            // its number.
            seasons?.forEachIndexed { index, season ->
                if(index.toLong() == listRow.headerItem.id){
                    return EpisodesFragment.newInstance(assetId,season.number)
                }
            }
            // Reached when no season index equals the header id, and then no fragment is shown for
            // the row.
            Log.d("SeasonsFragment", String.format("Invalid row %s", rowObj))
            return null
        }
    }

}
