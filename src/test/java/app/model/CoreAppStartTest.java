/*
 * Checks that Robolectric starts the app through the manifest's Application class and that the
 * app-wide core it builds is ready. That covers preferences, the record database, the exporter,
 * rater and feedback helpers, the toaster and the main-thread runner. Every check runs against the
 * one Application instance Robolectric creates for the test.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.prefs2.AppPrefs;

import com.dalvanix.voicerecorder.RecorderApp;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Application named in the manifest builds the app-wide core. */
@RunWith(RobolectricTestRunner.class)
public class CoreAppStartTest {

    @Test
    public void applicationStartsTheCore() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RecorderApp);
        // The Application is also held in a static context, and the core keeps the same instance.
        assertSame(app, RecorderApp.context);
        AppCore core = AppCore.getInstance();
        assertSame(app, core.app);

        // the key-value store is ready
        AppPrefs.INSTANCE.setOpenCount(3);
        // A value written to the preferences reads back at once.
        assertEquals(3, AppPrefs.INSTANCE.getOpenCount());

        // the store writes to its database file
        AppCore.getStorage().getRecords().addRecord("a", "/r/a.m4a", 1000L, 10L, 1L, null);
        assertEquals(1, AppCore.getStorage().getRecords().countRecords(null));
        // Adding a record creates records.db in the app's database directory.
        assertTrue(app.getDatabasePath("records.db").exists());

        assertNotNull(AppCore.getExporter());
        assertNotNull(AppCore.getRater());
        assertNotNull(AppCore.getFeedback());

        // the toaster and the main-thread runner
        boolean[] ran = {false};
        AppCore.companion.getMainThreadRunner().post(() -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        AppCore.getToaster().show(app, "hello", true);
        // Both the posted task and the toast wait on the main looper, so idling it runs them
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
