/*
 * Full-screen fragment version of the track selection screen: it shows castAsset's subtitle and
 * audio tracks in two vertical lists and goes back when the close image is tapped. Unlike the
 * dialog, it passes null as the adapters' last argument and sends no status request on teardown.
 * castAsset must be assigned before onViewCreated runs.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.mobile.adapters.CastTrackRecyclerViewAdapter
import com.braveno.mobile.cast.castasset.CastAsset
import com.braveno.mobile.views.WrapContentLinearLayoutManager

class BlimCastTrackSelectionFragment : Fragment() {
    val subscriptions: rx.subscriptions.CompositeSubscription = rx.subscriptions.CompositeSubscription()

    @JvmField
    var castAsset: CastAsset? = null

    @BindView(R.id.recycler_cast_sub_tracks)
    lateinit var recyclerViewCastSubTracks: RecyclerView

    @BindView(R.id.recycler_cast_audio_tracks)
    lateinit var recyclerViewCastAudioTracks: RecyclerView

    @BindView(R.id.image_button_close)
    lateinit var imageViewClose: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_blim_cast_track_selection, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        // clear() cancels the current subscriptions but leaves the composite usable, so a
        // recreated view can add new ones.
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerViewCastAudioTracks.layoutManager = WrapContentLinearLayoutManager(context, WrapContentLinearLayoutManager.VERTICAL, false)
        recyclerViewCastSubTracks.layoutManager = WrapContentLinearLayoutManager(context, WrapContentLinearLayoutManager.VERTICAL, false)

        // The subtitle list gets true, the audio list false. Null takes the place of the fragment
        // reference the dialog passes.
        recyclerViewCastSubTracks.adapter = CastTrackRecyclerViewAdapter(activity, castAsset, true, null)
        recyclerViewCastAudioTracks.adapter = CastTrackRecyclerViewAdapter(activity, castAsset, false, null)

        // Closing delegates to the activity's back handling. The safe call does nothing when the
        // fragment is detached.
        subscriptions.add(
            RxView.clicks(imageViewClose)
            .subscribe { activity?.onBackPressed() })
    }
}
