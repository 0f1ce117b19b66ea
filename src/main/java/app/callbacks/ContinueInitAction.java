package app.callbacks;

import api.actions.ProfilesAction;
import lombok.RequiredArgsConstructor;
import rx.Observable;
import rx.functions.Action1;

/**
 * Parent: {@link InitFlowFunc}.
 */
@RequiredArgsConstructor
public class ContinueInitAction implements Action1<Void> {

  public final InitFlowFunc parent;

  @Override
  public void call(Void ignore) {
    parent.activity.subscriptions.a(Observable
      .s(new tc.f_2<>(ProfilesAction.INSTANCE, tc.e0_2.b_2.a))
      .p(cd.a_2.c()).i(rc.a_2.a())
      .l(new ProfileLoadObserver(parent.activity)));
  }
}
