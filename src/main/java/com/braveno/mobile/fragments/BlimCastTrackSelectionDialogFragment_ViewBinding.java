/*
 * Butter Knife binding that finds the sub track and audio track RecyclerViews of
 * BlimCastTrackSelectionDialogFragment by id under source and casts them, throwing if either is
 * missing.
 */
package com.braveno.mobile.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class BlimCastTrackSelectionDialogFragment_ViewBinding implements Unbinder {
    public BlimCastTrackSelectionDialogFragment_ViewBinding(BlimCastTrackSelectionDialogFragment target, View source) {
        target.recyclerViewCastSubTracks = Utils.castView(Utils.findRequiredView(source, R.id.recycler_cast_sub_tracks, "field 'recyclerViewCastSubTracks'"), R.id.recycler_cast_sub_tracks, "field 'recyclerViewCastSubTracks'", RecyclerView.class);
        target.recyclerViewCastAudioTracks = Utils.castView(Utils.findRequiredView(source, R.id.recycler_cast_audio_tracks, "field 'recyclerViewCastAudioTracks'"), R.id.recycler_cast_audio_tracks, "field 'recyclerViewCastAudioTracks'", RecyclerView.class);

    }

    /**
     * Does nothing, so both RecyclerViews stay assigned afterwards.
     */
    @Override
    public void unbind() {
    }


}
