/*
 * Full-screen translucent dialog that lists audio track names beside subtitle names, with each
 * list's selected index passed to its adapter. A tap on main_layout dismisses it. A row tap tags
 * the clicked view with its list, then passes the dialog, view and position to the listener.
 * Finally it aligns the two list panels so their tops match.
 */
package app.web;

import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.callbacks2.SubtitleListAdapter;

import com.braveno.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.Iterator;

public class TrackSelectionDialog extends Dialog {
    public TrackSelectionListener listener;

    /**
     * Declares no methods. The click handlers cast the listener to AudioTrackSelectionHandler to
     * call onTrackSelected, so only that type can be stored here.
     */
    public interface TrackSelectionListener {
    }

    /**
     * Each Pair's first value must be a String, because each is cast to String for display. i and
     * i2 are the selected audio and subtitle positions.
     */
    public TrackSelectionDialog(Context context, ArrayList<Pair> arrayList, ArrayList<Pair> arrayList2, int i, int i2) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(R.layout.layout_player_audio_dialog);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
        }
        View findViewById = findViewById(R.id.main_layout);
        ListView listView = (ListView) findViewById(R.id.listViewAudio);
        ListView listView2 = (ListView) findViewById(R.id.listViewSubtitles);
        // Names keep the list order, so a clicked row's position matches the Pair's index in the
        // list the controller holds.
        ArrayList<String> arrayList3 = new ArrayList<>();
        Iterator<Pair> it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList3.add((String) it.next().first);
        }
        ArrayList<String> arrayList4 = new ArrayList<>();
        Iterator<Pair> it2 = arrayList2.iterator();
        while (it2.hasNext()) {
            arrayList4.add((String) it2.next().first);
        }
        SubtitleListAdapter subtitleListAdapter = new SubtitleListAdapter(context, arrayList3, i);
        SubtitleListAdapter subtitleListAdapter2 = new SubtitleListAdapter(context, arrayList4, i2);
        listView.setAdapter(subtitleListAdapter);
        listView2.setAdapter(subtitleListAdapter2);
        // Each click on main_layout closes the dialog, which in turn fires any dismiss listener
        // that is set.
        RxView.clicks(findViewById).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object obj) {
                Void voidR = (Void) obj;
                TrackSelectionDialog.this.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Clicks before a listener is set do nothing. The tag is set just before the call
                // because the handler reads it to choose its audio branch.
                if (TrackSelectionDialog.this.listener != null) {
                    view.setTag("audio");
                    TrackSelectionListener selectionListener = TrackSelectionDialog.this.listener;
                    TrackSelectionDialog trackSelectionDialog = TrackSelectionDialog.this;
                    ((AudioTrackSelectionHandler) selectionListener).onTrackSelected(trackSelectionDialog, view, i);
                }
            }
        });
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Same path for the subtitle list; any tag other than the audio literal sends the
                // handler to its subtitle branch.
                if (TrackSelectionDialog.this.listener != null) {
                    view.setTag("subtitle");
                    TrackSelectionListener selectionListener = TrackSelectionDialog.this.listener;
                    TrackSelectionDialog trackSelectionDialog = TrackSelectionDialog.this;
                    ((AudioTrackSelectionHandler) selectionListener).onTrackSelected(trackSelectionDialog, view, i);
                }
            }
        });
        // Align the top of the shorter list with the longer one (rule 6 is ALIGN_TOP).
        if (arrayList.size() > arrayList2.size()) {
            // Example: three audio names and one subtitle name take this branch, which pins
            // layout_subtitles to the top of layout_audio.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.layout_subtitles).getLayoutParams();
            layoutParams.addRule(6, findViewById(R.id.layout_audio).getId());
            findViewById(R.id.layout_subtitles).setLayoutParams(layoutParams);
            return;
        }
        // Equal sizes also land here: with two audio and two subtitle names, the audio panel is
        // aligned to the top of the subtitle panel.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) findViewById(R.id.layout_audio).getLayoutParams();
        layoutParams2.addRule(6, findViewById(R.id.layout_subtitles).getId());
        findViewById(R.id.layout_audio).setLayoutParams(layoutParams2);
    }
}
