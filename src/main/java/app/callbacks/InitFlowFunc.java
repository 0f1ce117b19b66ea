/*
 * Decides how startup continues after an earlier step. An HTTP 400 carried in the input deletes
 * the stored user and ends with an empty observable. Anything else loads the init menu, whose
 * items trigger the profile load through ContinueInitAction and whose error goes to
 * InitErrorAction.
 */
package app.callbacks;

import com.braveno.blimcore.data.managers.InitManager;
import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.blimcore.data.models.error.BlimThrowable;
import com.braveno.mobile.activities.InitActivity;

import java.net.HttpURLConnection;

import api.actions.InitMenuObservable;
import lombok.RequiredArgsConstructor;
import rx.Observable;
import rx.functions.Func1;
import rx.internal.operators.EmptyObservableHolder;

/**
 * Main function of initial data flow in {@link InitActivity}.
 */
public class InitFlowFunc implements Func1<Object, Observable<?>> {

  public final InitActivity activity;
  public final InitManager manager;

  public InitFlowFunc(InitActivity activity, InitManager manager) {
    this.activity = activity;
    this.manager = manager;
  }

  @Override
  public Observable<?> call(Object o) {
    // The input must be null or a BlimThrowable; any other type throws ClassCastException here.
    BlimThrowable throwable = (BlimThrowable) o;

    if (throwable != null && throwable.getError() != null && throwable.getError().getResponse() != null
      && throwable.getError().getResponse().code() == HttpURLConnection.HTTP_BAD_REQUEST) {
      // A bad request drops the stored user and ends the chain.
      new UserManager().deleteUser(activity.getApplicationContext());
      InitActivity.checkSubscription(activity);

      // The empty observable completes at once without emitting, so no menu or profile load
      // follows.
      return EmptyObservableHolder.instance();

    } else {
      return new InitMenuObservable(manager).doOnError(new InitErrorAction(this))
        .doOnNext(new ContinueInitAction(this))
        .onBackpressureBuffer()
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
  }
}
