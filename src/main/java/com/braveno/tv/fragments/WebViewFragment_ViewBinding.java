/*
 * Binds the header text and the WebView of the privacy and terms screen. Each is looked up with
 * findRequiredView and cast to its widget type through ViewBindingUtils.
 */
package com.braveno.tv.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.braveno.R;

import binding.ViewBindingUtils;

public final class WebViewFragment_ViewBinding implements Unbinder {
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    target.headerTextView = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, 
        R.id.tv_text_privacy_terms, "field 'headerTextView'"), R.id.tv_text_privacy_terms, "field 'headerTextView'", TextView.class);
    target.webView = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, 
        R.id.tv_webview_privacy_terms, "field 'webView'"), R.id.tv_webview_privacy_terms, "field 'webView'", WebView.class);
  }

  /**
   * Leaves both the WebView and the header field in place.
   */
  @Override
  public void unbind() {
  }
}
