/*
 * Dialog callback that SplashActivity attaches to the Allow button of the permission-denied
 * dialog. When invoked, it detaches the dialog and asks for the microphone permission again.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import app.category.picker.BottomDialogView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Button to allow access
public final class AllowClickAction extends Lambda implements Function0 {
   public AllowClickAction(BottomDialogView dialog, SplashActivity activity) {
      super(0);
      this.dialog = dialog;
      this.activity = activity;
   }

   public final void onAllowClicked() {
      dialog.detach();
      // dialogShown must be cleared before the request, because requestRecordPermission does
      // nothing while it is true.
      SplashActivity.setDialogShown(activity, false);
      SplashActivity.requestPermission(activity);
   }

   @Override
   public Object invoke() {
      onAllowClicked();
      return Unit.INSTANCE;
   }

   public final BottomDialogView dialog;
   public final SplashActivity activity;
}
