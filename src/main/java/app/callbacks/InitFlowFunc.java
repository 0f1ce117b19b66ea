package app.callbacks;

import com.braveno.blimcore.data.managers.InitManager;
import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.blimcore.data.models.error.BlimThrowable;
import com.braveno.mobile.activities.InitActivity;

import java.net.HttpURLConnection;

import api.actions.InitMenuObservable;
import lombok.RequiredArgsConstructor;
import rx.functions.Func1;
import rx.internal.operators.EmptyObservableHolder;

/**
 * Main function of initial data flow in {@link InitActivity}.
 */
@RequiredArgsConstructor
public class InitFlowFunc implements Func1<Object, Object> {

  public final InitActivity activity;
  public final InitManager manager;

  @Override
  public Object call(Object o) {
    BlimThrowable throwable = (BlimThrowable) o;

    if (throwable != null && throwable.getError() != null && throwable.getError().getResponse() != null
      && throwable.getError().getResponse().f == HttpURLConnection.HTTP_BAD_REQUEST) {
      // A bad request drops the stored user and ends the chain.
      new UserManager().deleteUser(activity.getApplicationContext());
      InitActivity.checkNetwork(activity);

      return EmptyObservableHolder.instance();

    } else {
      return new InitMenuObservable(manager).c(new InitErrorAction(this))
        .d(new ContinueInitAction(this))
        .j()
        .p(cd.a_2.c())
        .i(rc.a_2.a());
    }
  }
}
