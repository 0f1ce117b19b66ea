/*
 * A vertical, non-reversed LinearLayoutManager that lays out extra space beyond the visible area,
 * so off-screen rows are prepared ahead of scrolling. An IndexOutOfBoundsException during layout
 * is printed, not rethrown.
 */
package com.braveno.mobile.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreCachingLayoutManager extends LinearLayoutManager {
    /**
     * -1 means unset; any value of zero or below falls back to the default.
     */
    public int extraLayoutSpace = -1;

    public PreCachingLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    // Falls back to 800 when no positive extra space has been set
    @Override
    public int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return 800;
    }
}
