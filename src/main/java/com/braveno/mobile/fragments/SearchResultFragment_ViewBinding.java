/*
 * Binds four views of a SearchResultFragment in the constructor, using required lookups and
 * checked casts. A missing id or wrong class throws IllegalStateException that names the field,
 * and the later fields stay unset.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.braveno.R;

public final class SearchResultFragment_ViewBinding implements Unbinder {
  public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
    target.linearLayoutMainContainer = Utils.castView(Utils.findRequiredView(source, R.id.layout_search_result_fragment_container, "field 'linearLayoutMainContainer'"), R.id.layout_search_result_fragment_container, "field 'linearLayoutMainContainer'", LinearLayout.class);
    // progress_bar is cast to RelativeLayout, as in the profile bindings, so a layout that
    // supplies a ProgressBar at this id fails castView.
    target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'"), R.id.progress_bar, "field 'progressBar'", RelativeLayout.class);
    target.actionBar = Utils.castView(Utils.findRequiredView(source, R.id.action_bar_search_result, "field 'actionBar'"), R.id.action_bar_search_result, "field 'actionBar'", RelativeLayout.class);
    target.textViewTitle = Utils.castView(Utils.findRequiredView(source, R.id.text_action_bar_search_result_title, "field 'textViewTitle'"), R.id.text_action_bar_search_result_title, "field 'textViewTitle'", TextView.class);
  }

  public void unbind() {
  }
}
