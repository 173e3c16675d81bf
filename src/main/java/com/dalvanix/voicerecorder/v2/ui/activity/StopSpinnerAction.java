/*
 * Delayed callback scheduled by SplashActivity's spinner step. Invoking it asks the spinner to
 * animate out, and the spinner's stop listener then continues the intro animation.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.category.picker.LoadingSpinner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Stop animation and go next
public final class StopSpinnerAction extends Lambda implements Function0 {
   public StopSpinnerAction(LoadingSpinner loadingSpinner) {
      super(0);
      this.spinner = loadingSpinner;
   }

   public final void stopSpinner() {
      spinner.animateOut();
   }

   @Override
   public Object invoke() {
      stopSpinner();
      return Unit.INSTANCE;
   }

   public final LoadingSpinner spinner;
}
