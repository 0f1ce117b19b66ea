package app.tv

import android.content.Context
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.tv.ui.ImageCard
import com.braveno.tv.models.Card

/**
 * Presents the TV's asset cards (home page rows, hub grids, "view more" grids) as [ImageCard]s of
 * the given size in pixels: taller than wide gives the portrait card. The focused card shows its
 * title (ImageCard.setFocusMode).
 */
class RegularCardPresenter(private val context: Context?, private val width: Int, private val height: Int) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val card = ImageCard(context ?: parent.context, width, height)
        card.setOnFocusChangeListener { _, hasFocus -> card.setFocusMode(hasFocus) }
        return ViewHolder(card)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val card = viewHolder.view as ImageCard
        card.bindCard(item as Card)
        card.setFocusMode(card.hasFocus())
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
