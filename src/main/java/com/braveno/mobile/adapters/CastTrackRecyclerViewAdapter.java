/*
 * Lists the subtitle or audio tracks of a cast asset, with a header row first and one selectable
 * row per track, and sends the chosen track to the cast session as a JSON command. The constructor
 * builds the track list once from the asset's video. getItemViewType marks position 0 as the
 * header, so onCreateViewHolder and onBindViewHolder pick the matching holder, and each selection
 * row checks itself against the asset's current track. A click sends the command, in audio mode
 * also updates the profile language, then closes the dialog or backs out of the activity.
 */
package com.braveno.mobile.adapters;

import com.jakewharton.rxbinding.view.RxView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.cast.CastSessionManager;

import com.braveno.R;
import com.braveno.common.utils.ProfilesListManager;
import com.braveno.mobile.cast.castasset.CastAsset;

import java.util.ArrayList;

public class CastTrackRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each Pair holds the track code sent to the cast session first and the label shown second;
     * index 0 is always the header, whose two values are the same label.
     */
    public ArrayList<Pair> tracks;

    public Activity activity;
    public boolean subtitlesMode;
    public CastAsset castAsset;
    public rx.subscriptions.CompositeSubscription disposables;
    public androidx.fragment.app.DialogFragment dialogFragment;

    public CastTrackRecyclerViewAdapter(Activity activity, CastAsset castAsset, boolean subtitlesMode, androidx.fragment.app.DialogFragment dialogFragment) {
        this.activity = activity;
        this.castAsset = castAsset;
        this.subtitlesMode = subtitlesMode;
        // Every click subscription made in onBindViewHolder is added to this one composite.
        disposables = new rx.subscriptions.CompositeSubscription();
        this.dialogFragment = dialogFragment;

        tracks = new ArrayList<>();

        // Subtitle mode gives the header, a "none" row with an empty code, then Spanish if the
        // asset has a non-empty Spanish text track, so such an asset yields three rows.
        if (subtitlesMode) {
            tracks.add(new Pair("Subtítulos", "Subtítulos"));
            tracks.add(new Pair("", "Ninguno"));
            if (castAsset.getVideo().getTextTracks() != null) {
                if (castAsset.getVideo().getTextTracks().getEs() != null && !castAsset.getVideo().getTextTracks().getEs().isEmpty())
                    tracks.add(new Pair("es", castAsset.getVideo().getTextTracks().getEs() ) );
            }
        } else {
            // Audio mode gives the header, then English and Spanish rows only when each is
            // non-empty, so an asset with no audio tracks yields just the header.
            tracks.add(new Pair("Audio", "Audio"));
            if (castAsset.getVideo().getAudioTracks() != null) {
                if (castAsset.getVideo().getAudioTracks().getEn() != null && !castAsset.getVideo().getAudioTracks().getEn().isEmpty())
                    tracks.add(new Pair("en", castAsset.getVideo().getAudioTracks().getEn()));
                if (castAsset.getVideo().getAudioTracks().getEs() != null && !castAsset.getVideo().getAudioTracks().getEs().isEmpty())
                    tracks.add(new Pair("es", castAsset.getVideo().getAudioTracks().getEs()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Pair track = tracks.get(position);

        // Position 0 is the header, matching getItemViewType, so the cast to TitleViewHolder
        // holds; any other position gets a SelectionViewHolder.
        if (position == 0) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.textViewTitleHeader.setText(track.second.toString());
        } else {
            SelectionViewHolder viewHolder = (SelectionViewHolder) holder;
            viewHolder.textViewTitle.setText(track.second.toString());
            // The checkmark shows when this row's code matches the current text track, ignoring
            // case; the "none" row with its empty code matches an empty current track.
            if (subtitlesMode) {
                if (castAsset.getVideo().getCurrentTextTrack() != null) {
                    if (castAsset.getVideo().getCurrentTextTrack().equals("") && track.first.toString().equalsIgnoreCase("")) {
                        viewHolder.imageViewCheckmark.setVisibility(View.VISIBLE);
                    }
                    if (track.first.toString().equalsIgnoreCase(castAsset.getVideo().getCurrentTextTrack())) {
                        viewHolder.imageViewCheckmark.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A null current audio track matches no row, since equalsIgnoreCase returns false
                // for null.
                if (track.first.toString().equalsIgnoreCase(castAsset.getVideo().getCurrentAudioTrack())) {
                    viewHolder.imageViewCheckmark.setVisibility(View.VISIBLE);
                }
            }

            // Each tap builds the command from this row's code: the "none" row sends subtitles
            // false, other subtitle rows send the code as a string value, and audio rows send it
            // under the audio command.
            disposables.add(RxView.clicks(viewHolder.itemView).subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    if (subtitlesMode) {
                        if (track.first.equals(""))
                            CastSessionManager.instance.sendMessage("{\"command\":\"subtitles\",\"value\": false}");
                        else
                            CastSessionManager.instance.sendMessage(new StringBuilder()
                                    .append("{\"command\":\"subtitles\",\"value\": \"")
                                    .append(track.first)
                                    .append("\"}").toString());
                    } else {
                        CastSessionManager.instance.sendMessage(new StringBuilder()
                                .append("{\"command\":\"audio\",\"value\": \"")
                                .append(track.first)
                                .append("\"}").toString());
                        // Audio choices also become the profile language; a null code is passed as
                        // an empty string.
                        ProfilesListManager.updateProfileLanguage(track.first != null ? track.first.toString() : "");
                    }

                    // The list closes through the dialog when one was given, otherwise through the
                    // activity's back action.
                    if (dialogFragment != null)
                        dialogFragment.dismiss();
                    else
                        activity.onBackPressed();
                }
            }));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // View type 1 gets the header layout; any other type gets the selection layout.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cast_track_title, parent, false);
            holder = new TitleViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cast_track_selection, parent, false);
            holder = new SelectionViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            //This is the header
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Row showing one track label plus a checkmark for the active track, with views bound by id in
     * the constructor.
     */
    public class SelectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_cast_track_title)
        public TextView textViewTitle;

        @BindView(R.id.image_checkmark)
        public ImageView imageViewCheckmark;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_cast_track_header)
        public TextView textViewTitleHeader;

        public TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
