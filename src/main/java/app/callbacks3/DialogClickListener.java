package app.callbacks3;

import android.content.DialogInterface;

import com.braveno.mobile.fragments.BlimLivePlayerFragment;
import com.leanplum.ActionContext;

/**
 * Type 0 dismisses the dialog and restores fullscreen if the player's control state is FULLSCREEN.
 * Any other type runs the Leanplum confirm message's action: accept for the positive button,
 * cancel for the others.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object value;

    public DialogClickListener(Object obj, int type) {
        this.type = type;
        this.value = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0: {
                BlimLivePlayerFragment fragment = (BlimLivePlayerFragment) this.value;
                // The dialog is dismissed whatever the control state is.
                dialogInterface.dismiss();
                if (fragment.playerControlState == BlimLivePlayerFragment.PlayerControlState.FULLSCREEN) {
                    fragment.restoreFullscreen();
                }
                return;
            }
            default:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ((ActionContext) this.value).runTrackedActionNamed("Accept action");
                } else {
                    ((ActionContext) this.value).runActionNamed("Cancel action");
                }
                return;
        }
    }
}
