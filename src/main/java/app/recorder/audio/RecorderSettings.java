/*
 * Static accessors that forward recorder settings to and from properties on the AppPrefs
 * singleton. The Context parameters are accepted but never used. Nothing is cached, so every call
 * reads the currently stored value.
 */
package app.recorder.audio;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class RecorderSettings {

    public static String getAudioFormat(@NotNull Context context) {
        return app.prefs2.AppPrefs.INSTANCE.getAudioFormat();
    }
    public static int getFrameCount(@NotNull Context ctx) {
        var cacheAacBufferCount = app.prefs2.AppPrefs.INSTANCE.getCachedAacBufferCount();
        return cacheAacBufferCount;
    }
    public static int getCachedSampleRate(@NotNull Context ctx) {
        return app.prefs2.AppPrefs.INSTANCE.getCachedSampleRate();
    }
    public static String getSampleFilename(@NotNull Context ctx) {
        var sampleFilename = app.prefs2.AppPrefs.INSTANCE.getSampleFilename();
        return sampleFilename;
    }
    public static int getSampleRate(@NotNull Context ctx) {
        // AudioUtils.cannotRecordAudio passes this value to AudioRecord as the sample rate of its
        // probe recording.
        var sampleRate = app.prefs2.AppPrefs.INSTANCE.getSampleRate();
        return sampleRate;
    }
    public static void setSampleFilename(@NotNull Context ctx, @NotNull String value) {
        app.prefs2.AppPrefs.INSTANCE.setSampleFilename(value);
    }
    public static void setCachedSampleRate(@NotNull Context ctx, int value) {
        app.prefs2.AppPrefs.INSTANCE.setCachedSampleRate(value);
    }
    public static void saveFrameCount(@NotNull Context ctx, int value) {
        app.prefs2.AppPrefs.INSTANCE.setCachedAacBufferCount(value);
    }
    public static boolean isVolumeBoosterOn(@NotNull Context ctx) {
        // AacRecorder's writer loop calls this for every buffer it reads, so switching the volume
        // booster takes effect during a recording that is already running.
        return app.prefs2.AppPrefs.INSTANCE.isUseVolumeBooster();
    }
}
