/*
 * Ignores its list input and returns the account info load, buffered against backpressure,
 * subscribed on the io scheduler and observed on the main thread, with ExitOnErrorAction stopping
 * the activity's chain on failure.
 */
package app.callbacks;

import com.braveno.mobile.activities.InitActivity;

import java.util.ArrayList;

import api.actions.AccountInfoObservable;
import lombok.RequiredArgsConstructor;
import rx.Observable;
import rx.functions.Func1;

/**
 * Load chain function of {@link InitActivity}.
 */
public class LoadChainFunc implements Func1<ArrayList<?>, Observable<?>> {

  public final InitActivity activity;

  public LoadChainFunc(InitActivity activity) {
    this.activity = activity;
  }

  @Override
  public Observable<?> call(ArrayList<?> ignore) {
    return new AccountInfoObservable().doOnError(new ExitOnErrorAction(this))
      .onBackpressureBuffer()
      .subscribeOn(rx.schedulers.Schedulers.io())
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }
}
