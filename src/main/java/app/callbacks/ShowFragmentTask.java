/*
 * A Runnable that receives an already started transaction, a fragment and a tag. When run, it pops
 * back to an existing entry named tag, or, if there is none, hides the progress bar and commits
 * the fragment into the main container.
 */
package app.callbacks;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.braveno.R;
import com.braveno.mobile.activities.MainActivity;

public final class ShowFragmentTask implements Runnable {

    public final MainActivity activity;
    public final FragmentManager fragmentManager;
    public final String tag;
    public final FragmentTransaction transaction;
    public final Fragment fragment;

    public ShowFragmentTask(MainActivity activity, FragmentManager fragmentManager, String tag,
            FragmentTransaction transaction, Fragment fragment) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        this.transaction = transaction;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The progress bar is hidden and the fragment added only when popBackStackImmediate returns false for this tag.
        // Otherwise the transaction is left untouched.
        if (!fragmentManager.popBackStackImmediate(tag, 0)) {
            activity.setProgressVisibility(View.GONE);
            // replace removes whatever is in the main container. The back stack name equals the
            // tag, so a later run with this tag pops back to this entry instead of adding again.
            transaction.replace(R.id.fragment_main_container, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }
}
