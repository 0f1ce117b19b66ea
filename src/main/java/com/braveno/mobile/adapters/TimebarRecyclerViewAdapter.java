/*
 * Supplies the cells of an EPG time ruler, one for each whole interval between startTime and
 * endTime. Each cell shows its slot's start time as hh:mm followed by an upper-cased day-period
 * marker. The times of bound slots are also collected in dates, in position order.
 */
package com.braveno.mobile.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braveno.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimebarRecyclerViewAdapter extends RecyclerView.Adapter<TimebarRecyclerViewAdapter.EpgTimebarHolder> {

    public final int intervalMinutes;
    public Date startTime;
    public Date endTime;

    public List<Date> dates = new ArrayList<>();

    public TimebarRecyclerViewAdapter(Date startTime, Date endTime, int intervalMinutes) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.intervalMinutes = intervalMinutes;
    }

    @Override
    public int getItemCount() {
        // The span is truncated to whole intervals. For example, 18:00 to 21:00 at 30 minutes
        // gives 10,800,000 / 1,800,000 = 6 cells, and an extra 20 minutes would add none. The
        // millisecond span is cast to int before the division.
        long diff = endTime.getTime() - startTime.getTime();
        return (int) (diff) / (intervalMinutes * 60 * 1000);
    }

    @NonNull
    @Override
    public EpgTimebarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        android.view.View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_timebar, parent, false);
        return new EpgTimebarHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EpgTimebarHolder holder, int position) {
        Calendar calendar =  Calendar.getInstance();
        calendar.setTime(startTime);

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());


        // With a 30-minute interval, position 2 lands 60 minutes after startTime, so an 18:00
        // start is shown as 07:00 PM.
        calendar.add(Calendar.MINUTE, intervalMinutes * position);

        Date res = calendar.getTime();

        holder.itemEpgTimebarText.setText(sdf.format(res).toUpperCase());

        Date afterAddingMins = calendar.getTime();
        // A time is appended only when position equals the list size. So dates grows only while
        // cells are bound in order from 0. Rebinding a position adds nothing, and skipping ahead
        // records nothing.
        if (dates.size() == position) {
            dates.add(afterAddingMins);
        }
    }

    public static class EpgTimebarHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_epg_timebar_text) public TextView itemEpgTimebarText;

        public EpgTimebarHolder(android.view.View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
