/*
 * Presenter for the search view content with no per-item binding. On Android O and later, when a
 * context is available, it appends microphone instructions to the search info text.
 */
package app.tv

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.Presenter as v0_2

import com.braveno.R

class VoiceSearchPresenter(context: Context?) : v0_2() {
    val context = context

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // Inflates with the context given at construction, not the parent's context.
        val container = LayoutInflater.from(context).inflate(R.layout.search_view_content, parent, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context != null) {
            val searchInfoText = container.findViewById<TextView>(R.id.text_search_info)

            // The instructions follow the layout's existing text after a single space.
            searchInfoText?.text = searchInfoText?.text.toString() + " " +
                    context.resources.getString(R.string.title_search_mic_instructions)

        }

        return ViewHolder(container)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {}

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {}
}
