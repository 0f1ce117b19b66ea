/*
 * An Rx action that closes the EPG filter dialog each time its stream emits, ignoring the emitted
 * value.
 */
package app.callbacks3;

import com.braveno.mobile.fragments.EpgFilterFragment;

public final class EpgFilterDismissListener implements rx.functions.Action1 {
    public final EpgFilterFragment fragment;

    public EpgFilterDismissListener(EpgFilterFragment epgFilterFragment) {
        this.fragment = epgFilterFragment;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        // The fragment is a DialogFragment, so dismiss() takes it off screen.
        androidx.fragment.app.DialogFragment dialog = this.fragment;
        dialog.dismiss();
    }
}
