/*
 * Binds the single required WebView with id settings_webview from the given root view into
 * settingsWebView, throwing if that id is missing or is not a WebView.
 */
package com.braveno.mobile.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.braveno.R;

import butterknife.internal.Utils;

public final class MobileWebViewFragment_ViewBinding implements Unbinder {
    public MobileWebViewFragment_ViewBinding(MobileWebViewFragment target, View source) {
        target.settingsWebView = Utils.castView(Utils.findRequiredView(source, R.id.settings_webview, "field 'settingsWebView'"), R.id.settings_webview, "field 'settingsWebView'", WebView.class);
    }

    @Override
    public void unbind() {
    }
}
