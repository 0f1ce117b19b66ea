/*
 * Error side effect for the account info load started by LoadChainFunc: it runs the activity's
 * subscription check and then unsubscribes activity.subscriptions so the startup chain stops.
 */
package app.callbacks;

import com.braveno.mobile.activities.InitActivity;

import lombok.RequiredArgsConstructor;
import rx.functions.Action1;

/**
 * Parent: {@link LoadChainFunc}.
 */
public class ExitOnErrorAction implements Action1<Throwable> {

  public final LoadChainFunc parent;

  public ExitOnErrorAction(LoadChainFunc parent) {
    this.parent = parent;
  }

  @Override
  public void call(Throwable e) {
    InitActivity.checkSubscription(parent.activity);
    parent.activity.subscriptions.unsubscribe();
  }
}
