/*
 * Click handler for one row of the date dialog. When a row other than the current selection is
 * tapped, it closes the EPG filter fragment behind the adapter's listener. It then reports the
 * start of the chosen day to that fragment's date listener.
 */
package app.callbacks2;

import android.view.View;

import app.callbacks3.CompositeCallback;
import callbacks.DateListener;
import com.braveno.mobile.fragments.EpgFilterFragment;

import java.util.Calendar;

public final class DateClickListener implements View.OnClickListener {
    public final DateDialogAdapter dateAdapter;
    public final int position;

    public DateClickListener(DateDialogAdapter dateDialogAdapter, int i) {
        this.dateAdapter = dateDialogAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        DateDialogAdapter dateDialogAdapter = this.dateAdapter;
        int i = this.position;
        // Tapping the row that is already selected does nothing, and the dialog stays open.
        if (i != dateDialogAdapter.selectedIndex) {
            // The adapter's listener must be a CompositeCallback whose value is the
            // EpgFilterFragment; dateList is indexed by the same position as the dialog rows.
            EpgFilterFragment fragment = (EpgFilterFragment) ((CompositeCallback) dateDialogAdapter.listener).value;
            fragment.dismiss();
            DateListener dateListener = fragment.dateListener;
            // Start of the selected day
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(fragment.dateList.get(i));
            // Setting HOUR and AM_PM to 0 gives midnight, so 3:45 PM becomes 12:00 AM on the same
            // day; seconds and milliseconds keep their original values.
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.AM_PM, 0);
            dateListener.onTimeSelected(calendar.getTime());
        }
    }
}
