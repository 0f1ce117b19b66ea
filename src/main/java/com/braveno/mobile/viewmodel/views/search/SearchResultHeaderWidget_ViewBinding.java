/*
 * Binds the result header's title TextView from title_search_result, the same ID the empty-result
 * binding uses. Because the search is scoped to source, each widget finds the title inside its own
 * layout.
 */
package com.braveno.mobile.viewmodel.views.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class SearchResultHeaderWidget_ViewBinding implements Unbinder {
  public SearchResultHeaderWidget_ViewBinding(SearchResultHeaderWidget target, View source) {
    target.textViewTitle = Utils.castView(Utils.findRequiredView(source, R.id.title_search_result, "field 'textViewTitle'"), R.id.title_search_result, "field 'textViewTitle'", TextView.class);
  }

  public void unbind() {
  }
}
