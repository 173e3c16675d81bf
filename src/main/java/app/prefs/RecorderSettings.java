/*
 * Static accessors for recording settings kept in the private preferences file "voice_recorder",
 * which is separate from the "recorder" file that RecorderPrefs uses. Every setter writes one key
 * with apply, and getAudioFormat converts an audio format stored as an int into its string name
 * when it reads it.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.main.AudioFormats;

public final class RecorderSettings {

    public static String getAudioFormat(Context context) {
        String audioFormat;
        try {
            audioFormat = getPrefs(context).getString("audio_format", AudioFormats.getDefaultFormat());
        } catch (ClassCastException e) {
            // The format may be stored as an int index; convert it to its name
            int format = getPrefs(context).getInt("audio_format", 1);
            // Each known index is saved back as its string, so the ClassCastException path runs
            // only until the next write; for example, a stored 2 becomes "mp4". Unknown indexes
            // get the default format. If the stored value is neither a String nor an int, getInt
            // throws as well, and that exception leaves this method.
            switch (format) {
                case 0:
                    audioFormat = "m4a";
                    setAudioFormat(context, "m4a");
                    break;
                case 1:
                    audioFormat = "mp3";
                    setAudioFormat(context, "mp3");
                    break;
                case 2:
                    audioFormat = "mp4";
                    setAudioFormat(context, "mp4");
                    break;
                case 3:
                    audioFormat = "wav";
                    setAudioFormat(context, "wav");
                    break;
                default:
                    audioFormat = AudioFormats.getDefaultFormat();
                    setAudioFormat(context, audioFormat);
            }
        }
        return audioFormat;
    }

    public static int getCachedAacBufferCount(Context context) {
        return getPrefs(context).getInt("cached_aac_buffer_count", 0);
    }

    public static int getCachedSampleRate(Context context) {
        return getPrefs(context).getInt("cached_sample_rate", 44100);
    }

    public static SharedPreferences.Editor edit(Context context) {
        return getPrefs(context).edit();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("voice_recorder", Context.MODE_PRIVATE);
    }

    /**
     * Until a name is set, listRecordableFiles skips only a file named exactly
     * "invalid_sample_file".
     */
    public static String getSampleFilename(Context context) {
        return getPrefs(context).getString("sample_filename", "invalid_sample_file");
    }

    public static int getSampleRate(Context context) {
        return getPrefs(context).getInt("sample_rate", 44100);
    }

    /**
     * The stored value is a comma-separated list that is matched exactly, with case kept and no
     * trimming. For example, "DE,FR" matches "FR" but not "fr" or " FR". A missing list or a null
     * code gives false.
     */
    public static boolean isAdFreeCountry(Context context, String countryCode) {
        String adFreeCountry = getPrefs(context).getString("ad_free_country", null);
        if (adFreeCountry != null && countryCode != null) {
            for (String adFreeCode : adFreeCountry.split(",")) {
                if (countryCode.equals(adFreeCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setAudioFormat(Context context, String audioFormat) {
        edit(context).putString("audio_format", audioFormat).apply();
    }

    public static void setCachedAacBufferCount(Context context, int bufferCount) {
        edit(context).putInt("cached_aac_buffer_count", bufferCount).apply();
    }

    public static void setCachedSampleRate(Context context, int sampleRate) {
        edit(context).putInt("cached_sample_rate", sampleRate).apply();
    }

    public static void setSampleFilename(Context context, String sampleFilename) {
        edit(context).putString("sample_filename", sampleFilename).apply();
    }

    /**
     * The sample rate comes first here, before the context, unlike the other setters.
     */
    public static void setSampleRate(int sampleRate, Context context) {
        edit(context).putInt("sample_rate", sampleRate).apply();
    }
}
