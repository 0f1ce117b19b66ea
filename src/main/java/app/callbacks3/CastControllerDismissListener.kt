/*
 * Dialog button handler that disconnects the cast session and then leaves the full cast controller
 * screen with a back press.
 */
package app.callbacks3

import android.content.DialogInterface
import com.braveno.mobile.fragments.BlimCastFullControllerFragment

class CastControllerDismissListener(val castFragment: BlimCastFullControllerFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        castFragment.disconnectCast()
        val activity = castFragment.activity!!
        activity.onBackPressed()
    }

}
