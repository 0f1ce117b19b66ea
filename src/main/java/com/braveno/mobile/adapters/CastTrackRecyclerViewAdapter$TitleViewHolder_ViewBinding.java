/*
 * Binds the header text view of a track-list title row to the holder's field, found by id in the
 * row view and cast to TextView; a missing or mistyped view fails when the binding is built.
 */
package com.braveno.mobile.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.braveno.R;

public class CastTrackRecyclerViewAdapter$TitleViewHolder_ViewBinding implements Unbinder {
    public CastTrackRecyclerViewAdapter$TitleViewHolder_ViewBinding(CastTrackRecyclerViewAdapter.TitleViewHolder titleViewHolder, View view) {
        titleViewHolder.textViewTitleHeader = Utils.castView(Utils.findRequiredView(view, R.id.text_cast_track_header, "field 'textViewTitleHeader'"), R.id.text_cast_track_header, "field 'textViewTitleHeader'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
    }
}
