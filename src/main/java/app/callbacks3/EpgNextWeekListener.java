/*
 * Opens the EPG date filter dialog for a one-week range that begins at the grid's start date. On
 * each emission it reads the grid start, the selected date and the time-change listener from the
 * EPG fragment. It packs the dates as epoch milliseconds into a Bundle and shows a new
 * EpgFilterFragment through the activity's fragment manager.
 */
package app.callbacks3;

import android.os.Bundle;

import com.braveno.mobile.fragments.EpgFilterFragment;
import com.braveno.mobile.fragments.EpgFragment;

import callbacks.DateListener;

import java.util.Calendar;
import java.util.Date;

public final class EpgNextWeekListener implements rx.functions.Action1 {
    public final EpgFragment fragment;

    public EpgNextWeekListener(EpgFragment epgFragment) {
        this.fragment = epgFragment;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        EpgFragment fragment = this.fragment;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fragment.getGridStartDate());
        // one week after the start date
        calendar.add(6, 7);
        fragment.roundToHalfHour(calendar, false);
        Date startDate = fragment.getGridStartDate();
        Date endDate = calendar.getTime();
        Date selectedDate = fragment.getSelectedDate();
        DateListener dateListener = fragment.getTimeChangeListener();
        EpgFilterFragment filterFragment = new EpgFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("start_date", startDate.getTime());
        bundle.putLong("end_date", endDate.getTime());
        // With no selected date, the dialog's current date falls back to the grid start.
        if (selectedDate != null) {
            bundle.putLong("current_date", selectedDate.getTime());
        } else {
            bundle.putLong("current_date", startDate.getTime());
        }
        // putParcelable needs the listener to be Parcelable to be stored in the arguments.
        bundle.putParcelable("date_listener", dateListener);
        filterFragment.setArguments(bundle);
        // getActivity() is used without a check, so this must run while the fragment is attached.
        filterFragment.show(fragment.getActivity().getSupportFragmentManager(), "EpgFilterFragment");
    }
}
