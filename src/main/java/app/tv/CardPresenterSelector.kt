package app.tv

import android.content.Context
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.braveno.tv.models.Card

/**
 * Picks a card's presenter by its Card.Type through CardTypeOrdinals: image cards (regular,
 * placeholder, banner) through RegularCardPresenter, text/view more/episode/player cards through
 * CardPresenter. Card sizes follow the screen height as the grids size theirs (35%, width 56%).
 */
class CardPresenterSelector(private val context: Context?) : PresenterSelector() {
    private val presenters = HashMap<Card.Type, Presenter>()

    override fun getPresenter(item: Any?): Presenter {
        val type = (item as Card).type ?: Card.Type.REGULAR
        return presenters.getOrPut(type) {
            when (CardTypeOrdinals.`$SwitchMap$com$blim$tv$models$Card$Type`[type.ordinal]) {
                3, 4, 5, 6 -> CardPresenter(context, type)
                else -> {
                    val height = ((context?.resources?.displayMetrics?.heightPixels ?: 1080) * 0.35).toInt()
                    RegularCardPresenter(context, (height * 0.56).toInt(), height)
                }
            }
        }
    }

    override fun getPresenters(): Array<Presenter> = presenters.values.toTypedArray()
}
