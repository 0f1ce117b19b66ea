package app.tv.screens

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.leanback.app.b_2
import androidx.leanback.app.h_2
import androidx.leanback.widget.c_2
import androidx.leanback.widget.i0_2
import androidx.leanback.widget.r0_2
import androidx.leanback.widget.z0_2
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Season
import com.braveno.tv.fragments.EpisodesFragment
import java.util.ArrayList

@Suppress("UNNECESSARY_NOT_NULL_ASSERTION")
class SeasonsBrowseFragment : h_2() {
    /**
     * These values are shared by every instance and read by RowFragmentFactory and SeasonsLoader.
     * Each new fragment overwrites them in J0.
     */
    companion object {
        var seasons: List<Season>? = null
        var asset: Asset? = null
        var assetId: String? = null
    }

    var rowsAdapter: c_2? = null

    override fun J0(savedInstanceState: Bundle?) {
        super.J0(savedInstanceState)

        val activity = k0()

        if(activity!=null){
            val fragmentHost = b_2.c(activity)
            try {
                fragmentHost.a(activity.window)
                // Registers the factory so rows of type r0_2 get an episodes fragment. An
                // IllegalStateException is logged and setup continues.
                w0.a.put(
                    r0_2::class.java,
                    RowFragmentFactory(fragmentHost)
                )
            } catch (e:IllegalStateException){
                e.printStackTrace()
            }
        }

        seasons = ArrayList()

        // The "assetId" argument is a key into blimPrefs. The asset JSON stored under that key is
        // parsed, and assetId keeps the key string itself.
        h_4?.let {

            it.containsKey("assetId").let {
                if (it) {
                    assetId = h_4?.getString("assetId")?.let {
                        var jsonAsset = ""
                        if (Blim.getSharedInstance()?.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE) != null)
                            jsonAsset = Blim.getSharedInstance().getSharedPreferences("blimPrefs", Context.MODE_PRIVATE).getString(it, "") ?: ""
                        // Missing or empty JSON leaves asset at its previous value.
                        if (jsonAsset.isNotEmpty())
                            asset = androidx.fragment.app.d_2.a(jsonAsset, Asset::class.java) as Asset
                        it
                    }
                }
            }

        }
        // Arguments are cleared after reading, so a later J0 finds no assetId and keeps the
        // companion values.
        h_4?.clear()

        // This replaces the empty list above and becomes null when no asset is set.
        seasons = asset?.seasons

        r0.a()
        r0.d = false

        k0()?.applicationContext?.let {
            I1(x.a_2.b(it, R.color.tvColorPrimary))
        }

        K1(3)

        // The headers fragment keeps its own copy of the header presenter selector
        val presenterSelector = ItemPresenterSelector()
        V0 = presenterSelector
        val headersFragment = z0
        // The selector is reassigned and the headers refreshed only when they differ.
        if (headersFragment != null && headersFragment.Y !== presenterSelector) {
            headersFragment.Y = presenterSelector
            headersFragment.y1()
        }

        J0 = true

        p0.d( l0)

        rowsAdapter = c_2(i0_2(2))
        H1(rowsAdapter)

        // Rows are filled 500 ms later by SeasonsLoader, on this thread's looper.
        Handler().postDelayed(SeasonsLoader(this), 500)

    }

    override fun R0() {
        super.R0()
        try { R1(false) } catch (e: IllegalStateException) {e.printStackTrace()}
    }

    override fun M0() {
        super.M0()
    }

    class RowFragmentFactory(private val fragmentHost: b_2) : h_2.m_2<Fragment>() {
        override fun a(rowObj: Any): Fragment? {
            val listRow = rowObj as z0_2
            fragmentHost.g(null)
            // Header ids are season indices. Any row whose id is not a season index returns null.
            seasons?.forEachIndexed { index, season ->
                if(index.toLong() == listRow.a.a){
                    return EpisodesFragment.newInstance(assetId,season.number)
                }
            }
            Log.d("SeasonsFragment", String.format("Invalid row %s", rowObj))
            return null
        }
    }

}
