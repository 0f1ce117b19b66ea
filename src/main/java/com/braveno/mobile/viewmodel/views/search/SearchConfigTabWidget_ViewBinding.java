/*
 * Binds the search config widget's TabLayout and pager, looked up by ID under the given root, into
 * its fields on construction. The pager must be the app's WrapContentViewPager or a subclass, so a
 * plain pager with that ID fails the cast.
 */
package com.braveno.mobile.viewmodel.views.search;

import android.view.View;

import butterknife.Unbinder;

import com.braveno.R;
import com.braveno.mobile.views.WrapContentViewPager;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public final class SearchConfigTabWidget_ViewBinding implements Unbinder {
  public SearchConfigTabWidget_ViewBinding(SearchConfigTabWidget target, View source) {
    target.tabLayout = Utils.castView(Utils.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'"), R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.castView(Utils.findRequiredView(source, R.id.view_pager, "field 'viewPager'"), R.id.view_pager, "field 'viewPager'", WrapContentViewPager.class);
  }

  public void unbind() {
  }
}
