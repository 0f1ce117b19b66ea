/*
 * Maps the ToolbarController calls onto MainActivity. Every call except hide first calls release
 * and ends by turning loading on, while hide only turns loading off.
 */
package player

import android.view.View
import callbacks.ToolbarController
import com.braveno.R
import com.braveno.mobile.activities.MainActivity

/**
 * MainActivity's toolbar: one of its home, titled and listing layouts is shown at a time.
 */
class MainToolbarController(private val activity: MainActivity) : ToolbarController {

    override fun reset() {
        activity.release()
        activity.setFullscreen(false)
        activity.setLoading(true)
    }

    override fun refresh() {
        activity.release()
        activity.setLoading(true)
    }

    override fun update() {
        activity.release()
        activity.toolbar?.findViewById<View>(R.id.layout_toolbar_epg_listing)?.visibility = View.VISIBLE
        activity.setLoading(true)
    }

    /**
     * Between those two steps, setTitle marks the activity as playing and shows the title, with a
     * null title shown as empty text.
     */
    override fun setTitle(title: String?) {
        activity.release()
        activity.setPlaying(true)
        activity.showMessage(title ?: "")
        activity.setLoading(true)
    }

    override fun hide() {
        activity.setLoading(false)
    }
}
