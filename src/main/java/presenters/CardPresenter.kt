/*
 * Chooses a presenter for each item. TEXT cards go to the shared text card presenter, and
 * everything else goes to AssetCardPresenter, which binds an ImageCardView with the asset's title
 * and a landscape picture loaded by Glide.
 */
package presenters

import android.content.Context
import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.braveno.R
import com.braveno.blimcore.utils.ImageUtils
import com.braveno.tv.models.Card
import com.bumptech.glide.Glide

/**
 * Cards of the TV details and person screens: credit cards (TEXT) as text cards, title cards
 * (with an asset) as poster cards with the title.
 */
class CardPresenter(val context: Context?) : PresenterSelector() {
    private val textPresenter = app.tv.CardPresenter(context, Card.Type.TEXT)
    private val assetPresenter = AssetCardPresenter()

    /**
     * Anything that is not a TEXT card, including a non-Card item or null, gets the asset
     * presenter.
     */
    override fun getPresenter(item: Any?): Presenter =
        if ((item as? Card)?.type == Card.Type.TEXT) textPresenter else assetPresenter

    override fun getPresenters(): Array<Presenter> = arrayOf(textPresenter, assetPresenter)

    class AssetCardPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val card = ImageCardView(parent.context)
            card.isFocusable = true
            card.isFocusableInTouchMode = true
            // 240 by 135 keeps the image at 16:9.
            card.setMainImageDimensions(240, 135)
            return ViewHolder(card)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            // A card without an asset is left unbound.
            val asset = (item as Card).asset ?: return
            val card = viewHolder.view as ImageCardView
            card.titleText = asset.titleEditorial ?: asset.title
            val context = card.context
            val picture = ImageUtils.getPicture(asset, context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_XHDPI), false)
            // Nothing is loaded when the picture URL is null or empty. Glide is given the
            // application context, so the request follows the application's lifecycle, not the
            // card's.
            if (!picture.isNullOrEmpty()) Glide.with(context.applicationContext).load(picture).into(card.mainImageView)
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            (viewHolder.view as ImageCardView).mainImage = null
        }
    }
}
