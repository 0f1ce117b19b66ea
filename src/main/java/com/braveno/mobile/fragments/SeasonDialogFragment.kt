/*
 * Shows a frameless dialog listing the seasons of an asset and reports the tapped position through
 * onSeasonSelected before dismissing. In onCreate the asset is looked up as JSON stored under its
 * id in shared preferences, falling back to a serialized "asset" argument. onViewCreated then
 * builds the list with the preselected index.
 */
package com.braveno.mobile.fragments

import app.callbacks2.SeasonDialogAdapter
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.jakewharton.rxbinding.view.RxView

class SeasonDialogFragment : DialogFragment() {

    /**
     * Null when there are no arguments; getInt yields 0 when the key alone is missing.
     */
    private var selectedSeasonIndex: Int? = null
    private var asset: Asset? = null
    /**
     * Set by the caller and invoked with the chosen position just before the dialog dismisses.
     */
    var onSeasonSelected: ((Int) -> Unit)? = null

    @BindView(R.id.button_close)
    lateinit var buttonClose: ImageView

    @BindView(R.id.list_season_dialog)
    lateinit var listView: ListView

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme)

        selectedSeasonIndex = arguments?.getInt("season_index")

        val assetId = arguments?.getString("assetId")
        if (assetId != null) {
            var assetJson = ""
            if (Blim.instance?.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE) != null) {
                // An id with no stored entry gives "", which skips JSON parsing.
                assetJson = Blim.instance?.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE)?.getString(assetId, "") ?: ""
            }
            if (assetJson.isNotEmpty()) {
                asset = Gson().fromJson(assetJson, Asset::class.java) as Asset?
            }
        }

        // The serialized argument is used only when the stored JSON produced no asset.
        if (asset == null && (arguments?.containsKey("asset") == true)) {
            asset = arguments?.getSerializable("asset") as Asset?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dialog_season, container, false)
        ButterKnife.bind(this, view)

        val window = dialog?.window
        // A transparent window background lets only the layout's own background show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        RxView.clicks(buttonClose).subscribe {
            dismiss()
        }

        // With no asset the list is empty, and the index falls back to 0.
        val seasons = asset?.seasons ?: emptyList()
        val index = selectedSeasonIndex ?: 0
        listView.adapter = SeasonDialogAdapter(context, seasons, index, object : SeasonDialogAdapter.SeasonSelectionListener {
            override fun onSeasonSelected(position: Int) {
                selectedSeasonIndex = position
                onSeasonSelected?.invoke(selectedSeasonIndex ?: 0)
                dismiss()
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            // Removes the dialog's title bar before any content is set.
            window.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
