/*
 * Binds a scrolling widget's RecyclerView and title TextView, found by ID under the given root,
 * into its fields as the binding is constructed. If either ID is missing or has the wrong type,
 * construction throws with the field's name.
 */
package com.braveno.mobile.viewmodel.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class StaticScrollViewWidget_ViewBinding implements Unbinder {
  public StaticScrollViewWidget_ViewBinding(StaticScrollViewWidget target, View source) {
    target.recyclerViewWidget = Utils.castView(Utils.findRequiredView(source, R.id.widget_recyclerview, "field 'recyclerViewWidget'"), R.id.widget_recyclerview, "field 'recyclerViewWidget'", RecyclerView.class);
    target.textViewTitle = Utils.castView(Utils.findRequiredView(source, R.id.widget_title, "field 'textViewTitle'"), R.id.widget_title, "field 'textViewTitle'", TextView.class);
  }

  public void unbind() {
  }
}
