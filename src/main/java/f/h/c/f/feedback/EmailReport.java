/*
 * Builds a plain-text feedback report and hands it to whatever app handles a send intent. The body
 * holds an optional device block, then the recorder's sample rate, audio format and app open
 * count, then the chosen report type and the user's description. The subject carries the app's
 * version name. If any step throws, the error becomes a long toast plus an Analytics exception
 * record, and the caller sees no exception.
 */
package f.h.c.f.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import app.main.StringIds;
import app.prefs.RecorderPrefs;
import app.prefs.RecorderSettings;
import app.storage.Analytics;
import app.storage.VersionInfo;

import java.util.Locale;

public final class EmailReport {

    public static void sendReport(Context context, String type, String description) {
        try {
            Locale locale = context.getResources().getConfiguration().locale;

            String deviceInfo = "";
            // Device brand, model, OS release and locale are added only when isGdprFree returns
            // true. Otherwise deviceInfo stays empty and the body starts at the quality line.
            if (new RecorderPrefs(context).isGdprFree()) {
                deviceInfo = "Device Brand: " + Build.BRAND + "\n" + "Device Model: " + Build.MODEL + "\n" +
                        "Android OS: " + Build.VERSION.RELEASE + "\n" +
                        "Locale: " + locale.toString() + "\n" +
                        "Language: " + locale.getDisplayLanguage() + "\n\n";
            }

            deviceInfo +=

                        "Quality: " + RecorderSettings.getSampleRate(context) + "Hz" + "\n" +
                        "Format: " + RecorderSettings.getAudioFormat(context) + "\n" +
                        "Open Count: " + new RecorderPrefs(context).getAppOpenCount() + "\n" +
                        "============================" + "\n" +
                        "Type: " + type + "\n" +
                        "Description: " + description;

            // ACTION_SEND with a text/plain type lets the system pick the receiving app. If no app
            // can handle it, startActivity throws and the catch below shows the failure toast.
            Intent i = new Intent(Intent.ACTION_SEND);

            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "Voice Recorder - " + VersionInfo.getVersionName(context));
            i.putExtra(Intent.EXTRA_TEXT, deviceInfo);

            i.setType("text/plain");
            context.startActivity(i);

        } catch (Exception e) {

            Toast.makeText(context, StringIds.reportSendFailed, Toast.LENGTH_LONG).show();
            Analytics.recordException(e, context);
        }
    }
}
