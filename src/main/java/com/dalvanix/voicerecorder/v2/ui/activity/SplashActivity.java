/*
 * Runs the launch screen. It counts the launch, starts ad loading, and then either goes straight
 * to the microphone permission check (when AdManager reports enabled) or plays a chain of intro
 * animations that ends at the same check. A grant opens MainActivity once and finishes this
 * screen. A denial moves through a rationale dialog, a settings dialog and the system settings
 * page, steered by deniedCount, canRetry, dialogShown and permissionRequesting, which the
 * callbacks share. Each outcome is reported to Analytics through the stateless logger singletons
 * in this package.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.model.AppUtilKt;
import app.model.ColorIds;
import app.model.IconIds;
import app.model.LayoutIds;
import app.model.ResourceIds;
import app.model.ViewUtilsKt;
import app.ads.view.AdManager;
import app.analytics.Analytics;
import app.analytics.ConversionTracker;
import app.model2.VisibilityState;
import app.listeners.AnimatorEvents;
import app.prefs2.AppPrefs;
import app.prefs2.UserIdentity;
import app.ui.base.ImmersiveActivity;
import app.category.picker.BottomDialogView;
import app.category.picker.LoadingSpinner;

import com.dalvanix.voicerecorder.v2.ui.custom.typeface.SemiBoldTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launch-time screen handling entry, ad loading, first open, analytics tracking, and permissions.
 */
public final class SplashActivity extends ImmersiveActivity {
   /**
    * Set once MainActivity has been started. shouldStop reads it, so a late animation end or
    * permission result cannot open main twice.
    */
   public boolean mainOpened;
   /**
    * True from requestPermissions until onRequestPermissionsResult, and stops a second system
    * request while one is pending.
    */
   public boolean permissionRequesting;
   /**
    * Counts denials seen in onRequestPermissionsResult and is reset to 0 only by a grant there.
    */
   public int deniedCount;
   /**
    * A single dialog view created in onCreate and reused by both dialog builders. Each builder
    * overwrites its texts and actions before showing it.
    */
   public BottomDialogView permissionDialog;
   /**
    * True while a permission dialog is on screen. requestRecordPermission refuses to run while it
    * is set, and back press exits only then.
    */
   public boolean dialogShown;
   /**
    * Read from the launch intent and passed on to MainActivity under the same extra key.
    */
   public boolean fromPush;
   /**
    * Decided on the first denial: true if the system still allows a rationale, false if not. While
    * true, a second denial finishes the screen.
    */
   public boolean canRetry = true;
   /**
    * Raw map from boxed view id to View, created on first use by findCachedView.
    */
   public HashMap viewCache;

   /**
    * Static bridges that let AllowClickAction and the inner action lambdas reach this activity's
    * methods and the dialogShown flag.
    */
   public static final void callProceedToNext(SplashActivity activity) {
      activity.proceedToNext();
   }

   public static final void callExitApp(SplashActivity activity) {
      activity.exitApp();
   }

   public static final void callOpenAppSettings(SplashActivity activity) {
      activity.openAppSettings();
   }

   public static final void setDialogShown(SplashActivity activity, boolean shown) {
      activity.dialogShown = shown;
   }

   public static final void requestPermission(SplashActivity activity) {
      activity.requestRecordPermission();
   }

   // Looks views up by id once and caches them
   public View findCachedView(int viewId) {
      if (viewCache == null) {
         viewCache = new HashMap<>();
      }

      // A null from findViewById is stored, but it reads back as null, so a missing view is looked
      // up again on every call instead of being remembered.
      View view = (View) viewCache.get(viewId);
      if (view == null) {
         view = findViewById(viewId);
         viewCache.put(viewId, view);
      }

      return view;
   }

   /**
    * shouldStop() is true once main has been opened or the activity is gone. This launches
    * MainActivity at most once per onCreate and never from a dead screen.
    */
   public final void openMain() {
      if (shouldStop()) {
         return;
      } else {
         mainOpened = true;
         Bundle extras = new Bundle();
         // The push flag from the launch intent is forwarded unchanged.
         extras.putBoolean("extra_arg_from_push", fromPush);
         openActivityWithBundle(MainActivity.class, extras);
         // Finishing removes the splash from the back stack, so pressing back in main does not
         // return here.
         finish();
      }
   }

   public final void openAppSettings() {
      // Opens this package's system details page. The return is handled in onActivityResult under
      // request code 8868.
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      intent.setData(Uri.fromParts("package", getPackageName(), (String) null));
      startActivityForResult(intent, 8868);
   }

