/*
 * Side effect on each MSO list from TrackingInitFunc: it saves the list on the activity, then ends
 * startup through the subscription check when no user is stored.
 */
package app.callbacks;

import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.mobile.activities.InitActivity;

import java.util.ArrayList;

import lombok.RequiredArgsConstructor;
import rx.functions.Action1;

/**
 * Parent: {@link TrackingInitFunc}.
 */
public class UserCheckAction implements Action1<ArrayList> {

  public final TrackingInitFunc parent;

  public UserCheckAction(TrackingInitFunc parent) {
    this.parent = parent;
  }

  @Override
  public void call(ArrayList msoList) {
    // The list is stored before the user check, so it is kept even when the chain stops.
    parent.activity.msoList = msoList;

    // Without a stored user the chain stops here.
    if (new UserManager().getUser(parent.activity.getApplicationContext()) == null) {
      InitActivity.checkSubscription(parent.activity);
      parent.activity.subscriptions.unsubscribe();
    }
  }
}
