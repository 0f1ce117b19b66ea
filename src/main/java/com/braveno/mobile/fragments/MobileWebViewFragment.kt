/*
 * Shows a web page full-screen inside the host activity and hides the activity's menu_container
 * while it is alive. newInstance puts a title, a URL and a dark/light flag into the arguments.
 * onCreateView picks the layout, title view and close view that match that flag. onViewCreated
 * loads the URL with JavaScript on, or goes back at once when there is no URL. Close clicks become
 * a back press through an RxBinding subscription, and that subscription is released in the
 * teardown callbacks, which also make the menu visible again.
 */
package com.braveno.mobile.fragments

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
import rx.subscriptions.CompositeSubscription
import com.jakewharton.rxbinding.view.RxView
import rx.Observable
import app.web.ScriptInjectingWebViewClient
import androidx.core.content.ContextCompat

class MobileWebViewFragment: Fragment() {

    /**
     * Holds the close-button click subscription for the life of the fragment.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * ButterKnife binds this in onCreateView, so it must not be read before that call.
     */
    @BindView(R.id.web_view_settings)
    lateinit var settingsWebView: WebView

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // If the arguments or the key are missing, the fragment uses the dark layout.
        val showDarkWebView = arguments?.getBoolean("showDarkWebView", true) ?: true

        val rootView = inflater.inflate(if (showDarkWebView) R.layout.fragment_dark_webview else R.layout.fragment_light_webview,
                container, false)
        ButterKnife.bind(this, rootView)
        activity?.findViewById<View>(R.id.menu_container)?.visibility = View.GONE

        // The two layouts use different IDs for the title and close button, so the ID must follow
        // the same flag as the layout. The !! throws if the chosen layout lacks the view.
        val actionBarTitle = rootView.findViewById<TextView>(if (showDarkWebView) R.id.text_action_bar_settings_wifi_detail_title else R.id.textview_action_bar_title)!!
        val actionBarCloseButton = rootView.findViewById<View>(if (showDarkWebView) R.id.button_action_bar_settings_wifi_detail_close else R.id.button_action_bar_close)!!

        val pageTitle: String = arguments?.getString("title", "Sample Stream") ?: "Sample Stream"
        actionBarTitle.text = pageTitle

        subscriptions.add(RxView.clicks(actionBarCloseButton)
                .subscribe {
                    // Closing goes through the activity's back handling rather than removing this
                    // fragment directly.
                    activity?.onBackPressed()
                }
        )

        return rootView
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key and an empty value both fail the isNullOrEmpty check, so the fragment
        // leaves instead of showing a blank page.
        val pathUrl: String? = arguments?.getString("path_url", "")

        if (!pathUrl.isNullOrEmpty()) {
            with(settingsWebView) {
                // Makes the WebView transparent so the page sits over the chosen dark or light
                // layout.
                setBackgroundResource(android.R.color.transparent)
                // activity!! throws if the fragment has no activity at this point.
                setBackgroundColor(activity!!.applicationContext.let {
                    ContextCompat.getColor(
                        it,
                        android.R.color.transparent
                    )
                })

                settings.apply {
                    javaScriptEnabled = true
                }

                // The client is set before loadUrl so it also handles the first load.
                webViewClient = ScriptInjectingWebViewClient()

                loadUrl(pathUrl)
            }
        } else {
            activity?.onBackPressed()
        }
    }

    override fun onDestroy() {
        // unsubscribe ends the container for good, and anything added to it afterwards is
        // unsubscribed at once.
        subscriptions.unsubscribe()
        // Shows the menu that onCreateView hid.
        activity?.findViewById<View>(R.id.menu_container)?.visibility = View.VISIBLE

        super.onDestroy()
        settingsWebView.destroy()
    }

    override fun onDestroyView() {
        // clear drops the current subscriptions but leaves the container usable for the next
        // onCreateView.
        subscriptions.clear()
        activity?.findViewById<View>(R.id.menu_container)?.visibility = View.VISIBLE

        super.onDestroyView()
        settingsWebView.destroy()
    }

    companion object {
        /**
         * Stores the values under the same keys that onCreateView and onViewCreated read back.
         */
        fun newInstance(title: String, url: String, showDarkWebView: Boolean): MobileWebViewFragment {
            return MobileWebViewFragment().also {
                val bundle = Bundle()
                bundle.putString("title", title)
                bundle.putString("path_url", url)
                bundle.putBoolean("showDarkWebView", showDarkWebView)

                it.arguments = bundle
            }
        }
    }
}
