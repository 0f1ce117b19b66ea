/*
 * Row header presenter that inflates a custom header layout and keeps a reference to its
 * background image for outside code to read.
 */
package app.tv

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.leanback.widget.RowHeaderPresenter as b1
import androidx.leanback.widget.Presenter as v0_2

import com.braveno.R

class AspotHeaderPresenter : b1() {

    /**
     * Holds only the image from the most recently created view holder, since each new holder
     * overwrites it.
     */
    var backgroundImage: ImageView? = null
        private set

    @SuppressLint("WrongViewCast", "InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup?): v0_2.ViewHolder {
        val rootView =
            LayoutInflater.from(parent?.context).inflate(R.layout.tv_aspot_row_header_custom, parent, false)
        backgroundImage = rootView.findViewById<View>(R.id.image_row_header_background) as ImageView

        return b1.ViewHolder(rootView)
    }

    /**
     * Empty, so selection changes leave the header untouched.
     */
    override fun onSelectLevelChanged(viewHolder: b1.ViewHolder?) {}
}
