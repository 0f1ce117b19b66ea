/*
 * Error side effect for the init menu load in InitFlowFunc: it calls checkSubscription on the
 * activity and then unsubscribes activity.subscriptions.
 */
package app.callbacks;

import com.braveno.mobile.activities.InitActivity;

import lombok.RequiredArgsConstructor;
import rx.functions.Action1;

/**
 * Parent: {@link InitFlowFunc}.
 */
public class InitErrorAction implements Action1<Throwable> {

  public final InitFlowFunc parent;

  public InitErrorAction(InitFlowFunc parent) {
    this.parent = parent;
  }

  @Override
  public void call(Throwable e) {
    InitActivity.checkSubscription(parent.activity);
    parent.activity.subscriptions.unsubscribe();
  }
}
