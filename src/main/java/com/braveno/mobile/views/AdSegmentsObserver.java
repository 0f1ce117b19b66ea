package com.braveno.mobile.views;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.ads2.AdBreakManager;
import com.braveno.R;
import com.braveno.mobile.fragments.BlimPlayerFragment;

import java.util.List;

/**
 * Draws one coloured marker in the ads container per ad break with a positive duration, sized and
 * placed in proportion to the playback duration.
 */
public class AdSegmentsObserver implements oc.d_2 {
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
    List<AdBreakManager.AvailInfo> list = (List<AdBreakManager.AvailInfo>) o;

    // Old markers go first, so each list replaces the last one. A null or empty list leaves the
    // container empty.
    controller.adsContainer.removeAllViews();
    if (list != null && !list.isEmpty()) {
      double videoDuration = ((BlimPlayerFragment) controller.listener).getPlaybackDuration() / 1000;

      ConstraintSet constraintSet = new ConstraintSet();

      // Copy the constraints of the container's current children
      ConstraintLayout layout = controller.adsContainer;
      int count = layout.getChildCount();
      constraintSet.a_5.clear();

      for (int i = 0; i < count; ++i) {
        View view = layout.getChildAt(i);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        int id = view.getId();

        // Constraints are keyed by view id, so any child without one aborts the whole update.
        if (id == -1) {
          throw new RuntimeException("All children of ConstraintLayout must have ids to use ConstraintSet");
        }

        if (!constraintSet.a_5.containsKey(id)) {
          constraintSet.a_5.put(id, new ConstraintSet.Constraint());
        }

        ConstraintSet.Constraint constraint = constraintSet.a_5.get(id);
        constraint.b(id, layoutParams);
        constraint.J = view.getVisibility();
        constraint.U = view.getAlpha();
        constraint.X = view.getRotation();
        constraint.Y = view.getRotationX();
        constraint.Z = view.getRotationY();
        constraint.a0 = view.getScaleX();
        constraint.b0 = view.getScaleY();

        float pivotX = view.getPivotX();
        float pivotY = view.getPivotY();
        if ((pivotX != 0.0F) || (pivotY != 0.0F)) {
          constraint.c0 = pivotX;
          constraint.d0 = pivotY;
        }

        constraint.e0 = view.getTranslationX();
        constraint.f0 = view.getTranslationY();
        constraint.g0 = view.getTranslationZ();

        if (constraint.V) {
          constraint.W = view.getElevation();
        }

        if (view instanceof s.a_2) {
          s.a_2 barrier = (s.a_2) view;
          constraint.r0 = barrier.k.m0;
          constraint.u0 = barrier.getReferencedIds();
          constraint.s0 = barrier.getType();
        }
      }

      // Width is read once. Before the container is laid out it is 0, so every marker gets zero
      // width.
      int width = controller.adsContainer.getWidth();

      for (AdBreakManager.AvailInfo availInfo : list) {
        // Breaks of zero or negative duration get no marker.
        if (availInfo.durationMillis > 0) {
          View testView = new View(controller.getContext());
          testView.setId(View.generateViewId());
          testView.setBackgroundColor(x.a_2.b(controller.getContext(), R.color.progress_bar_ad_segment));
          controller.adsContainer.addView(testView);
          // Example: a 30 000 ms break in a 600 s video on a 1 200 px container is 0.05 × 1 200 =
          // 60 px wide. A start of 120 000 ms sets u to 0.2.
          constraintSet.e(testView.getId()).b = (int) ((float) (availInfo.durationMillis / 1000.0 / videoDuration) * width);
          constraintSet.e(testView.getId()).u = (float) (availInfo.startTimeMillis / 1000.0 / videoDuration);

          // Each marker is pinned to all four container edges.
          constraintSet.b(testView.getId(), ConstraintSet.TOP, controller.adsContainer.getId(), ConstraintSet.TOP, 0);
          constraintSet.b(testView.getId(), ConstraintSet.BOTTOM, controller.adsContainer.getId(), ConstraintSet.BOTTOM, 0);
          constraintSet.b(testView.getId(), ConstraintSet.START, controller.adsContainer.getId(), ConstraintSet.START, 0);
          constraintSet.b(testView.getId(), ConstraintSet.END, controller.adsContainer.getId(), ConstraintSet.END, 0);

          // Reapplied after every added marker, so each new view has constraints before the next
          // one joins.
          constraintSet.a(controller.adsContainer);
          controller.adsContainer.setConstraintSet(null);
        }
      }
    }

    // The bottom layout is shown after any list, empty or not, but never for live content.
    if (!controller.isLive) {
      controller.bottomLayout.setVisibility(View.VISIBLE);
    }
  }
}
