/*
 * Finds the title text view in the asset-loading screen's inflated layout and assigns it to the
 * fragment's assetTitle field. Unbind leaves that field as it is.
 */
package com.braveno.tv.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import binding.ViewBindingUtils;

public final class AssetDetailsLoadingFragment_ViewBinding implements Unbinder {
  public AssetDetailsLoadingFragment_ViewBinding(AssetDetailsLoadingFragment target,
      View source) {
    target.assetTitle = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, 
        R.id.text_asset_title, "field 'assetTitle'"), R.id.text_asset_title, "field 'assetTitle'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
