/*
 * Answers the app update dialog by resuming startup on the InitActivity.
 */
package app.callbacks;

import appupdate.AppUpdater;

import com.braveno.mobile.activities.InitActivity;

import lombok.RequiredArgsConstructor;

/**
 * Listener for {@link AppUpdater.UpdateCallback}.
 */
public class DialogCallback implements AppUpdater.UpdateCallback {

  public final InitActivity activity;

  public DialogCallback(InitActivity activity) {
    this.activity = activity;
  }

  /**
   * Confirm and cancel both call checkNetworkAndLoad, so the user's choice never blocks the
   * network check and load.
   */
  @Override
  public void onConfirm() {
    activity.checkNetworkAndLoad();
  }

  @Override
  public void cancel() {
    activity.checkNetworkAndLoad();
  }
}
