/*
 * Builds a Leanback card that shows either plain text (a title and a description) or episode
 * details (a title, a subtitle and details), depending on card type. The constructor picks one of
 * two layouts by type. bindCard fills the views from a Card. setFocusMode, setTextColor and
 * setTextSize restyle the same views. Each method looks the views up by id again on every call.
 */
package app.tv.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.leanback.widget.BaseCardView as d_2
import com.braveno.R
import com.braveno.tv.models.Card

class TextCardView(context: Context, val type : Card.Type?) : d_2(context, null, R.style.TextCardStyle){

    init {
        // VIEW_MORE cards get their own layout, and every other type, including null, gets the
        // shared text layout. bindCard touches all five ids for VIEW_MORE too, so a missing id
        // there fails with a NullPointerException.
        LayoutInflater.from(context).inflate(if (type == Card.Type.VIEW_MORE) R.layout.text_card_view_more else R.layout.text_card, this)
        isFocusable = true
        foreground = context.resources.getDrawable(R.drawable.tv_selection_ripple, null)
    }

    fun bindCard(card: Card)
    {
        val title = findViewById<TextView>(R.id.text_plain_card)
        val secondTitle = findViewById<TextView>(R.id.text_secondary_plain_card)
        val textEpisodeTitle = findViewById<TextView>(R.id.text_title_episode_card)
        val textEpisodeSubtitle = findViewById<TextView>(R.id.text_subtitle_episode_card)
        val textEpisodeDetails = findViewById<TextView>(R.id.text_details_episode_card)

        // The branch follows the bound card's type, not the type given to the constructor. Types
        // other than the three listed leave every view unchanged.
        when (card.type) {
            Card.Type.TEXT, Card.Type.VIEW_MORE -> {
                title.visibility = View.VISIBLE
                secondTitle.visibility = View.VISIBLE
                textEpisodeTitle.visibility = View.GONE
                textEpisodeSubtitle.visibility = View.GONE
                textEpisodeDetails.visibility = View.GONE

                title.text = card.title
                secondTitle.text = card.description
            }
            // Only the plain title is hidden here. The secondary title and the episode views keep
            // whatever visibility the layout or an earlier bind left them.
            Card.Type.EPISODE -> {
                textEpisodeTitle.text = card.title
                textEpisodeSubtitle.text = card.subTitle
                textEpisodeDetails.text = card.description

                title.visibility = View.GONE
            }
            else -> {

            }
        }
    }

    fun setFocusMode(focused : Boolean) {
        // View-more cards keep their layout colors whether focused or not.
        if (type == Card.Type.VIEW_MORE) {
            return
        }

        val cardView = findViewById<CardView>(R.id.card_view_text_only)
        val title = findViewById<TextView>(R.id.text_plain_card)
        val secondTitle = findViewById<TextView>(R.id.text_secondary_plain_card)
        val textEpisodeTitle = findViewById<TextView>(R.id.text_title_episode_card)
        val textEpisodeSubtitle = findViewById<TextView>(R.id.text_subtitle_episode_card)
        val textEpisodeDetails = findViewById<TextView>(R.id.text_details_episode_card)

        if (focused) {
            // When focused, all five text views take the focus color and the card background turns
            // opaque white.
            title.setTextColor(Color.parseColor("#185C81"))
            secondTitle.setTextColor(Color.parseColor("#185C81"))
            textEpisodeTitle.setTextColor(Color.parseColor("#185C81"))
            textEpisodeSubtitle.setTextColor(Color.parseColor("#185C81"))
            textEpisodeDetails.setTextColor(Color.parseColor("#185C81"))
            cardView.setCardBackgroundColor(Color.parseColor("#ffffff"))

        } else {
            // When unfocused, the text is white on a translucent white card background.
            title.setTextColor(Color.parseColor("#ffffff"))
            secondTitle.setTextColor(Color.parseColor("#ffffff"))
            textEpisodeTitle.setTextColor(Color.parseColor("#ffffff"))
            textEpisodeSubtitle.setTextColor(Color.parseColor("#ffffff"))
            textEpisodeDetails.setTextColor(Color.parseColor("#ffffff"))
            cardView.setCardBackgroundColor(Color.parseColor("#33FFFFFF"))
        }
    }

    /**
     * Applies one parsed color to the title and the three episode views and leaves the secondary
     * title as it is. Color.parseColor throws IllegalArgumentException for a string it cannot
     * parse.
     */
    fun setTextColor(textColor : String) {
        val title = findViewById<TextView>(R.id.text_plain_card)
        val textEpisodeTitle = findViewById<TextView>(R.id.text_title_episode_card)
        val textEpisodeSubtitle = findViewById<TextView>(R.id.text_subtitle_episode_card)
        val textEpisodeDetails = findViewById<TextView>(R.id.text_details_episode_card)

        title.setTextColor(Color.parseColor(textColor))
        textEpisodeTitle.setTextColor(Color.parseColor(textColor))
        textEpisodeSubtitle.setTextColor(Color.parseColor(textColor))
        textEpisodeDetails.setTextColor(Color.parseColor(textColor))
    }

    fun setTextSize(size : Int) {
        val title = findViewById<TextView>(R.id.text_plain_card)
        // The textSize property is in scaled pixels, so size is read as sp, and only the plain
        // title changes.
        title.textSize = size.toFloat()
    }
}
