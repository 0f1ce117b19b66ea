/*
 * Binds the empty-result widget's title into its field on construction. The title_search_result ID
 * must exist under the root and must be a TextView.
 */
package com.braveno.mobile.viewmodel.views.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class SearchResultEmptyWidget_ViewBinding implements Unbinder {
  public SearchResultEmptyWidget_ViewBinding(SearchResultEmptyWidget target, View source) {
    target.textViewTitle = Utils.castView(Utils.findRequiredView(source, R.id.title_search_result, "field 'textViewTitle'"), R.id.title_search_result, "field 'textViewTitle'", TextView.class);
  }

  public void unbind() {
  }
}
