/*
 * Carries out widget commands against the recorder service. Each recording action logs a
 * "cta_widget" event and a "cta_record" event, then calls the matching foreground method of
 * RecorderService. Pause, resume and stop check the service state first and show a toast instead
 * when the action does not apply. WidgetUpdater reads the static widgetComponent and updateIntent
 * and sends nothing while either is null; extraKey names the boolean extra that a forced update
 * sets.
 */
package app.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalvanix.voicerecorder.v1.activity.NativeAdsActivity;
import com.dalvanix.voicerecorder.v1.core.RecorderService;

import app.ads.AdPolicy;
import app.ads.AdPool;
import app.audio.util.MediaUtils;
import app.audio.util.RecorderController.RecorderState;
import app.main.StringIds;
import app.prefs.RecorderPrefs;
import app.storage.Analytics;

import java.util.HashMap;

public class WidgetActions {
    public static String extraKey;
    public static Intent updateIntent;
    public static ComponentName widgetComponent;

    public final void openAds(Context context) {
        NativeAdsActivity.launch(context.getApplicationContext(), 2);
    }

    public final void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    public long getElapsedTime() {
        return RecorderService.getElapsedMillis();
    }

    public int getRecorderState() {
        // Maps service state to ints: IDLE gives 0, RECORDING 1, PAUSED 2, and any other state -1.
        switch (RecorderService.getState()) {
            case IDLE:
                return 0;
            case RECORDING:
                return 1;
            case PAUSED:
                return 2;
            default:
                return -1;
        }
    }

    public void logLaunch(Context context) {
        Analytics.logEventWithParams(context, "cta_widget", new HashMap<String, String>() {
            {
                put("action", "launch");
            }
        });
    }

    public void pauseRecording(Context context) {
        // Only a running recording can be paused; any other state gets the action-unavailable
        // toast and logs nothing.
        if (RecorderService.getState() == RecorderState.RECORDING) {
            Analytics.logEventWithParams(context, "cta_widget", new HashMap<String, String>() {
                {
                    put("action", "pause");
                }
            });
            Analytics.logEventWithParams(context, "cta_record", new HashMap<String, String>() {
                {
                    put("action", "pause");
                }
            });
            RecorderService.pauseRecordingInForeground(context);
            return;
        }
        showToast(context, StringIds.actionUnavailable);
    }

    public void resumeRecording(Context context) {
        // Only a paused recording can be resumed; any other state just shows the toast and logs
        // nothing.
        if (RecorderService.getState() == RecorderState.PAUSED) {
            Analytics.logEventWithParams(context, "cta_widget", new HashMap<String, String>() {
                {
                    put("action", "resume");
                }
            });
            Analytics.logEventWithParams(context, "cta_record", new HashMap<String, String>() {
                {
                    put("action", "resume");
                }
            });
            RecorderService.resumeRecordingInForeground(context);
            return;
        }
        showToast(context, StringIds.actionUnavailable);
    }

    public void startRecording(Context context) {
        Analytics.logEventWithParams(context, "cta_widget", new HashMap<String, String>() {
            {
                put("action", "start");
            }
        });
        Analytics.logEventWithParams(context, "cta_record", new HashMap<String, String>() {
            {
                put("action", "start");
            }
        });
        // Unlike pause, resume and stop, start checks no recorder state. It preloads the save ad
        // unless AdPolicy reports the special window.
        if (!AdPolicy.isSpecialWindow(context)) {
            AdPool.loadSaveAd(context.getApplicationContext());
        }
        RecorderService.startRecordingInForeground(context);
    }

    public void stopRecording(Context context) {
        // Stop goes through for any state other than IDLE, which includes both recording and
        // paused.
        if (RecorderService.getState() == RecorderState.IDLE) {
            showToast(context, StringIds.actionUnavailable);
            return;
        }
        Analytics.logEventWithParams(context, "cta_widget", new HashMap<String, String>() {
            {
                put("action", "stop");
            }
        });
        Analytics.logEventWithParams(context, "cta_record", new HashMap<String, String>() {
            {
                put("action", "stop");
            }
        });
        RecorderService.stopRecordingInForeground(context);
        // The ads screen opens only after a stop that passed the idle check.
        openAds(context);
    }

    public void disableWidget(Context context) {
        Analytics.logEventWithParams(context, "cta_widget", new HashMap<String, String>() {
            {
                put("action", "disable");
            }
        });
    }

    public void enableWidget(Context context) {
        Analytics.logEventWithParams(context, "cta_widget", new HashMap<String, String>() {
            {
                put("action", "enable");
            }
        });
        // Consent is requested only when no GDPR consent info is stored; if consent info is
        // already stored, enabling only logs the event.
        if (new RecorderPrefs(context).getGdprConsentInfo() == null) {
            MediaUtils.ensureConsent(context);
        }
    }
}
