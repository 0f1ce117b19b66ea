/*
 * Array adapter for the subtitle choice list, which inflates its own row layout for each title.
 * The row at selectedPosition gets the primary colour and a visible check mark. The other rows are
 * drawn in white with the check mark removed from the layout.
 */
package app.callbacks2;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braveno.R;

import java.util.ArrayList;

public class SubtitleListAdapter extends ArrayAdapter<String> {
    public int selectedPosition = 0;

    public SubtitleListAdapter(Context context, ArrayList<String> titles, int selectedPos) {
        // Resource id 0 is passed because getView inflates the row layout itself and never uses
        // the superclass's default view.
        super(context, 0, titles);
        selectedPosition = selectedPos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        String title = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_subtitle_recycler, parent, false);
        }
        // Lookup view for data population
        TextView mTxtTitle = (TextView) convertView.findViewById(R.id.txt_title);
        ImageView mImgChecker = (ImageView) convertView.findViewById(R.id.checker);
        mTxtTitle.setText(title);
        // Both branches set colour and visibility, so a recycled row does not keep the check mark
        // from an earlier position.
        if(selectedPosition == position) {
            // Context.getColor exists from API 23 (M); older devices use ContextCompat to get the
            // same colour.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTxtTitle.setTextColor(getContext().getColor(R.color.colorPrimary));
            } else {
                mTxtTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            }
            mImgChecker.setVisibility(View.VISIBLE);

        } else {
            mTxtTitle.setTextColor(Color.WHITE);
            // GONE, unlike INVISIBLE, also frees the check mark's space in the row.
            mImgChecker.setVisibility(View.GONE);
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
