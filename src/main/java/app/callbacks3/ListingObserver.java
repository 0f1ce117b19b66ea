/*
 * RxJava observer that handles a listing chosen for the EPG fragment. onNext either opens program
 * details or, for a past listing, shows a notice and falls back to the player. onError also falls
 * back to the player, and onCompleted does nothing.
 */
package app.callbacks3;

import com.braveno.R;
import com.braveno.blimcore.data.models.epg.Listing;
import com.braveno.mobile.fragments.EpgListingLiveFragment;
import com.braveno.mobile.fragments.MessageDialog;

import java.util.HashMap;

public class ListingObserver implements rx.Observer {
    public final EpgListingLiveFragment fragment;

    public ListingObserver(EpgListingLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Throwable error) {
        EpgListingLiveFragment fragment = this.fragment;
        boolean skipNextRequest = EpgListingLiveFragment.skipNextRequest;
        // The error itself is not inspected or reported.
        fragment.showPlayer();
    }

    @Override
    public void onNext(Object value) {
        Listing listing = (Listing) value;
        EpgListingLiveFragment fragment = this.fragment;
        boolean skipNextRequest = EpgListingLiveFragment.skipNextRequest;
        // A past listing is not opened. A notice is shown if getContext() is non-null, and then the player
        // is shown. A current or future listing opens the program details for the fragment's
        // channel.
        if (fragment.isListingPast(listing)) {
            if (this.fragment.getContext() != null) {
                MessageDialog dialog = new MessageDialog(this.fragment.getContext());
                // singletonMap is immutable, so its type entry is copied into a HashMap before the
                // header and message strings are added.
                HashMap map = new HashMap<>(java.util.Collections.singletonMap("type", "text"));
                map.put("header", this.fragment.getContext().getString(R.string.title_live_program_is_in_the_past_title));
                map.put("message", this.fragment.getContext().getString(R.string.title_live_program_is_in_the_past_message));
                dialog.showMetadata(map);
                // The dialog offers one option, labelled with the go-to-channel string and given
                // null as its second argument.
                dialog.showOption(this.fragment.getContext().getString(R.string.title_live_program_go_to_channel), null);
                dialog.show();
            }
            this.fragment.showPlayer();
        } else {
            EpgListingLiveFragment current = this.fragment;
            // Uses the fragment's channel field as it stands when the listing arrives.
            current.openProgramDetails(current.channel, listing);
        }
    }

    @Override
    public void onCompleted() {}
}
