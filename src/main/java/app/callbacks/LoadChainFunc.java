package app.callbacks;

import com.braveno.mobile.activities.InitActivity;

import java.util.ArrayList;

import api.actions.AccountInfoObservable;
import lombok.RequiredArgsConstructor;
import rx.functions.Func1;

/**
 * Load chain function of {@link InitActivity}.
 */
@RequiredArgsConstructor
public class LoadChainFunc implements Func1<ArrayList<?>, Object> {

  public final InitActivity activity;

  @Override
  public Object call(ArrayList<?> ignore) {
    return new AccountInfoObservable().c(new ExitOnErrorAction(this))
      .j()
      .p(cd.a_2.c())
      .i(rc.a_2.a());
  }
}
