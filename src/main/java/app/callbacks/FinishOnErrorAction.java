package app.callbacks;

import com.braveno.mobile.activities.InitActivity;

import lombok.RequiredArgsConstructor;
import rx.functions.Action1;

/**
 * Parent: {@link TrackingInitFunc}.
 */
@RequiredArgsConstructor
public class FinishOnErrorAction implements Action1<Throwable> {

  public final TrackingInitFunc parent;

  @Override
  public void call(Throwable e) {
    InitActivity.checkNetwork(parent.activity);
    parent.activity.subscriptions.unsubscribe();
  }
}
