/*
 * Observer of the data sync step: a sync item sends InitActivity to main, and a sync error shows
 * onboarding with the two lists held here.
 */
package app.callbacks;

import com.braveno.mobile.activities.InitActivity;

import java.util.ArrayList;

import lombok.RequiredArgsConstructor;
import rx.Observer;

/**
 * Observer for data sync action.
 */
public class SyncObserver implements Observer<Void> {

  public final InitActivity activity;
  /**
   * Both lists are kept only to be passed to showOnboarding on error.
   */
  public final ArrayList list;
  public final ArrayList secondList;

  public SyncObserver(InitActivity activity, ArrayList list, ArrayList secondList) {
    this.activity = activity;
    this.list = list;
    this.secondList = secondList;
  }

  @Override
  public void onCompleted() {
  }

  @Override
  public void onError(Throwable e) {
    activity.showOnboarding(list, secondList);
  }

  @Override
  public void onNext(Void data) {
    InitActivity.proceedToMain(activity);
  }
}
