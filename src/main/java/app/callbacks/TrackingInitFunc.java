/*
 * Configures the analytics tools, then returns the MSO list load. UserCheckAction stores each list
 * and stops the chain when no user is stored, and FinishOnErrorAction stops it on failure.
 */
package app.callbacks;

import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.data.managers.DataManager;
import com.braveno.blimcore.data.models.mso.Mso;
import com.braveno.mobile.activities.InitActivity;

import java.util.ArrayList;
import java.util.HashMap;

import api.actions.MsoListObservable;
import lombok.RequiredArgsConstructor;
import rx.Observable;
import rx.functions.Func1;

/**
 * Main function for initial tracking configuration.
 */
public class TrackingInitFunc implements Func1<Void, Observable<ArrayList<Mso>>> {

  public final InitActivity activity;

  public TrackingInitFunc(InitActivity activity) {
    this.activity = activity;
  }

  @Override
  public Observable<ArrayList<Mso>> call(Void ignore) {
    // Flags are read from DataManager at call time, so each call reconfigures tracking with the
    // current settings before the MSO request is built.
    HashMap<String, Boolean> availableTools = new HashMap<>();
    availableTools.put("fabric", DataManager.getInstance().isFabricEnabled());
    availableTools.put("mParticle", DataManager.getInstance().isMParticleEnabled());
    BlimAnalytics.INSTANCE.configureTrackingTools(availableTools, activity.getApplicationContext());

    // Work runs on io and results arrive on the main thread, where UserCheckAction touches the
    // activity.
    return new MsoListObservable().doOnError(new FinishOnErrorAction(this))
      .doOnNext(new UserCheckAction(this))
      .onBackpressureBuffer()
      .subscribeOn(rx.schedulers.Schedulers.io())
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
  }
}
