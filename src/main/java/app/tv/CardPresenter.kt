/*
 * Leanback card presenter that builds either an episode-style or a text-style card view and fills
 * it according to card type. The view kind is fixed at construction through cardType, while
 * bindCard decides by each card's own type, so card types must match the view the presenter
 * creates. Both view kinds switch their focus mode from RxBinding focus-change events.
 */
package app.tv

import android.content.Context
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.leanback.widget.BaseCardView as d_2

import com.braveno.R
import com.braveno.tv.models.Card

import app.tv.ui.EpisodeTextCard
import app.tv.ui.TextCardView

import com.jakewharton.rxbinding.view.RxView as c_2
import rx.functions.Action1 as b_2

import java.util.Locale

/**
 * Fixed height used for episode-row cards.
 */
private const val CARD_HEIGHT_FALL_BACK = 244
/**
 * Subtracted from the screen width for episode-row cards.
 */
private const val PADDING = 100

class CardPresenter : AbstractCardPresenter<d_2> {
    /**
     * Set only by the Int constructor; a positive value overrides the text size for text and
     * view-more cards.
     */
    var textSize: Int? = null
    /**
     * Set only by the Card.Type constructor; the Int constructor leaves it null, which yields text
     * card views.
     */
    var cardType: Card.Type? = null

    constructor(context: Context?, cardType: Card.Type?) : super(context) {
        this.cardType = cardType
    }

    constructor(context: Context?, type: Int) : super(context) {
        textSize = type
    }

    override fun createCardView(): d_2? {
        // Stays null when no context was supplied.
        var view: d_2? = null
        context?.let {
            if(cardType == Card.Type.PLAYER){
                val episodeCard = EpisodeTextCard(it)
                view = episodeCard
                episodeCard.setTextColor("#ffffff")
                c_2
                    .focusChanges(episodeCard)
                    .subscribe(PlayerFocusCallback(episodeCard))
            } else {
                val textCard = TextCardView(it, cardType)
                view = textCard
                textCard.setTextColor("#ffffff")
                c_2
                    .focusChanges(textCard)
                    .subscribe(CardFocusCallback(textCard))
            }
        }
        return view
    }

    override fun bindCard(card: Card?, cardView: d_2?) {
        val type = card!!.type

        if (type == Card.Type.TEXT){
            textSize?.let {
                if(it > 0)
                    (cardView as TextCardView).setTextSize(it)
            }
            (cardView as TextCardView).bindCard(card)
        } else if (type == Card.Type.EPISODE){
            (cardView as TextCardView).run {
                // For example, a 1920-pixel-wide display gives 1920 - 100 = 1820, and 1728 is used
                // if the display metrics cannot be read.
                val cardWidth: Int = try{
                    cardView.resources.displayMetrics.widthPixels - PADDING
                } catch (exception: Exception) {
                    1728
                }

                val layoutParams = d_2.LayoutParams(
                    cardWidth,
                    CARD_HEIGHT_FALL_BACK
                )
                cardView.findViewById<CardView>(R.id.card_view_text_only).layoutParams = layoutParams
                cardView.bindCard(card)
            }
        } else if (type == Card.Type.VIEW_MORE){
            textSize?.let {
                if(it > 0)
                    (cardView as TextCardView).setTextSize(it)
            }
            (cardView as TextCardView).bindCard(card)
        }else {
            // Any other card type needs a view that is an EpisodeTextCard, which createCardView
            // makes only for a PLAYER presenter.
            val episode = card.episode
            val season = card.season
            // Numbers are padded to two digits, so season 1 and episode 7 show as T01 / E07.
            val seasonStr = String.format(Locale.ROOT, "%02d", season?.number)
            val episodeStr = String.format(Locale.ROOT, "%02d", episode?.episodeNumber)

            (cardView as EpisodeTextCard).let {
                val titleTextView = it.findViewById(R.id.text_title) as TextView
                titleTextView.text = episode?.titleEditorial ?: ""

                val desTextView = it.findViewById(R.id.text_synopsis) as TextView
                desTextView.text = episode?.synopsis?: ""

                val episodeNumberTextView = it.findViewById(R.id.text_episode_number) as TextView
                episodeNumberTextView.text = "T$seasonStr / E$episodeStr"
            }
        }
    }

    class PlayerFocusCallback(val textCard: EpisodeTextCard): b_2<Any?> {
        override fun call(hasFocus: Any?) {
            // A null focus value counts as unfocused.
            textCard.setFocusMode(hasFocus as Boolean? ?: false)
        }
    }

    class CardFocusCallback(val textCard: TextCardView) : b_2<Any?> {
        override fun call(hasFocus: Any?) {
            textCard.setFocusMode(hasFocus as Boolean? ?: false)
        }
    }
}