   public final void requestRecordPermission() {
      // Skipped while a request is pending or a dialog is shown, so callers that leave a dialog
      // clear dialogShown first. The answer arrives in onRequestPermissionsResult under code 9527.
      if (!permissionRequesting && !dialogShown) {
         permissionRequesting = true;
         ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 9527);
      }
   }

   public final void runIntroAnimation() {
      // The spinner gets the colours in start/end order, while the bullet step gets them swapped
      // in the constructor, so the left bullet is startColor and the right one is endColor.
      int startColor = AppUtilKt.getColor(ColorIds.colorAccentStart);
      int endColor = AppUtilKt.getColor(ColorIds.colorAccentEnd);

      // Spinner, then bullets, then icon, then title
      AppTitleFadeIn appTitleFadeIn = new AppTitleFadeIn();
      // The chain is built from back to front because each step holds the step it starts when its
      // own animation ends.
      IconSlideUp iconSlideUp = new IconSlideUp(appTitleFadeIn);
      BulletSlideIn bulletSlideIn = new BulletSlideIn(endColor, startColor, iconSlideUp);
      SpinnerSequence spinnerSequence = new SpinnerSequence(startColor, endColor, bulletSlideIn);
      getWindow().setBackgroundDrawable(new ColorDrawable(AppUtilKt.getColor(ColorIds.colorWindowBackground)));
      // Total run time is at least 4.5 s (1800 + 300 + 600 + 600 + 1200 ms) plus the spinner's
      // exit animation, before proceedToNext runs.
      spinnerSequence.run();
   }

   public final void trackLaunch() {
      AppPrefs prefs = AppPrefs.INSTANCE;
      // An open count of 0 marks the first launch. Device info is logged, a group id is drawn from
      // randomInt(1, 1000) and the conversion flag is set, all before the count is raised.
      if (prefs.getOpenCount() == 0) {
         Analytics.INSTANCE.logEvent(Analytics.EventType.SYS_NEW_USER, DeviceInfoLogger.INSTANCE);
         UserIdentity.INSTANCE.setGroupId(AppUtilKt.randomInt(1, 1000));
         ConversionTracker.INSTANCE.setConversionUsers(true);
      }

      // Both counters go up on every onCreate of this activity.
      prefs.setOpenCount(prefs.getOpenCount() + 1);
      prefs.setDailyOpenCount(prefs.getDailyOpenCount() + 1);
      // Today's yyyyMMdd token is added to the stored set, so a second launch on the same day
      // leaves it unchanged. A null set is skipped and nothing is written back.
      Set<String> openDays = prefs.getOpenDays();
      if (openDays != null) {
         String token = AppUtilKt.formatNow("yyyyMMdd");
         openDays.add(token);
         prefs.setOpenDays(openDays);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only the return from the settings page is handled. Granted: log and open main. Still
      // denied: clear dialogShown so the request is not blocked, then ask again.
      if (requestCode == 8868) {
         if (hasRecordPermission()) {
            Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_PERMISSION, RecordGrantedLogger.INSTANCE);
            openMain();
         } else {
            dialogShown = false;
            requestRecordPermission();
         }
      }
   }

   @Override
   public void onBackPressed() {
      // super is not called, so back does nothing unless a permission dialog is up. In that case
      // it logs abandon and finishes.
      if (dialogShown) {
         exitApp();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(LayoutIds.layoutSplash);
      fromPush = getIntent().getBooleanExtra("extra_arg_from_push", false);
      // Per-creation state is reset before anything can start openMain or a permission request.
      mainOpened = false;
      dialogShown = false;
      canRetry = true;
      UserIdentity.INSTANCE.syncGaid();
      AdManager adManager = AdManager.INSTANCE;
      adManager.loadAds(this);
      trackLaunch();
      // The dialog is attached to the layout's bottom container now, and is only filled and shown
      // later by showPermissionDeniedDialog or showGoToSettingsDialog.
      BottomDialogView dialog = new BottomDialogView(this);
      LinearLayout bottomDialog = (LinearLayout) findCachedView(IconIds.splashBottomDialog);
      dialog.attachTo(bottomDialog);
      permissionDialog = dialog;

      // With ads enabled, the intro animation is skipped and the permission check runs at once.
      // Otherwise the check waits for the end of the animation chain.
      if (adManager.isEnabled()) {
         proceedToNext();
      } else {
         runIntroAnimation();
      }
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void onEventMainThread(VisibilityState event) {
      // Called on the main thread by EventBus. It hides the system bars again when visibility
      // comes back while a dialog is showing.
      if (event.isVisible() && dialogShown) {
         hideSystemUi();
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
      // Cleared first so that any branch below can start a new request.
      permissionRequesting = false;
      // A foreign request code or an empty result array counts as an error, and the screen ends
      // without opening main.
      if (requestCode != 9527 || results.length == 0) {
         Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_PERMISSION, RecordErrorLogger.INSTANCE);
         finish();
         return;
      }

      if (requestCode == 9527 && results.length != 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
         Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_PERMISSION, RecordGrantedResultLogger.INSTANCE);
         deniedCount = 0;
         openMain();
      } else {
         // First denial with a rationale available: canRetry becomes true and the Allow dialog
         // shows, and a second denial then finishes. First denial without a rationale: canRetry
         // becomes false and the settings dialog shows, and later denials never finish here,
         // showing one of the two dialogs again.
         deniedCount++;
         if (deniedCount > 1 && canRetry) {
            Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_PERMISSION, RecordDeniedResultLogger.INSTANCE);
            finish();
         } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            if (deniedCount == 1) {
               canRetry = true;
            }
            showPermissionDeniedDialog();
         } else {
            if (deniedCount == 1) {
               canRetry = false;
            }
            showGoToSettingsDialog();
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // System bars are hidden again every time the screen resumes, for example after returning
      // from the settings page.
      hideSystemUi();
   }

   public final boolean hasRecordPermission() {
      return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
   }

   public final boolean shouldStop() {
      return mainOpened || isFinishingOrDestroyed();
   }

   public final void proceedToNext() {
      // Shared end point of the ads-enabled path in onCreate and of the intro animation chain.
      if (hasRecordPermission()) {
         openMain();
      } else {
         requestRecordPermission();
      }
   }

   public final void exitApp() {
      // Every exit through a dialog or back press is logged as abandon before finishing.
      Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_PERMISSION, RecordAbandonLogger.INSTANCE);
      finish();
   }

   public final void showPermissionDeniedDialog() {
      // Set before showing, so requestRecordPermission stays blocked until the Allow action clears
      // the flag.
      dialogShown = true;
      Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_PERMISSION, RecordDeniedLogger.INSTANCE);
      BottomDialogView dialog = permissionDialog;

      String title = getString(ResourceIds.dialogTitlePermissionDenied);
      dialog.setHeadline(title);
      String message = getString(ResourceIds.dialogMessagePermissionDenied);
      dialog.setMessage(message);
      // Allow detaches the dialog, clears dialogShown and requests again. Exit clears the flag,
      // logs abandon and finishes.
      BottomDialogView.ButtonSection button = dialog.getButton();
      String allowText = getString(ResourceIds.buttonAllow);
      button.setText(allowText);
      button.setAction(new AllowClickAction(dialog, SplashActivity.this));
      BottomDialogView.CloseSection close = dialog.getClose();
      String exitText = getString(ResourceIds.buttonExit);
      close.setText(exitText);

      // Button to exit
      close.setAction(new ExitOnCloseAction());

      // Show dialog
      dialog.show();
   }

   public final void showGoToSettingsDialog() {
      // The settings button does not clear dialogShown. It stays true until onActivityResult
      // resets it after the settings page returns.
      dialogShown = true;
      Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_PERMISSION, RecordDisabledLogger.INSTANCE);
      BottomDialogView dialog = permissionDialog;

      // Same title as the denied dialog. Only the message, the button text and the button action
      // differ.
      String title = getString(ResourceIds.dialogTitlePermissionDenied);
      dialog.setHeadline(title);
      String message = getString(ResourceIds.dialogMessagePermissionDisabled);
      dialog.setMessage(message);
      BottomDialogView.ButtonSection button = dialog.getButton();
      String settingsText = getString(ResourceIds.buttonGoToSettings);
      button.setText(settingsText);

      // Button to open settings
      button.setAction(new OpenSettingsAction());

      BottomDialogView.CloseSection close = dialog.getClose();
      String exitText = getString(ResourceIds.buttonExit);
      close.setText(exitText);

      // Button to exit
      close.setAction(new ExitOnDeniedAction());

      // Show dialog
      dialog.show();
   }

   // Fades in the app title, then continues after a delay
   final class AppTitleFadeIn extends Lambda implements Function0 {
      AppTitleFadeIn() {
         super(0);
      }

      public final void run() {
         // The title is made visible first, then its alpha runs from 0 to 1 over 600 ms.
         SemiBoldTextView title = (SemiBoldTextView) findCachedView(IconIds.splashAppTitle);
         ViewUtilsKt.show(title);
         ObjectAnimator animator = ObjectAnimator.ofFloat((SemiBoldTextView) findCachedView(IconIds.splashAppTitle), "alpha",
               new float[]{0.0F, 1.0F});
         animator.setDuration(600L);
         animator.setInterpolator(new LinearInterpolator());
         animator.addListener(new AnimatorEvents() {
            @Override
            public void onAnimationCancel(Animator animation) {
               AnimatorEvents.Defaults.onAnimationCancel(this, animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
               // Only the end callback advances, running the permission check 1200 ms after the
               // fade. The other callbacks keep the AnimatorEvents defaults.
               AppUtilKt.runDelayed(1200L, new ProceedAction());
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
               AnimatorEvents.Defaults.onAnimationRepeat(this, animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
               AnimatorEvents.Defaults.onAnimationStart(this, animation);
            }
         });
         animator.start();
      }

      @Override
      public Object invoke() {
         run();
         return Unit.INSTANCE;
      }
   }

   final class ProceedAction extends Lambda implements Function0 {
      ProceedAction() {
         super(0);
      }

      public final void run() {
         // proceedToNext then opens main or requests the permission, and openMain ignores the call
         // if main is already open.
         SplashActivity.callProceedToNext(SplashActivity.this);
      }

      @Override
      public Object invoke() {
         run();
         return Unit.INSTANCE;
      }
   }

   // Moves the app icon up from the screen middle
   final class IconSlideUp extends Lambda implements Function0 {
      private final AppTitleFadeIn next;

      IconSlideUp(AppTitleFadeIn next) {
         super(0);
         this.next = next;
      }

      public final void run() {
         View barrier = findCachedView(IconIds.splashIconBarrier);
         ViewUtilsKt.show(barrier);
         ImageView icon = (ImageView) findCachedView(IconIds.splashAppIcon);
         ViewUtilsKt.show(icon);
         float screenHeight = AppUtilKt.getScreenHeight();
         ImageView target = (ImageView) findCachedView(IconIds.splashAppIcon);
         float[] values = new float[2];
         // Icon y runs from half the screen height up by one icon height. With a 2000 px screen
         // and a 200 px icon, it goes from 1000 to 800.
         float middle = values[0] = screenHeight / 2;
         ImageView iconView = (ImageView) findCachedView(IconIds.splashAppIcon);
         values[1] = middle - iconView.getLayoutParams().height;
         ObjectAnimator animator = ObjectAnimator.ofFloat(target, "y", values);
         animator.setDuration(600L);
         // Overshoot carries the icon past its end point before it settles back.
         animator.setInterpolator(new OvershootInterpolator());
         animator.addListener(new AnimatorEvents() {
            @Override
            public void onAnimationCancel(Animator animation) {
               AnimatorEvents.Defaults.onAnimationCancel(this, animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
               // The title fade starts only after the icon slide ends.
               next.run();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
               AnimatorEvents.Defaults.onAnimationRepeat(this, animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
               AnimatorEvents.Defaults.onAnimationStart(this, animation);
            }
         });
         animator.start();
      }

      @Override
      public Object invoke() {
         run();
         return Unit.INSTANCE;
      }
   }

   // Moves both bullets from the screen middle out to the sides
   final class BulletSlideIn extends Lambda implements Function0 {
      private final int rightColor;
      private final int leftColor;
      private final IconSlideUp next;

      BulletSlideIn(int rightColor, int leftColor, IconSlideUp next) {
         super(0);
         this.rightColor = rightColor;
         this.leftColor = leftColor;
         this.next = next;
      }

      public final void run() {
         float screenWidth = AppUtilKt.getScreenWidth();
         View left = findCachedView(IconIds.splashBulletLeft);
         ViewUtilsKt.setBgDrawableColor(left, leftColor);
         View leftShown = findCachedView(IconIds.splashBulletLeft);
         ViewUtilsKt.show(leftShown);
         View leftTarget = findCachedView(IconIds.splashBulletLeft);
         float[] leftValues = new float[2];
         // Example with a 1080 px width and 40 px bullets: left x goes from 500 to -40 and right x
         // from 540 to 1080, so both start beside the centre and end just off screen.
         float middle = screenWidth / 2;
         View leftStart = findCachedView(IconIds.splashBulletLeft);
         leftValues[0] = middle - leftStart.getLayoutParams().width;
         View leftEnd = findCachedView(IconIds.splashBulletLeft);
         leftValues[1] = 0.0F - leftEnd.getLayoutParams().width;
         ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(leftTarget, "x", leftValues);
         leftAnimator.setDuration(300L);
         leftAnimator.setInterpolator(new AccelerateInterpolator());
         View right = findCachedView(IconIds.splashBulletRight);
         ViewUtilsKt.setBgDrawableColor(right, rightColor);
         View rightShown = findCachedView(IconIds.splashBulletRight);
         ViewUtilsKt.show(rightShown);
         ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(findCachedView(IconIds.splashBulletRight), "x",
               new float[]{middle, screenWidth});
         rightAnimator.setDuration(300L);
         rightAnimator.setInterpolator(new AccelerateInterpolator());
         // Both slides play together for 300 ms, and the end of the set starts the icon slide.
         AnimatorSet set = new AnimatorSet();
         set.playTogether(leftAnimator, rightAnimator);
         set.addListener(new AnimatorEvents() {
            @Override
            public void onAnimationCancel(Animator animation) {
               AnimatorEvents.Defaults.onAnimationCancel(this, animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
               next.run();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
               AnimatorEvents.Defaults.onAnimationRepeat(this, animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
               AnimatorEvents.Defaults.onAnimationStart(this, animation);
            }
         });
         set.start();
      }

      @Override
      public Object invoke() {
         run();
         return Unit.INSTANCE;
      }
   }

   // Shows the loading spinner and stops it after a delay
   final class SpinnerSequence extends Lambda implements Function0 {
      private final int startColor;
      private final int endColor;
      private final BulletSlideIn next;

      SpinnerSequence(int startColor, int endColor, BulletSlideIn next) {
         super(0);
         this.startColor = startColor;
         this.endColor = endColor;
         this.next = next;
      }

      public final void run() {
         LoadingSpinner spinner = new LoadingSpinner(SplashActivity.this, startColor, endColor);
         LinearLayout container = (LinearLayout) findCachedView(IconIds.splashSpinnerContainer);
         ViewUtilsKt.show(container);
         ViewUtilsKt.single(container, spinner);
         spinner.animateIn();
         // StopSpinnerAction calls animateOut after 1800 ms. When the spinner reports stop, the
         // listener below hides the container and starts the bullet step.
         AppUtilKt.runDelayed(1800L, new StopSpinnerAction(spinner));
         spinner.setOnStopListener(new LoadingSpinner.StopListener() {
            @Override
            public void onStop() {
               LinearLayout spinnerContainer = (LinearLayout) findCachedView(IconIds.splashSpinnerContainer);
               ViewUtilsKt.hide(spinnerContainer);
               next.run();
            }
         });
      }

      @Override
      public Object invoke() {
         run();
         return Unit.INSTANCE;
      }
   }

   final class ExitOnCloseAction extends Lambda implements Function0 {
      ExitOnCloseAction() {
         super(0);
      }

      public final void run() {
         // dialogShown is cleared before exitApp, which logs abandon and finishes.
         SplashActivity.setDialogShown(SplashActivity.this, false);
         SplashActivity.callExitApp(SplashActivity.this);
      }

      @Override
      public Object invoke() {
         run();
         return Unit.INSTANCE;
      }
   }

   final class OpenSettingsAction extends Lambda implements Function0 {
      OpenSettingsAction() {
         super(0);
      }

      public final void run() {
         // dialogShown stays true here, and onActivityResult clears it when the settings page
         // returns.
         SplashActivity.callOpenAppSettings(SplashActivity.this);
      }

      @Override
      public Object invoke() {
         run();
         return Unit.INSTANCE;
      }
   }

   final class ExitOnDeniedAction extends Lambda implements Function0 {
      ExitOnDeniedAction() {
         super(0);
      }

      public final void run() {
         // Same exit as the close action of the denied dialog: clear the flag, log abandon,
         // finish.
         SplashActivity.setDialogShown(SplashActivity.this, false);
         SplashActivity.callExitApp(SplashActivity.this);
      }

      @Override
      public Object invoke() {
         run();
         return Unit.INSTANCE;
      }
   }
}
