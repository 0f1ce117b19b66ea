/*
 * Draws ad-break markers over the player's progress area. Each list the stream emits becomes
 * coloured views inside the ads container, sized and placed in proportion to the video's playback
 * duration. onNext clears the container first, so each emission replaces the earlier markers
 * instead of adding to them. Both onNext and onError end by showing the bottom controls unless the
 * controller is live, so a failed ad lookup still reveals the controls. onCompleted does nothing.
 */
package com.braveno.mobile.views;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import app.ads2.AdBreakManager;
import com.braveno.R;
import com.braveno.mobile.fragments.BlimPlayerFragment;

import java.util.List;

public class AdSegmentsObserver implements rx.Observer {
  public final PlayerController controller;

  public AdSegmentsObserver(PlayerController controller) {
    this.controller = controller;
  }

  @Override
  public void onCompleted() {

  }

  @Override
  public void onError(Throwable e) {
    if (!controller.isLive) {
      controller.bottomLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onNext(Object o) {
    // The unchecked cast expects a List of AvailInfo; a different emitted type throws
    // ClassCastException here.
    List<AdBreakManager.AvailInfo> list = (List<AdBreakManager.AvailInfo>) o;

    // Clearing runs before the null and empty check, so a null or empty list removes every
    // existing marker.
    controller.adsContainer.removeAllViews();
    if (list != null && !list.isEmpty()) {
      double videoDuration = ((BlimPlayerFragment) controller.listener).getPlaybackDuration() / 1000;

      ConstraintSet constraintSet = new ConstraintSet();

      // Copy the constraints of the container's current children
      ConstraintLayout layout = controller.adsContainer;
      constraintSet.clone(layout);

      // The width is read at emission time; before the container has been laid out, getWidth()
      // returns 0 and every marker gets zero width.
      int width = controller.adsContainer.getWidth();

      for (AdBreakManager.AvailInfo availInfo : list) {
        // A break with zero or negative duration gets no marker.
        if (availInfo.getDurationInMillis() > 0) {
          View testView = new View(controller.getContext());
          testView.setId(View.generateViewId());
          testView.setBackgroundColor(ContextCompat.getColor(controller.getContext(), R.color.progress_bar_ad_segment));
          controller.adsContainer.addView(testView);
          // Example: a 30 000 ms break in a 600 s video on a 1 200 px container is 0.05 × 1 200 =
          // 60 px wide. A start of 120 000 ms sets the horizontal bias to 0.2.
          constraintSet.constrainWidth(testView.getId(), (int) ((float) (availInfo.getDurationInMillis() / 1000.0 / videoDuration) * width));
          constraintSet.setHorizontalBias(testView.getId(), (float) (availInfo.getStartTimeInMillis() / 1000.0 / videoDuration));

          // Tying all four sides to the container stretches the marker to full height and lets the
          // horizontal bias place it between the start and end edges.
          constraintSet.connect(testView.getId(), ConstraintSet.TOP, controller.adsContainer.getId(), ConstraintSet.TOP, 0);
          constraintSet.connect(testView.getId(), ConstraintSet.BOTTOM, controller.adsContainer.getId(), ConstraintSet.BOTTOM, 0);
          constraintSet.connect(testView.getId(), ConstraintSet.START, controller.adsContainer.getId(), ConstraintSet.START, 0);
          constraintSet.connect(testView.getId(), ConstraintSet.END, controller.adsContainer.getId(), ConstraintSet.END, 0);

          // The set keeps the constraints of markers added earlier, so applying it again for each
          // new marker leaves the earlier ones where they were.
          constraintSet.applyTo(controller.adsContainer);
          controller.adsContainer.setConstraintSet(null);
        }
      }
    }

    if (!controller.isLive) {
      controller.bottomLayout.setVisibility(View.VISIBLE);
    }
  }
}
