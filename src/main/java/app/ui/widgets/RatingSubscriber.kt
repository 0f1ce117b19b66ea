/*
 * Shows the asset's average rating and the user's rating on the header widget from a rating
 * stream. On error, when an average exists, it is shown and the user rating resets to 0.
 */
package app.ui.widgets

import android.view.View
import android.widget.ImageView
import com.braveno.R
import com.braveno.blimcore.data.models.rating.Rating
import com.braveno.mobile.viewmodel.views.AssetHeaderWidget
import rx.Observer

class RatingSubscriber(val widget: AssetHeaderWidget) : Observer<Any?> {
    override fun onCompleted() {}
    override fun onError(e: Throwable) {
        val averageRating = widget.asset.averageRating
        if (averageRating != null) {
            // %.1f uses the default locale, so 3.46 shows as 3.5, or as 3,5 where a comma is the
            // decimal mark.
            widget.textViewAverageRating.setText(String.format("%.1f", averageRating.toFloat()))
            widget.currentRating = 0
        }
    }

    override fun onNext(o: Any?) {
        val rate: Rating? = o as Rating?
        val averageRating = widget.asset.averageRating
        if (averageRating != null) {
            widget.textViewAverageRating.setText(String.format("%.1f", averageRating.toFloat()))
        }
        // Without a new rating, the rate button shows the widget's previous currentRating.
        if (rate != null) {
            val rating: Int? = rate.rating?.toInt()
            if (rating != null) {
                widget.currentRating = rating.toInt()
            }
        }
        val buttonImage: ImageView =
            widget.frameLayoutRateButtonContainer.findViewById<View?>(R.id.button_image) as ImageView
        widget.setRatingImage(buttonImage, widget.currentRating)
    }
}
