package app.callbacks;

import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.mobile.activities.InitActivity;

import java.util.HashMap;

import api.actions.MsoListObservable;
import lombok.RequiredArgsConstructor;
import rx.functions.Func1;

/**
 * Main function for initial tracking configuration.
 */
@RequiredArgsConstructor
public class TrackingInitFunc implements Func1<Void, Object> {

  public final InitActivity activity;

  @Override
  public Object call(Void ignore) {
    HashMap<String, Boolean> availableTools = new HashMap<>();
    availableTools.put("fabric", DataManager.getInstance().isFabricEnabled());
    availableTools.put("mParticle", DataManager.getInstance().isMParticleEnabled());
    BlimAnalytics.INSTANCE.configureTrackingTools(availableTools, activity.getApplicationContext());

    return new MsoListObservable().c(new FinishOnErrorAction(this))
      .d(new UserCheckAction(this))
      .j()
      .p(cd.a_2.c())
      .i(rc.a_2.a());
  }
}
