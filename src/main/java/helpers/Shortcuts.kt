package helpers

import android.os.Build
import android.text.Html
import android.widget.TextView

/**
 * Small view helpers shared by the phone screens.
 */
object Shortcuts {

    /**
     * Reparses the view's current text as HTML, so markup in string resources (bold, underline,
     * line breaks) shows as formatting. API 24+ uses FROM_HTML_MODE_COMPACT.
     */
    @JvmStatic
    fun applyHtml(view: TextView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.text = Html.fromHtml(view.text.toString(), Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            view.text = Html.fromHtml(view.text.toString())
        }
    }
}
