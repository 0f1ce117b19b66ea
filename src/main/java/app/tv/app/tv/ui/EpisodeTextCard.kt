/*
 * Leanback card that shows an episode's title, synopsis and number as text only. The constructor
 * inflates the layout into the card and makes it focusable with a ripple foreground. setFocusMode
 * switches between a focused look and a compact unfocused look, and setTextColor recolours all
 * three text views at once.
 */
package app.tv.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.leanback.widget.BaseCardView
import com.braveno.R

class EpisodeTextCard(context: Context) : BaseCardView(context, null, R.style.TextCardStyle) {

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.episode_text_card, this)
        isFocusable = true
        foreground = resources.getDrawable(R.drawable.tv_selection_ripple, null)
    }

    /**
     * True sets one fixed colour on all three texts over a white card and shows the synopsis and
     * number. False sets white text over a partly transparent white card and hides the synopsis
     * and number with GONE, so they take no space.
     */
    fun setFocusMode(focus: Boolean) {
        if (focus) {
            findViewById<TextView>(R.id.text_title).setTextColor(Color.parseColor("#185C81"))
            findViewById<TextView>(R.id.text_synopsis).setTextColor(Color.parseColor("#185C81"))
            findViewById<TextView>(R.id.text_episode_number).setTextColor(Color.parseColor("#185C81"))
            findViewById<TextView>(R.id.text_synopsis).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_episode_number).visibility = View.VISIBLE
            findViewById<CardView>(R.id.card_view_text_only).setCardBackgroundColor(Color.parseColor("#ffffff"))
        } else {
            findViewById<TextView>(R.id.text_title).setTextColor(Color.parseColor("#ffffff"))
            findViewById<TextView>(R.id.text_synopsis).setTextColor(Color.parseColor("#ffffff"))
            findViewById<TextView>(R.id.text_episode_number).setTextColor(Color.parseColor("#ffffff"))
            findViewById<CardView>(R.id.card_view_text_only).setCardBackgroundColor(Color.parseColor("#33FFFFFF"))
            findViewById<TextView>(R.id.text_synopsis).visibility = View.GONE
            findViewById<TextView>(R.id.text_episode_number).visibility = View.GONE
        }
    }

    /**
     * Accepts any string Color.parseColor accepts, such as #RRGGBB; an unparsable string throws
     * IllegalArgumentException. Visibility and background are left unchanged.
     */
    fun setTextColor(textColor: String) {
        findViewById<TextView>(R.id.text_title).setTextColor(Color.parseColor(textColor))
        findViewById<TextView>(R.id.text_synopsis).setTextColor(Color.parseColor(textColor))
        findViewById<TextView>(R.id.text_episode_number).setTextColor(Color.parseColor(textColor))

    }
}
