/*
 * Shows a frameless dialog that lists one entry per day from a start date up to, but not
 * including, an end date, with the entry for the current date preselected. onCreate reads the
 * three dates from the fragment arguments. onViewCreated then builds the day list and its Spanish
 * (Mexico) labels from those dates and hands the labels to a DateDialogAdapter. dateList and the
 * label array are filled in the same loop, so a list position names the same day in both. onCreate
 * must run before onViewCreated because the loop reads the dates it sets.
 */
package com.braveno.mobile.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callbacks2.DateDialogAdapter;

import app.callbacks3.CompositeCallback;
import app.callbacks3.EpgFilterDismissListener;

import callbacks.DateListener;

import com.braveno.R;

import com.jakewharton.rxbinding.view.RxView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dialog to change the Date Filter for EPG
 */
public class EpgFilterFragment extends DialogFragment {
    /**
     * Days offered by the dialog, one per pass of the loop in onViewCreated, in the same order as
     * the labels given to the adapter.
     */
    public List<Date> dateList;
    public Date startDate = null, endDate = null, currentDate = null;
    public DateListener dateListener = null;
    /**
     * Position of the day whose label matches currentDate. When no day matches, it keeps its prior
     * value, which is 0 at first.
     */
    public int selectedIndex = 0;
    public static final int DEFAULT_INDEX = 0;

    @Nullable
    @BindView(R.id.button_close)
    public ImageView buttonClose;

    @Nullable
    @BindView(R.id.list_date_dialog)
    public ListView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppTheme);

        // Bundle.getLong returns 0 for a missing key, so an absent date becomes the epoch rather
        // than null. Without any arguments, the three dates stay null.
        if (this.getArguments() != null) {
            this.startDate = new Date(this.getArguments().getLong("start_date"));
            this.endDate = new Date(this.getArguments().getLong("end_date"));
            this.currentDate = new Date(this.getArguments().getLong("current_date"));
            this.dateListener = this.getArguments().getParcelable("date_listener");
        }
    }

    @Nullable
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_epg_filter, container, false);
        ButterKnife.bind(this, view);

        final Dialog dialog = this.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // A transparent window background lets only the inflated layout show, with no window
            // colour behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Each click on the close button is passed to an EpgFilterDismissListener that holds this
        // fragment.
        RxView.clicks(this.buttonClose).subscribe(new EpgFilterDismissListener(this));

        this.dateList = new ArrayList<>();
        // These local calendars shadow the fields of the same name. After setTime, only the local
        // endDate is read, as the loop bound.
        Calendar startDate  = Calendar.getInstance(), endDate = Calendar.getInstance();
        startDate.setTime(this.startDate);
        endDate.setTime(this.endDate);

        List<String> dateStringList = new ArrayList<>();
        Calendar day = Calendar.getInstance();

        // Labels hold the full weekday, the day number and the full month name, with no year; a
        // day could read "lunes, 5 de mayo".
        SimpleDateFormat format = new SimpleDateFormat("EEEE, d 'de' MMMM", new Locale("es", "MX"));

        day.setTime(this.startDate);

        // currentDate is matched by its formatted label, so any time of day on that date selects
        // the entry for that day.
        String selectedDate = format.format(this.currentDate);
        int index = 0;
        // The bound is strict: from Monday 00:00 to Wednesday 00:00 the loop adds Monday and
        // Tuesday but not Wednesday.
        while (day.getTime().getTime() < endDate.getTime().getTime()) {
            // Calendar.getTime returns a new Date on each call, so the later day.add does not
            // change entries already stored.
            this.dateList.add(day.getTime());

            final String date = format.format(day.getTime());
            dateStringList.add(date);

            if (selectedDate.equalsIgnoreCase(date)) {
                this.selectedIndex = index;
            }

            index ++;
            day.add(Calendar.DAY_OF_YEAR, 1);
        }

        //String Array to list
        final String[] scheduleDate = dateStringList.toArray(new String[dateStringList.size()]);
        // The first label's weekday is replaced by the today string: "lunes, 5 de mayo" keeps ", 5
        // de mayo" from the comma onward and gets the resource text in front. The range must hold
        // at least one day, since element 0 is read here.
        scheduleDate[0] = getResources().getString(R.string.item_description_epg_date_selector_today) + scheduleDate[0].substring(scheduleDate[0].indexOf(','), scheduleDate[0].length());
        final ArrayList<String> array = new ArrayList<>(Arrays.asList(scheduleDate));

        // The labels passed in are a new ArrayList copied from scheduleDate, so the adapter's list
        // does not share storage with the array.
        final DateDialogAdapter adapter = new DateDialogAdapter(
                this.getContext(),
                array,
                this.selectedIndex,
                new CompositeCallback(this)
        );

        //set the adapter
        this.listView.setAdapter(adapter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // super's dialog creation
        final Dialog initialDialog = super.onCreateDialog(savedInstanceState);

        if (initialDialog.getWindow() != null) {
            // Window.requestFeature has to be called before the window's content is set, which is
            // why it runs here on the new dialog and not in onCreateView.
            initialDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return initialDialog;
    }
}
