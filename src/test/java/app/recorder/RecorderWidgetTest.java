/*
 * Drives the recorder home-screen widgets through Robolectric's widget manager. place shows one
 * provider's widget, and press clicks a view in it and lets 100 ms pass. The test then hands the
 * started service command to the service itself. The v2 tests use the harness's deliver and the v2
 * service's statics; the v1 test builds the v1 service itself and feeds it each command with a
 * rising start id. widgetId is set by place and read by every later lookup, so place must run
 * first.
 */
package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dalvanix.voicerecorder.R;
import com.dalvanix.voicerecorder.v1.activity.NativeAdsActivity;
import com.dalvanix.voicerecorder.v2.core.RecorderService;

import app.audio.util.RecorderController;
import app.prefs2.AppPrefs;
import app.recorder.audio.AudioRecorder.RecordState;
import app.widget.WidgetProvider;
import app.widget2.RecorderWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class RecorderWidgetTest extends RecHarness {
    /**
     * Id of the widget created by the last call to place.
     */
    private int widgetId;

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    /** Places a widget of the provider. Robolectric hands an update meant for one provider to every
     * receiver whose filter matches; Android only to the one named, so the other provider is left out. */
    private void place(Class<? extends AppWidgetProvider> provider) {
        // Collected first and unregistered after the loop, so the receiver list is not changed
        // while it is being read.
        List<BroadcastReceiver> others = new ArrayList<>();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof AppWidgetProvider && !provider.isInstance(w.broadcastReceiver)) {
                others.add(w.broadcastReceiver);
            }
        }
        for (BroadcastReceiver r : others) app.unregisterReceiver(r);
        // Both providers are placed with the same recorder layout.
        widgetId = widgets().createWidget(provider, R.layout.widget_recorder);
    }

    private View widget(int id) {
        // Looks the view up in the widget's current view tree, which reflects the latest update.
        return widgets().getViewFor(widgetId).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) widget(id)).getText().toString();
    }

    private void press(int id) {
        widget(id).performClick();
        // The click only sends its command; the caller then hands that command to the service.
        idle(100);
    }

    @Test
    public void v2WidgetStartsFollowsAndControlsTheV2Service() {
        AppPrefs.INSTANCE.setAudioFormat("mp3");
        place(RecorderWidgetProvider.class);
        assertEquals("00:00:00", text(R.id.widget_time));
        // While idle, the pause button is hidden.
        assertEquals(View.GONE, widget(R.id.widget_pause).getVisibility());

        press(R.id.widget_record);
        // deliver builds the v2 service from this first command, which starts the recording.
        deliver();
        assertEquals(RecordState.RECORDING, RecorderService.getState());
        recordFor(1000);
        // One second on the service clock shows as 00:00:01 on the widget.
        assertEquals("00:00:01", text(R.id.widget_time));
        press(R.id.widget_pause);
        deliver();
        assertEquals(RecordState.PAUSED, RecorderService.getState());
        // While paused, the pause button reads Resume.
        assertEquals("Resume", text(R.id.widget_pause));
        press(R.id.widget_pause);
        deliver();
        assertEquals(RecordState.RECORDING, RecorderService.getState());
        press(R.id.widget_stop);
        deliver();
        assertEquals(RecordState.IDLE, RecorderService.getState());
        // After stop, the record button is back.
        assertEquals(View.VISIBLE, widget(R.id.widget_record).getVisibility());
    }

    @Test
    public void anErrorUpdateDoesNotForceLaterTicks() {
        AppPrefs.INSTANCE.setAudioFormat("mp3");
        place(RecorderWidgetProvider.class);
        // Denying the microphone makes the first start fail.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        press(R.id.widget_record);
        deliver(); // the microphone error forces an update
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        press(R.id.widget_record);
        deliver();
        recordFor(1000);
        // The last broadcast sent after a second of recording is the tick's widget update.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent tick = sent.get(sent.size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, tick.getAction());
        // getBooleanExtra falls back to false, so the check holds whether the flag is false or
        // absent; either way the error's forced update did not carry over to the tick.
        assertFalse(tick.getBooleanExtra("force_update", false));
    }

    @Test
    public void v1WidgetDrivesTheV1ServiceAndOpensTheSavedScreen() {
        // the v1 service records to external storage
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both external storage and the data directory report 1 000 000 free blocks, so the v1
        // service sees room to record.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000);
        com.dalvanix.voicerecorder.v1.core.RecorderService.state = RecorderController.RecorderState.IDLE; // statics outlive a test
        place(WidgetProvider.class);
        assertEquals(View.VISIBLE, widget(R.id.widget_record).getVisibility());
        press(R.id.widget_record);
        Intent start = shadowOf(app).getNextStartedService();
        // The widget's record button starts the v1 service, not the v2 one.
        assertEquals(com.dalvanix.voicerecorder.v1.core.RecorderService.class.getName(), start.getComponent().getClassName());
        ServiceController<com.dalvanix.voicerecorder.v1.core.RecorderService> v1 =
                Robolectric.buildService(com.dalvanix.voicerecorder.v1.core.RecorderService.class, start).create();
        // This first command uses start id 1; the later ones use 2, 3 and 4.
        v1.startCommand(0, 1);
        // 1.1 s lets the service start recording and refresh the widget.
        idle(1100);
        assertEquals(RecorderController.RecorderState.RECORDING, com.dalvanix.voicerecorder.v1.core.RecorderService.getState());
        // While recording, the stop button is shown.
        assertEquals(View.VISIBLE, widget(R.id.widget_stop).getVisibility());
        idle(1000); // the v1 service drops commands that come too close together
        press(R.id.widget_pause);
        // The pause press is fed to the same service instance.
        v1.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(RecorderController.RecorderState.PAUSED, com.dalvanix.voicerecorder.v1.core.RecorderService.getState());
        // While paused, the widget's pause button reads Resume.
        assertEquals("Resume", text(R.id.widget_pause));
        idle(1000);
        press(R.id.widget_pause);
        v1.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertEquals(RecorderController.RecorderState.RECORDING, com.dalvanix.voicerecorder.v1.core.RecorderService.getState());
        idle(1000);
        press(R.id.widget_stop);
        v1.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 4);
        assertEquals(RecorderController.RecorderState.IDLE, com.dalvanix.voicerecorder.v1.core.RecorderService.getState());
        // Stopping opens the saved screen as the next started activity.
        assertEquals(NativeAdsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A last second passes before the service is destroyed.
        idle(1000);
        v1.destroy();
    }
}
