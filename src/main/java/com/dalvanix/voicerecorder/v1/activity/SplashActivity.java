/*
 * Runs the launch screen. onCreate counts an app open and asks for ad consent. If either AdPolicy
 * check holds, it checks permissions at once; otherwise it plays a chained intro: a 1700 ms
 * spinner, bars sliding out, the logo rising, a fade-in, then a check 1000 ms later. The check
 * opens UpdateActivity or MainActivity once RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are granted. A
 * denial shows a tappable text that asks again or opens the app settings page. The paused flag,
 * shared by onPause, onResume and onActivityResult, stops the delayed check from running in the
 * background.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.R;
import app.activity.BaseActivity;
import app.ads.AdPolicy;
import app.ads.AdPool;
import app.audio.util.MediaUtils;
import app.prefs.RecorderPrefs;
import app.recording.database.RecordingDatabase;
import app.ui.dialog.SpinnerView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Both colours tint the spinner and the two sliding bars.
     */
    public static final int PURPLE_COLOR = Color.parseColor("#d47efa");
    public static final int CYAN_COLOR = Color.parseColor("#4dd4fd");

    /**
     * Hidden until a permission is denied, then acts as the retry control; it is hidden again only
     * on the MainActivity path of openNextScreen.
     */
    public TextView permissionView;
    /**
     * Set to the activity itself in onCreate and null before then, so permission checks must not
     * run earlier.
     */
    public Context appContext;
    /**
     * False until the first system request. Later checks that still find missing permissions show
     * the rationale dialog instead of requesting straight away.
     */
    public boolean permissionRequested = false;

    /**
     * Built when the activity object is constructed, before onCreate; here it is used only to
     * count app opens.
     */
    public final RecorderPrefs prefs = new RecorderPrefs(SplashActivity.this);

    /**
     * Set in onPause and cleared in onResume, which re-runs the permission check itself, or before
     * that by the return from the settings page, which checks at once. This lets the delayed check
     * after the fade-in skip while the activity is paused.
     */
    public boolean paused = false;

    /**
     * Used by preloadDefaultAd so the consent callback's ad load always runs on the main looper,
     * whatever thread the callback arrives on.
     */
    public final MainHandler mainExecutor = new MainHandler();

    /**
     * Wrapper for Main thread handler
     */
    public static final class MainHandler {
        public final Handler handler;

        public MainHandler() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        public void post(Runnable runnable) {
            handler.post(runnable);
        }
    }

    /**
     * Slides the two bars from the center of the layout out of the screen
     */
    public final void animateBars() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final float widthPixels = metrics.widthPixels;

        final View leftSideBar = findViewById(R.id.left_bar);
        final View rightSideBar = findViewById(R.id.right_bar);

        leftSideBar.setBackgroundColor(PURPLE_COLOR);
        rightSideBar.setBackgroundColor(CYAN_COLOR);

        leftSideBar.setVisibility(View.VISIBLE);
        rightSideBar.setVisibility(View.VISIBLE);

        // The left bar starts with its right edge at screen centre and ends just off the left
        // edge: with width 1080 and bar width 40 it moves from 500 to -40. This needs the layout
        // to give the bar a fixed pixel width.
        final ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(leftSideBar, "x",
                (widthPixels / 2) - leftSideBar.getLayoutParams().width, 0 - leftSideBar.getLayoutParams().width);
        // The right bar starts with its left edge at centre and ends at x = width, just off the
        // right edge.
        final ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(rightSideBar, "x", (widthPixels / 2), widthPixels);

        leftAnimator.setDuration(300);
        rightAnimator.setDuration(300);

        leftAnimator.setInterpolator(new AccelerateInterpolator());
        rightAnimator.setInterpolator(new AccelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(leftAnimator, rightAnimator);
        set.start();

        // Attached after start; the end callback still fires because the 300 ms set finishes on a
        // later frame. It hands over to the logo step.
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                animateLogoY();
            }
        });
    }

    /**
     * Builds the list of missing permissions. With none missing it leaves the screen. Otherwise
     * the first call goes to the system dialog, whose answer arrives in
     * onRequestPermissionsResult, and any later call goes through the rationale dialog first.
     */
    public void checkPermissions(Context context) {
        final List<String> permsList = new ArrayList<>();

        /* Retrieve not granted permissions */

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permsList.add(Manifest.permission.RECORD_AUDIO);
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        /* Determine if it is necessary to ask for permissions */
        if (permsList.isEmpty()) {
            openNextScreen();
        }
        else {
            final String[] perms = permsList.toArray(new String[permsList.size()]);

            /* User hasn't granted some perms, check if the request dialog showed before */
            if (permissionRequested) {
                showPermissionRationale(context, perms);
            }
            else {
                permissionRequested = true;
                requestPermissions(perms);
            }
        }
    }

    /**
     * Opens next app screen. If the recordings are from the old version, it opens UpdateActivity
     * otherwise opens MainActivity
     */
    public final void openNextScreen() {
        // A database still in the old format sends the user through the migration screen instead
        // of the main screen.
        if (RecordingDatabase.isVersionOne(SplashActivity.this)) {
            openScreen(UpdateActivity.class);
        }
        else {
            permissionView.setVisibility(View.INVISIBLE);

            openScreen(MainActivity.class);
        }

        // The fade applies to the screen switch just started. finish removes the splash so Back
        // does not return to it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        finish();
    }

    /**
     * Checks for permissions if the activity is not finishing, not destroyed and not paused
     */
    public final void checkPermissionsIfVisible() {

        if (!isFinishing() && !isDestroyed() && !paused) {
            checkPermissions(appContext);
        }
    }

    /**
     * Moves the logo up from the center of the layout
     */
    public final void animateLogoY() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final float heightPixels = metrics.heightPixels;

        final View logoBg = findViewById(R.id.logo_background);
        logoBg.setVisibility(View.VISIBLE);

        final View logo = findViewById(R.id.logo);
        logo.setVisibility(View.VISIBLE);

        final float logoHeight = logo.getLayoutParams().height;
        // The logo rises from the vertical centre by its own height: with height 1920 and logo 200
        // it moves from 960 to 760. The overshoot carries it briefly past 760 before it settles.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(logo, "y", (heightPixels / 2),
                (heightPixels / 2) - logoHeight);

        animator.setDuration(500);
        animator.setInterpolator(new OvershootInterpolator());

        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                animateFadeIn();
            }
        });

    }

    /**
     * Posts loading of the default ad to the main thread if neither ad policy check applies.
     */
    public final void preloadDefaultAd() {
        if (!AdPolicy.isSpecialWindow(SplashActivity.this) && !AdPolicy.isCheckedThisWeek(SplashActivity.this)) {

            mainExecutor.post(new Runnable() {

                @Override
                public void run() {

                    AdPool.loadDefaultAd(getApplicationContext());
                }
            });

        }

    }

    public void requestPermissions(String... perms) {
        // 97 must match the code tested in onRequestPermissionsResult, or the result is ignored.
        ActivityCompat.requestPermissions(this, perms, 97);

    }

    /**
     * Shows up permission rational if user denied the request
     * @param context context to use for the dialog
     */
    public final void showPermissionRationale(Context context, final String... permissions) {

        /* If the activity closing or closed do not attempt to show dialog */
        if (isFinishing() || isDestroyed()) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.permission_title);
        builder.setMessage(R.string.permission_message);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Asks the system again with the same still-missing permissions. Because the
                // dialog is not cancelable, OK is the only way out.
                requestPermissions(permissions);
                dialog.cancel();
            }
        });

        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sets the window background and shows the spinner, which is stopped after a delay
     * and followed by the bar animation
     */
    public final void showSplashView() {
        // The window background is set before the layout is shown so the splash colour fills the
        // full-screen window.
        final Drawable splashDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.background));

        getWindow().setBackgroundDrawable(splashDrawable);

        final ViewGroup container = findViewById(R.id.spinner_container);

        final SpinnerView spinnerView = new SpinnerView(SplashActivity.this, PURPLE_COLOR, CYAN_COLOR);
        container.setVisibility(View.VISIBLE);
        container.addView(spinnerView);
        spinnerView.start();

        // After 1700 ms the spinner is stopped. Its stop listener, registered before the delay
        // elapses, hides the container and starts the bar animation.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                spinnerView.stop();
            }

        }, 1700);

        spinnerView.setOnStopListener(new SpinnerView.StopListener() {

            @Override
            public void onStopped() {
                container.setVisibility(View.GONE);

                animateBars();
            }
        });
    }

    /**
     * Last intro step: fades the logo container from transparent to opaque over 500 ms. It then
     * waits 1000 ms and runs the guarded permission check, which does nothing if the user has left
     * meanwhile.
     */
    public final void animateFadeIn() {
        final View logoContainer = findViewById(R.id.logo_container);
        logoContainer.setVisibility(View.VISIBLE);

        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(logoContainer, "alpha", 0f, 1f);

        alphaAnimator.setDuration(500);
        alphaAnimator.setInterpolator(new LinearInterpolator());

        alphaAnimator.start();

        alphaAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        checkPermissionsIfVisible();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 456 is the app settings screen opened from onRequestPermissionsResult. Permissions are
        // checked again on return, here rather than in the onResume that follows.
        if (requestCode == 456) {
            paused = false;
            checkPermissions(appContext);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        final Window window = getWindow();
        // Window features must be requested before setContentView, which is why this comes first.
        window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

        // Hides both the status bar and the navigation bar and lays content out behind them for an
        // immersive splash.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.splash);

        appContext = SplashActivity.this;
        permissionView = findViewById(R.id.permission_text);

        prefs.incrementAppOpenCount();

        // preloadDefaultAd runs only when the consent callback fires, which may be after the
        // animation has started.
        MediaUtils.requestConsent(appContext, new Runnable() {
            @Override
            public void run() {
                preloadDefaultAd();
            }
        });

        // These are the same two checks that gate preloadDefaultAd. When either holds there is no
        // intro and no preload, and permissions are checked immediately.
        if (AdPolicy.isSpecialWindow(appContext) || AdPolicy.isCheckedThisWeek(appContext)) {
            checkPermissions(SplashActivity.this);
        }
        else {
            showSplashView();
        }


    }

    @Override
    public void onPause() {
        super.onPause();

        // Lets the delayed check skip, and tells onResume to check again on return.
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 97) {

            // The first denied entry shows the retry text and returns, so the next screen opens
            // only when every entry is granted. An empty grantResults array skips the loop and
            // opens the next screen.
            for (int i = 0; i < grantResults.length; i++) {

                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                    permissionView.setVisibility(View.VISIBLE);

                    // Copied into a final local so the click listener reads the first denied
                    // permission.
                    final int index = i;
                    permissionView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // If the system would still show a rationale, the check runs again and
                            // shows the rationale dialog. Otherwise, as after a permanent denial,
                            // the user is sent to this app's settings page.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, permissions[index])) {
                                checkPermissions(appContext);
                            }
                            else {
                                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                                // A package URI for this app makes the settings action open its
                                // own details page.
                                final Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);

                                // 456 is matched in onActivityResult, which checks again on
                                // return.
                                startActivityForResult(intent, 456);
                            }

                        }
                    });

                    return;
                }
            }

            openNextScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only after an actual pause, and not once a permission result has opened the next screen.
        // The first resume after onCreate leaves the check to the animation or to onCreate.
        if (paused && !isFinishing()) {
            paused = false;
            checkPermissions(appContext);
        }
    }
}
