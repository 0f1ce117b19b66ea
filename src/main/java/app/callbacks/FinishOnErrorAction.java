/*
 * Error side effect for the MSO list load started by TrackingInitFunc: it runs the activity's
 * subscription check and then unsubscribes activity.subscriptions so the startup chain stops.
 */
package app.callbacks;

import com.braveno.mobile.activities.InitActivity;

import lombok.RequiredArgsConstructor;
import rx.functions.Action1;

/**
 * Parent: {@link TrackingInitFunc}.
 */
public class FinishOnErrorAction implements Action1<Throwable> {

  public final TrackingInitFunc parent;

  public FinishOnErrorAction(TrackingInitFunc parent) {
    this.parent = parent;
  }

  @Override
  public void call(Throwable e) {
    InitActivity.checkSubscription(parent.activity);
    parent.activity.subscriptions.unsubscribe();
  }
}
