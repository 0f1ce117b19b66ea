/*
 * Binds the title text and checkmark image of a track-selection row to the holder's fields. It
 * looks each view up by id in the row view and casts it to its type, and a missing or mistyped
 * view fails when the binding is built.
 */
package com.braveno.mobile.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

public class CastTrackRecyclerViewAdapter$SelectionViewHolder_ViewBinding implements Unbinder {
    public CastTrackRecyclerViewAdapter$SelectionViewHolder_ViewBinding(CastTrackRecyclerViewAdapter.SelectionViewHolder selectionViewHolder, View view) {
        selectionViewHolder.textViewTitle = Utils.castView(Utils.findRequiredView(view, R.id.text_cast_track_title, "field 'textViewTitle'"), R.id.text_cast_track_title, "field 'textViewTitle'", TextView.class);
        selectionViewHolder.imageViewCheckmark = Utils.castView(Utils.findRequiredView(view, R.id.image_checkmark, "field 'imageViewCheckmark'"), R.id.image_checkmark, "field 'imageViewCheckmark'", ImageView.class);
    }

    /**
     * Nothing is released here, so the holder keeps its view references after unbind.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
