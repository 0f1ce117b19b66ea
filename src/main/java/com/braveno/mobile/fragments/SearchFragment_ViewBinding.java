/*
 * Binds six optional views of a SearchFragment: each id is looked up with findViewById, and the
 * result goes through castView. findViewById returns null when source holds no view with that id,
 * and castView passes null through, so any of these fields can end up null. castView still throws
 * IllegalStateException when a view exists but has another class.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.braveno.R;
import com.braveno.mobile.views.CustomSearchEditText;

public final class SearchFragment_ViewBinding implements Unbinder {
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    int bindingMode = 0;
    View view;
    // One local view is reused for every lookup, so each cast must run before the next
    // findViewById overwrites it.
    view = source.findViewById(R.id.search_header);
    target.linearLayoutHeader = Utils.castView(view, R.id.search_header, "field 'linearLayoutHeader'", LinearLayout.class);
    view = source.findViewById(R.id.edit_text_search_input);
    target.editTextCustomSearchInput = Utils.castView(view, R.id.edit_text_search_input, "field 'editTextCustomSearchInput'", CustomSearchEditText.class);
    view = source.findViewById(R.id.button_search_input_clear);
    target.buttonClearSearch = Utils.castView(view, R.id.button_search_input_clear, "field 'buttonClearSearch'", ImageButton.class);
    view = source.findViewById(R.id.search_list_fragment_frame_layout);
    target.frameLayoutSearchList = Utils.castView(view, R.id.search_list_fragment_frame_layout, "field 'frameLayoutSearchList'", FrameLayout.class);
    view = source.findViewById(R.id.search_fragment_frame_layout);
    target.frameLayoutSearch = Utils.castView(view, R.id.search_fragment_frame_layout, "field 'frameLayoutSearch'", FrameLayout.class);
    view = source.findViewById(R.id.progress_bar_hub);
    target.progressView = Utils.castView(view, R.id.progress_bar_hub, "field 'progressView'", RelativeLayout.class);
  }

  public void unbind() {
  }
}
