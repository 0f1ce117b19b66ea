/*
 * WebViewClient that acts on the first page finish. It injects script that makes the page body and
 * paragraphs transparent and span text white, then reveals and focuses the view 400 ms later.
 */
package app.tv.ui

import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

class TransparentPageClient : WebViewClient() {

    /**
     * Cleared after the first styling, so later page loads in the same client are neither restyled
     * nor revealed again.
     */
    var needsStyling = true

    class RevealWebViewTask(val view: WebView?) : Runnable {

        override fun run() {
            view?.visibility = View.VISIBLE
            view?.requestFocus()
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (needsStyling) {
            view?.loadUrl("javascript:(function() { " +
                    "document.body.style.backgroundColor = \"transparent\"; " +
                    "list = document.getElementsByTagName(\"p\");" +
                    "for (var i = 0; i < list.length; i++) { " +
                    "list[i].style.backgroundColor = \"transparent\"; " +
                    "}" +
                    "list = document.getElementsByTagName(\"span\");" +
                    "for (var i = 0; i < list.length; i++) { " +
                    "list[i].style.color = \"white\";" +
                    "}" +
                    "})();")
            needsStyling = false
            // Handler() binds to the calling thread's looper, which is the thread onPageFinished
            // runs on.
            Handler().postDelayed(RevealWebViewTask(view), 400)
        }
    }
}
