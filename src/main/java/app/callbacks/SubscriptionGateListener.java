package app.callbacks;

import com.braveno.common.iab.SubscriptionGate;
import com.braveno.mobile.activities.InitActivity;

import lombok.RequiredArgsConstructor;

/**
 * Listener for received subscription gate result.
 */
@RequiredArgsConstructor
public class SubscriptionGateListener implements SubscriptionGate.GateCallback {

  public final InitActivity activity;

  @Override
  public void onSuccess() {
    InitActivity.proceedToMain(activity);
  }

  @Override
  public void onError(int code, boolean nothing) {
    InitActivity.proceedToMain(activity);
  }

  @Override
  public void onNotPaid() {
    activity.finish();
  }
}
