/*
 * Binds a genre list widget's LinearLayout container and its RecyclerView into fields on
 * construction, looking both up under the given root. Both views are required, and the container
 * is bound first, so a missing recycler ID throws after the container field has already been set.
 */
package com.braveno.mobile.viewmodel.views.search;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class SearchGenreListWidget_ViewBinding implements Unbinder {
  public SearchGenreListWidget_ViewBinding(SearchGenreListWidget target, View source) {
    target.container = Utils.castView(Utils.findRequiredView(source, R.id.recycler_search_category_recycler_view_container, "field 'container'"), R.id.recycler_search_category_recycler_view_container, "field 'container'", LinearLayout.class);
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_search_category_recycler_view, "field 'recyclerView'"), R.id.recycler_search_category_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  public void unbind() {
  }
}
