/*
 * Observer that moves startup on to InitActivity.loadInitData with the same manager once the
 * preceding action finishes.
 */
package app.callbacks;

import com.braveno.blimcore.data.managers.InitManager;
import com.braveno.mobile.activities.InitActivity;

import lombok.RequiredArgsConstructor;
import rx.Observer;

/**
 * Observer for initial data action.
 */
public class InitObserver implements Observer<Boolean> {

  public final InitActivity activity;
  public final InitManager manager;

  public InitObserver(InitActivity activity, InitManager manager) {
    this.activity = activity;
    this.manager = manager;
  }

  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(Throwable e) {
    // An error is treated like success: loadInitData still runs, so a failed step never halts
    // startup, while onCompleted adds nothing.
    InitActivity.loadInitData(activity, manager);
  }

  @Override
  public void onNext(Boolean ignore) {
    InitActivity.loadInitData(activity, manager);
  }
}
