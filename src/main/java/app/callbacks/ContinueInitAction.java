/*
 * Callback that starts the profile load each time the init menu step emits, reaching the activity
 * through the parent InitFlowFunc.
 */
package app.callbacks;

import api.actions.ProfilesAction;
import lombok.RequiredArgsConstructor;
import rx.Observable;
import rx.functions.Action1;

/**
 * Parent: {@link InitFlowFunc}.
 */
public class ContinueInitAction implements Action1<Void> {

  public final InitFlowFunc parent;

  public ContinueInitAction(InitFlowFunc parent) {
    this.parent = parent;
  }

  @Override
  public void call(Void ignore) {
    // Profile work runs on the io scheduler and results reach ProfileLoadObserver on the main
    // thread; adding the subscription here lets a later unsubscribe of activity.subscriptions
    // cancel it.
    parent.activity.subscriptions.add(Observable
      .unsafeCreate(new rx.internal.operators.OnSubscribeLift<>(ProfilesAction.INSTANCE, rx.internal.operators.OperatorOnBackpressureBuffer.instance()))
      .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(new ProfileLoadObserver(parent.activity)));
  }
}
