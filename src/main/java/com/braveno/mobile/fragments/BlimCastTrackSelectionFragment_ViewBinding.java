/*
 * Butter Knife binding for BlimCastTrackSelectionFragment that binds the same two track
 * RecyclerViews as the dialog binding plus a close image. Each is found by id under source and
 * cast to its field's class.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class BlimCastTrackSelectionFragment_ViewBinding implements Unbinder {
    public BlimCastTrackSelectionFragment_ViewBinding(BlimCastTrackSelectionFragment target, View source) {
        // Bound first, so if either RecyclerView id is missing this field is already set when the
        // exception is thrown.
        target.imageViewClose = Utils.castView(Utils.findRequiredView(source, R.id.image_button_close, "field 'imageViewClose'"), R.id.image_button_close, "field 'imageViewClose'", ImageView.class);
        target.recyclerViewCastSubTracks = Utils.castView(Utils.findRequiredView(source, R.id.recycler_cast_sub_tracks, "field 'recyclerViewCastSubTracks'"), R.id.recycler_cast_sub_tracks, "field 'recyclerViewCastSubTracks'", RecyclerView.class);
        target.recyclerViewCastAudioTracks = Utils.castView(Utils.findRequiredView(source, R.id.recycler_cast_audio_tracks, "field 'recyclerViewCastAudioTracks'"), R.id.recycler_cast_audio_tracks, "field 'recyclerViewCastAudioTracks'", RecyclerView.class);

    }

    @Override
    public void unbind() {
    }


}
