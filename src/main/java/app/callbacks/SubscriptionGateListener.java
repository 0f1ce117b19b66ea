/*
 * Routes the subscription gate result for InitActivity either to the main screen or to finishing
 * the activity.
 */
package app.callbacks;

import com.braveno.common.iab.SubscriptionGate;
import com.braveno.mobile.activities.InitActivity;

import lombok.RequiredArgsConstructor;

/**
 * Listener for received subscription gate result.
 */
public class SubscriptionGateListener implements SubscriptionGate.GateCallback {

  public final InitActivity activity;

  public SubscriptionGateListener(InitActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess2() {
    InitActivity.proceedToMain(activity);
  }

  /**
   * A gate error, whatever its code, proceeds to main just like onSuccess2, so only onNotPaid
   * closes the activity.
   */
  @Override
  public void onError(int code, boolean nothing) {
    InitActivity.proceedToMain(activity);
  }

  @Override
  public void onNotPaid() {
    activity.finish();
  }
}
