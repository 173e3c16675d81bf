package com.dalvanix.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import example.vendor.support.FeedbackServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: plays the Android host. It starts the feedback server's stand-in, supplies free storage and the
 * granted permissions, launches the launcher RouterActivity as a new install and follows the screens it opens,
 * the v2 splash screen and the v2 main screen, writing a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    private static final File SCREENS = new File("target/screens");

    @Test
    public void startsAndReachesTheMainScreen() throws Exception {
        try (FeedbackServer server = FeedbackServer.start(0)) {
            System.setProperty("feedback.url", server.getBaseUrl());
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            int blocks = (int) (4_000_000_000L / ShadowStatFs.BLOCK_SIZE);
            for (File volume : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory(),
                    app.getFilesDir()}) {
                ShadowStatFs.registerStats(volume, blocks, blocks, blocks);
            }
            SCREENS.mkdirs();

            // a new install: the launcher opens the v2 splash screen at once, with no upgrade page
            Activity screen = show(Robolectric.buildActivity(RouterActivity.class).setup().get(), 1000);
            assertTrue(screen.isFinishing());
            // the v2 splash screen, then the v2 main screen
            for (int step = 1; step <= 2; step++) {
                Intent next = shadowOf(app).getNextStartedActivity();
                assertNotNull("no screen after step " + (step - 1), next);
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = show(Robolectric.buildActivity(cls, next).setup().get(), 10_000);
                save(screen, step + "-" + cls.getSimpleName());
            }
            assertEquals(com.dalvanix.voicerecorder.v2.ui.activity.MainActivity.class, screen.getClass());
        }
    }

    private static Activity show(Activity activity, long millis) {
        pass(millis);
        return activity;
    }

    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
