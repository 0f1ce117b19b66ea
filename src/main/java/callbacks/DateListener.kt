package callbacks

import android.os.Parcelable
import java.util.Date

/**
 * Told which date was picked in the EPG date dialog. Parcelable, so it can travel in the dialog's
 * arguments.
 */
interface DateListener : Parcelable {
    fun onTimeSelected(date: Date)
}
