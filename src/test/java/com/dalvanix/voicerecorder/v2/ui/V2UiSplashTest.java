/*
 * Robolectric tests for SplashActivity: the launch count and day it records, the delay before the
 * main screen opens, and the microphone permission flow with its dialog. Tests that go through the
 * permission request pass false to V2UiHost.setUp, and the intro is skipped past with pass(9000).
 * answer() plays the system's part by returning a REQUEST_PERMISSIONS result. The result is -1,
 * Android's PERMISSION_DENIED, in every test that calls it.
 */
package com.dalvanix.voicerecorder.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalvanix.voicerecorder.v2.ui.activity.MainActivity;
import com.dalvanix.voicerecorder.v2.ui.activity.SplashActivity;

import app.model.AppUtilKt;
import app.model.ResourceIds;
import app.prefs2.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The v2 splash screen: launch bookkeeping, the intro, and the microphone permission flow. */
@RunWith(RobolectricTestRunner.class)
public class V2UiSplashTest {
    private static final String MIC = Manifest.permission.RECORD_AUDIO;

    @After
    public void tearDown() {
        V2UiHost.tearDown();
    }

    /** The system's answer to the latest permission request. */
    private static void answer(SplashActivity splash, int result) {
        // Takes the latest permission request started for a result and returns the names and
        // results extras the activity reads. It then idles so the activity handles the answer
        // before the test checks it.
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{MIC})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        V2UiHost.idle();
    }

    @Test
    public void grantedLaunchCountsTheOpenAndOpensMainAfterTheIntro() {
        Application app = V2UiHost.setUp(true);
        SplashActivity splash = V2UiHost.launch(SplashActivity.class);
        // The first launch records an open count of 1 and adds today's date, in yyyyMMdd form, to
        // the open days.
        assertEquals(1, AppPrefs.INSTANCE.getOpenCount());
        assertTrue(AppPrefs.INSTANCE.getOpenDays().contains(AppUtilKt.formatNow("yyyyMMdd")));

        V2UiHost.pass(1000);
        // After 1000 ms the main screen has not opened yet. It opens once another 8000 ms have
        // passed.
        assertFalse(splash.mainOpened);
        V2UiHost.pass(8000);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The getter's default is true, so a false result means the splash put
        // extra_arg_from_push=false on the intent itself.
        assertFalse(next.getBooleanExtra("extra_arg_from_push", true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denialOffersAllowOrExitAndBackExits() {
        Application app = V2UiHost.setUp(false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, true);
        SplashActivity splash = V2UiHost.launch(SplashActivity.class);
        V2UiHost.pass(9000);
        // The permission is requested after the intro, with request code 9527.
        assertEquals(9527, shadowOf(splash).getLastRequestedPermission().requestCode);

        answer(splash, -1);
        // Once a denial comes in and the system would show a rationale, the dialog offers Allow
        // and Exit.
        assertTrue(splash.dialogShown);
        assertEquals(splash.getString(ResourceIds.buttonAllow), splash.permissionDialog.buttonText.getText().toString());
        assertEquals(splash.getString(ResourceIds.buttonExit), splash.permissionDialog.closeText.getText().toString());

        // Allow asks the system again; a second denial ends the screen
        V2UiHost.click(splash.permissionDialog.buttonView);
        // Allow sends the request to the system again. A second denial finishes the screen.
        assertTrue(splash.permissionRequesting);
        answer(splash, -1);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backWithTheDialogUpExits() {
        Application app = V2UiHost.setUp(false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, true);
        SplashActivity splash = V2UiHost.launch(SplashActivity.class);
        V2UiHost.pass(9000);
        answer(splash, -1);

        // Back while the dialog is up finishes the splash, and the main screen is never opened.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        assertFalse(splash.mainOpened);
    }

    @Test
    public void permanentDenialOffersTheAppSettingsAndRechecksOnReturn() {
        Application app = V2UiHost.setUp(false);
        SplashActivity splash = V2UiHost.launch(SplashActivity.class);
        V2UiHost.pass(9000);
        answer(splash, -1);
        // No rationale is set here, so the denial counts as permanent and the button leads to the
        // app's settings page instead.
        assertEquals(splash.getString(ResourceIds.buttonGoToSettings),
                splash.permissionDialog.buttonText.getText().toString());

        V2UiHost.click(splash.permissionDialog.buttonView);
        Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());

        // back without the grant: the system prompt is asked for again
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Coming back from settings makes the activity check again and ask the system. A further
        // denial leaves the screen open.
        assertTrue(splash.permissionRequesting);
        answer(splash, -1);
        assertFalse(splash.isFinishing());

        // back with the grant: the main screen opens
        V2UiHost.click(splash.permissionDialog.buttonView);
        settings = shadowOf(splash).getNextStartedActivityForResult().intent;
        // The permission is granted before returning, and the result is still RESULT_CANCELED. The
        // main screen opens anyway, so the return is judged by the permission, not by the result
        // code.
        shadowOf(app).grantPermissions(MIC);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        V2UiHost.idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
