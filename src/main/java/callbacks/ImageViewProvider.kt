package callbacks

import android.widget.ImageView

/**
 * Implemented by list rows that show a channel logo, so others can read or reuse that view.
 */
interface ImageViewProvider {
    fun getImageView(): ImageView
}
