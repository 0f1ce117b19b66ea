/*
 * Hides the live player's channel-swipe logo when its animation ends. The start and repeat
 * callbacks do nothing, so the logo stays on screen for the whole run of the animation.
 */
package app.callbacks3;

import android.view.animation.Animation;

import com.braveno.mobile.fragments.BlimLivePlayerFragment;

public class ChannelSwipeAnimationListener implements Animation.AnimationListener {
    public final BlimLivePlayerFragment fragment;

    public ChannelSwipeAnimationListener(BlimLivePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // 8 is View.GONE, so the logo also stops taking layout space.
        this.fragment.channelSwipeLogo.setVisibility(8);
    }
}
