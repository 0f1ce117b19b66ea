package app.callbacks;

import com.braveno.mobile.activities.InitActivity;

import lombok.RequiredArgsConstructor;
import rx.functions.Action1;

/**
 * Global error action for initial data load.
 * Posts the error handling to the UI thread and stops the chain.
 */
public class UiErrorAction implements Action1<Throwable> {

  public final InitActivity activity;

  public UiErrorAction(InitActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(Throwable e) {
    activity.runOnUiThread(new InitErrorToast(activity));
    activity.subscriptions.unsubscribe();
  }
}
