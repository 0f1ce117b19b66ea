/*
 * List adapter for the date picker dialog, with one text row per date string. The row at
 * selectedIndex is drawn in white and the other rows in grey. Each bound row gets a
 * DateClickListener carrying its position, and that listener reads selectedIndex and the listener
 * field back from this adapter.
 */
package app.callbacks2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braveno.R;

import java.util.List;

public class DateDialogAdapter extends ArrayAdapter {
    /**
     * Declares no methods; DateClickListener casts the stored listener to CompositeCallback to
     * reach the filter fragment.
     */
    public interface DateSelectionListener {

    }

    public List<String> dates;
    public Context context;
    public DateSelectionListener listener;
    /**
     * Set only by the constructor, so the highlighted row does not move while the dialog is shown.
     */
    public int selectedIndex = 0;

    @Override
    public int getCount() {
        // Count and items come from the dates field, not from the superclass.
        return this.dates.size();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public Object getItem(int i) {
        return this.dates.get(i);
    }

    public DateDialogAdapter(Context context2, List<String> list, int i, DateSelectionListener dateSelectionListener) {
        super(context2, R.layout.item_list_date_dialog_row, list);
        this.context = context2;
        this.dates = list;
        this.selectedIndex = i;
        this.listener = dateSelectionListener;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // A recycled row view is reused; a layout is inflated only when there is none.
        if (view == null) {
            view2 = from.inflate(R.layout.item_list_date_dialog_row, viewGroup, false);
        } else {
            view2 = view;
        }
        // Replaced on every bind because a recycled view may now show a different position.
        view2.setOnClickListener(new DateClickListener(this, i));
        TextView textView = (TextView) view2.findViewById(R.id.text_spinner_date);
        textView.setText(this.dates.get(i));
        if (this.selectedIndex == i) {
            textView.setTextColor(ContextCompat.getColor(this.context, R.color.white_solid));
        } else {
            textView.setTextColor(ContextCompat.getColor(this.context, R.color.grey_solid_aa_v2));
        }
        return view2;
    }
}
