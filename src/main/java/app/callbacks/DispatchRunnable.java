/*
 * Posts a single UI call for later: run casts the stored target to the type its kind picks and
 * hands it the stored int.
 */
package app.callbacks;

import com.braveno.mobile.activities.MainActivity;
import com.braveno.mobile.fragments.BlimLivePlayerFragment;
import com.braveno.mobile.fragments.LiveFragment;
import com.google.android.exoplayer2.audio.AudioListener;

import lombok.RequiredArgsConstructor;

/**
 * Runs one of several small UI actions, chosen by {@code kind}, on {@code target}.
 */
public final class DispatchRunnable implements Runnable {

  public final Object target;
  public final int argument;
  public final int kind;

  public DispatchRunnable(Object target, int argument, int kind) {
    this.target = target;
    this.argument = argument;
    this.kind = kind;
  }

  @Override
  public final void run() {
    // Kind 0 switches MainActivity's fragment, 1 sets the loading bar visibility and 2 scrolls the
    // channel list; a target of the wrong type throws ClassCastException.
    switch (kind) {
      case 0:
        ((MainActivity) target).switchFragment(argument, true);
        break;
      case 1:
        ((BlimLivePlayerFragment) target).progressBarLoading.setVisibility(argument);
        break;
      case 2:
        ((LiveFragment) target).recyclerViewChannels.smoothScrollToPosition(argument);
        break;
      // Any other kind, such as 3 or -1, lands here and passes the int as an audio session id.
      default:
        ((AudioListener) target).onAudioSessionIdChanged(argument);
    }
  }
}
