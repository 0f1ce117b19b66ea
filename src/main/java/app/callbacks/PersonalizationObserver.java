/*
 * Handles the personalization fetch during startup. Each outcome fires an analytics event. The
 * activity then either shows ProfilePersonalizationFragment in its container or moves on through
 * navigateDelayed. Completion unsubscribes the activity's subscriptions.
 */
package app.callbacks;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.braveno.R;
import com.braveno.blimcore.analytics.BlimAnalytics;
import com.braveno.blimcore.analytics.SDKFeature;
import com.braveno.blimcore.data.models.profile.Personalization;
import com.braveno.mobile.activities.InitActivity;
import com.braveno.mobile.fragments.ProfilePersonalizationFragment;

import java.util.HashMap;

import lombok.RequiredArgsConstructor;
import rx.Observer;

/**
 * Observer for personalization action in {@link InitActivity}.
 */
public class PersonalizationObserver implements Observer<Personalization> {

  public final InitActivity activity;

  public PersonalizationObserver(InitActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCompleted() {
    activity.subscriptions.unsubscribe();
  }

  @Override
  public void onError(Throwable e) {
    // Failure reports getPersonalizationFail for page 1 and still continues navigation instead of
    // retrying.
    HashMap<String, String> params = new HashMap<>();
    params.put("eventName", "getPersonalizationFail");
    params.put("page", "1");

    BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, params, "Personalize Profile Screen");
    activity.navigateDelayed();
  }

  @Override
  public void onNext(Personalization personalization) {
    HashMap<String, String> params = new HashMap<>();
    params.put("eventName", "getPersonalizationSuccess");
    params.put("page", "1");

    BlimAnalytics.INSTANCE.fireEvent(SDKFeature.CustomEvent, params, "Personalize Profile Screen");

    // The personalization screen is shown only for a collection of exactly 9 items.
    if (personalization.getCollection() != null && personalization.getCollection().getTotalItems() == 9) {
      try {
        // The activity is looked up again through the static activityRef; when it is gone or
        // finishing, nothing is shown and navigateDelayed is not called either.
        if (InitActivity.activityRef.get() != null && !InitActivity.activityRef.get().isFinishing()) {
          Bundle bundle = new Bundle();
          ProfilePersonalizationFragment fragment = new ProfilePersonalizationFragment();
          // The whole Personalization object travels in the arguments under the key
          // personalization, which requires it to be Serializable.
          bundle.putSerializable("personalization", personalization);
          fragment.setArguments(bundle);
          fragment.setEmptyCallback(new InitRetryAction(activity));
          FragmentManager fragmentManager = activity.fragmentManager =
            InitActivity.activityRef.get().getSupportFragmentManager();
          androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
          // Enter slides in from the right and pop exits to the right; the other two slots use
          // slide_null.
          transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right);
          transaction.replace(R.id.layout_fragment_container, fragment, "ProfilePersonalizationFragment");
          transaction.commit();
        }
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    } else {
      activity.navigateDelayed();
    }
  }
}
