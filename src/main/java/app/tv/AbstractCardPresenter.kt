package app.tv

import android.content.Context
import android.view.ViewGroup
import androidx.leanback.widget.BaseCardView
import androidx.leanback.widget.Presenter
import com.braveno.tv.models.Card

/**
 * Base of the TV card presenters: the subclass makes the card view and binds a Card into it.
 */
abstract class AbstractCardPresenter<T : BaseCardView>(val context: Context?) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(createCardView())

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        bindCard(item as Card?, viewHolder.view as T?)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    abstract fun createCardView(): T?

    abstract fun bindCard(card: Card?, cardView: T?)
}
