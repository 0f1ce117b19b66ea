/*
 * Shows a header line above a web page inside a fragment. newInstance stores the header and the
 * URL as arguments, and onCreate reads them back. onCreateView inflates the layout and binds both
 * views with ButterKnife, and onViewCreated then fills the header and loads the page, which relies
 * on that binding having run first.
 */
package com.braveno.tv.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife

import com.braveno.R

import app.tv.ui.TransparentPageClient

/**
 * web view fragment
 */
class WebViewFragment : Fragment() {
    @BindView(R.id.tv_text_privacy_terms)
    lateinit var headerTextView: TextView

    @BindView(R.id.tv_webview_privacy_terms)
    lateinit var webView: WebView

    /**
     * header text
     */
    var headerText: String? = null

    /**
     * path url
     */
    var pathUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Either value may be null; a null header leaves the text empty and a null URL loads
            // nothing.
            headerText = arguments!!.getString(HEADER_TEXT)
            pathUrl = arguments!!.getString(PATH_URL)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.tv_fragment_privacy_terms, container, false)

        // Binding must happen here, before onViewCreated reads the lateinit views, which would
        // otherwise throw when read.
        ButterKnife.bind(this, view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        headerTextView.text = headerText

        /**
         * set the webview as transparent and set the settings
         */
        webView.setBackgroundResource(android.R.color.transparent)
        // The transparent background is set both as a resource and as a color, letting the layout
        // behind the page show through.
        webView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity!!.applicationContext, android.R.color.transparent))
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = TransparentPageClient()

        pathUrl?.let {
            webView.loadUrl(it)
        }
    }

    companion object {
        private const val HEADER_TEXT = "header_text"
        private const val PATH_URL = "path_url"

        /**
         * new instance
         */
        fun newInstance(headerText: String?, pathUrl: String?): WebViewFragment {
            // Arguments survive fragment recreation, which is why both values travel through the
            // bundle rather than through fields.
            val fragment = WebViewFragment()

            val args = Bundle()
            args.putString(HEADER_TEXT, headerText)
            args.putString(PATH_URL, pathUrl)

            fragment.arguments = args

            return fragment
        }
    }
}
