package app.callbacks;

import com.braveno.mobile.activities.InitActivity;

import lombok.RequiredArgsConstructor;
import rx.functions.Action1;

/**
 * Parent: {@link InitFlowFunc}.
 */
@RequiredArgsConstructor
public class InitErrorAction implements Action1<Throwable> {

  public final InitFlowFunc parent;

  @Override
  public void call(Throwable e) {
    InitActivity.checkNetwork(parent.activity);
    parent.activity.subscriptions.unsubscribe();
  }
}
