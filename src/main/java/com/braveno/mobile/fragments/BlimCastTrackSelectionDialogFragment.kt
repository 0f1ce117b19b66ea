/*
 * Dialog listing castAsset's subtitle and audio tracks in two vertical lists, each backed by a
 * CastTrackRecyclerViewAdapter that is handed this dialog. castAsset must be set before
 * onViewCreated, because it is passed straight to both adapters. Tearing down the view cancels
 * subscriptions and asks the receiver for its status again.
 */
package com.braveno.mobile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import app.cast.CastSessionManager
import com.braveno.R
import com.braveno.mobile.adapters.CastTrackRecyclerViewAdapter
import com.braveno.mobile.cast.castasset.CastAsset
import com.braveno.mobile.views.WrapContentLinearLayoutManager

class BlimCastTrackSelectionDialogFragment : DialogFragment() {
    val subscriptions: rx.subscriptions.CompositeSubscription = rx.subscriptions.CompositeSubscription()

    @BindView(R.id.recycler_cast_sub_tracks)
    lateinit var recyclerViewCastSubTracks: RecyclerView
    @BindView(R.id.recycler_cast_audio_tracks)
    lateinit var recyclerViewCastAudioTracks: RecyclerView

    /**
     * Exposed as a plain field so Java callers can assign it directly before the dialog is shown.
     */
    @JvmField
    var castAsset: CastAsset? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_blim_cast_track_selection_dialog, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        subscriptions.unsubscribe()
        // Requests fresh receiver status when the dialog closes, after its own subscriptions are
        // cancelled.
        CastSessionManager.sendMessage("{\"command\":\"status\",\"value\": true}")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = activity
        // activity!! throws if the dialog is detached. The resulting non-null context is reused
        // for both lists and adapters.
        recyclerViewCastAudioTracks.layoutManager = WrapContentLinearLayoutManager(context!!, WrapContentLinearLayoutManager.VERTICAL, false)
        recyclerViewCastSubTracks.layoutManager = WrapContentLinearLayoutManager(context, WrapContentLinearLayoutManager.VERTICAL, false)
        // The boolean is true for the subtitle list and false for the audio list.
        recyclerViewCastSubTracks.adapter = CastTrackRecyclerViewAdapter(context, castAsset, true, this)
        recyclerViewCastAudioTracks.adapter = CastTrackRecyclerViewAdapter(context, castAsset, false, this)
    }
}
