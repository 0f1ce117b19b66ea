/*
 * List adapter for the season picker dialog, with one row per season labelled with its number. The
 * row at selectedPosition is white and the other rows are grey. A tap on a row reports its
 * position to the SeasonSelectionListener. This adapter never changes selectedPosition itself, so
 * the highlight stays where the constructor put it.
 */
package app.callbacks2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.braveno.R;
import com.braveno.blimcore.data.models.asset.Season;
import androidx.core.content.ContextCompat;

import java.util.List;

public class SeasonDialogAdapter extends ArrayAdapter {
    public interface SeasonSelectionListener {
        void onSeasonSelected(int index);
    }

    public List<Season> seasons;
    public Context context;
    public SeasonSelectionListener listener;
    /**
     * Only the constructor sets this, so clicks do not move the highlight.
     */
    public int selectedPosition = 0;

    @Override
    public int getCount() {
        return this.seasons.size();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public Object getItem(int i) {
        return this.seasons.get(i);
    }

    public SeasonDialogAdapter(Context context2, List<Season> list, int i, SeasonSelectionListener seasonSelectionListener) {
        super(context2, R.layout.item_list_season_dialog_row, list);
        this.context = context2;
        this.seasons = list;
        this.selectedPosition = i;
        this.listener = seasonSelectionListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View view2;
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        if (view == null) {
            view2 = from.inflate(R.layout.item_list_season_dialog_row, viewGroup, false);
        } else {
            view2 = view;
        }
        // A new listener is attached on each bind so that a recycled row reports its current
        // position, not the one it had before.
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SeasonDialogAdapter.this.listener.onSeasonSelected(position);
            }
        });
        TextView textView = (TextView) view2.findViewById(R.id.text_spinner_seasons);
        // Season number 2 is shown as "TEMPORADA 2".
        textView.setText(new StringBuilder("TEMPORADA ").append(this.seasons.get(position).getNumber()).toString());
        // The colour is set in both branches because a recycled row may still carry the other
        // colour.
        if (this.selectedPosition == position) {
            textView.setTextColor(ContextCompat.getColor(this.context, R.color.white_solid));
        } else {
            textView.setTextColor(ContextCompat.getColor(this.context, R.color.grey_solid_aa_v2));
        }
        return view2;
    }
}
