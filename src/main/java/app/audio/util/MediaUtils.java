package app.audio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.DateUtils;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.main.StringIds;
import app.prefs.RecorderPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * Stateless helpers; every method is static and keeps no fields.
 */
public final class MediaUtils {

    /**
     * Ensure consent is obtained for GDPR compliance.
     *
     * @param context the context to use for the operation
     */
    public static void ensureConsent(Context context) {
        requestConsent(context, null);
    }

    /**
     * Request consent status unless it is already stored in preferences. The resulting status and
     * whether personalized ads are allowed are written to preferences. Afterwards the provided
     * Runnable, if any, is executed on a background thread.
     *
     * @param context   the context to use for the operation
     * @param onFinish  an optional Runnable to execute when the consent flow is completed
     */
    public static void requestConsent(Context context, Runnable onFinish) {
        RecorderPrefs prefs = new RecorderPrefs(context);
        // A stored consent value skips the network request. onFinish still runs, and always on a
        // new pool thread, never on the caller's thread.
        if (prefs.getGdprConsentInfo() != null) {
            if (onFinish != null) {
                Executors.newCachedThreadPool().execute(onFinish);
            }
        } else {
            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            // The request covers only the one publisher id read from string resources.
            String[] publisherIds = {context.getString(StringIds.publisherId)};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    boolean consentRequired = consentInformation.isRequestLocationInEeaOrUnknown();
                    if (consentRequired) {
                        // The status name is stored as given, even when it is neither choice, so
                        // later calls skip the request.
                        prefs.setGdprConsentInfo(consentStatus.name());
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            prefs.setGdprFree(true);
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            prefs.setGdprFree(false);
                        } else {
                            // Any other status is pushed to the consent SDK as NON_PERSONALIZED.
                            // Preferences keep the original status name, but the GdprFree flag is
                            // set to false.
                            consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                            prefs.setGdprFree(false);
                        }
                    } else {
                        // In this branch PERSONALIZED is recorded, so later calls skip the
                        // request.
                        prefs.setGdprConsentInfo(ConsentStatus.PERSONALIZED.name());
                        prefs.setGdprFree(true);
                    }
                    if (onFinish != null) {
                        Executors.newCachedThreadPool().execute(onFinish);
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String reason) {
                    // On failure no consent info is stored, so the next call requests again.
                    // GdprFree is set to true meanwhile.
                    prefs.setGdprFree(true);
                    if (onFinish != null) {
                        Executors.newCachedThreadPool().execute(onFinish);
                    }
                }
            });
        }
    }


    /**
     * Returns the whole value of milliseconds representing the duration of a given file. Returns -1
     * if failure.
     *
     * @param file      the file
     * @param context   the application context
     * @return duration in milliseconds
     */
    public static long getAudioDuration(File file, Context context) {
        // -1 is the failure value; callers compare against it.
        long duration = -1;
        if (file.exists()) {
            long metaValue;
            try {
                Uri uri = Uri.fromFile(file);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String metaDuration;
                try {
                    retriever.setDataSource(context, uri);
                    // extractMetadata can return null; parseLong then throws, which leads to the
                    // MediaPlayer fallback below.
                    metaDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } finally {
                    retriever.release();
                }
                metaValue = Long.parseLong(metaDuration);
            } catch (Exception e) {
                // Metadata unavailable: ask MediaPlayer instead
                try {
                    // MediaPlayer.create returns null when the file cannot be opened; the
                    // resulting exception is caught and -1 is returned.
                    MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(file));
                    long playerDuration = mp.getDuration();
                    mp.reset();
                    mp.release();
                    return playerDuration;
                } catch (Exception ignored) {
                    return duration;
                }
            } catch (Throwable t) {
                // Errors that are not Exceptions get the same MediaPlayer attempt, its result
                // unused, and are then rethrown to the caller.
                try {
                    MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(file));
                    mp.getDuration();
                    mp.reset();
                    mp.release();
                } catch (Exception ignored) {
                }
                throw t;
            }
            // A metadata value of -1 also falls back to MediaPlayer. Its getDuration may itself be
            // -1, which then passes through as failure.
            if (metaValue == -1) {
                try {
                    MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(file));
                    metaValue = mp.getDuration();
                    mp.reset();
                    mp.release();
                } catch (Exception ignored) {
                    return duration;
                }
            }
            duration = metaValue;
        }
        return duration;
    }

    /**
     * Creates an InputFilter to ensure that the text doesn't contain any illegal file name characters.
     *
     * @return the InputFilter
     */
    public static InputFilter createFileNameFilter() {
        final String illegalCharacters = "?:\"*|/\\<>";
        return new InputFilter() {
            @Override
            public CharSequence filter(
                    CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend
            ) {
                // An empty source is a deletion; null keeps the edit as typed.
                if (source.length() < 1) return null;
                // Every illegal character of source[start, end) is dropped. For example, inserting
                // "a?b" yields "ab".
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (illegalCharacters.indexOf(source.charAt(i)) < 0) kept.append(source.charAt(i));
                }
                return kept.length() == end - start ? null : kept;
            }
        };
    }

    /**
     * Get current timestamp up to the second's precision.
     */
    public static String currentTimestampName() {
        // Locale.ROOT keeps ASCII digits so parseTimestampName can read the name back. Both sides
        // use the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ROOT);
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * Formats date and/or time.
     *
     * @param context  the application context
     * @param millis   the date/time in milliseconds
     * @return formatted date/time
     */
    public static CharSequence formatDateTime(Context context, long millis) {
        int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE;
        return DateUtils.formatDateTime(context, millis, flags);
    }

    public static String formatFileSize(long size) {
        // Units step by 1024. For example, 1536 gives exp 1 and "1.5 KB", and 5,242,880 gives exp
        // 2 and "5.0 MB". Long.MAX_VALUE reaches exp 6, 'E'.
        if (size < 1024) return size + " B";
        int exp = (int) (Math.log(size) / Math.log(1024));
        String unit = "KMGTPE".charAt(exp - 1) + "";
        return String.format(Locale.ENGLISH,
                "%.1f %sB", size / Math.pow(1024, exp), unit);
    }

    /**
     * Formats duration. Output in format 00:00, 00:00:00
     *
     * @param millis   the duration in milliseconds
     * @return formatted duration time
     */
    public static String formatDuration(long millis) {
        return formatDurationTime(millis, false);
    }


    /**
     * Formats duration. Output in format 00:00, 00:00:00
     *
     * @param millis         the duration in milliseconds
     * @param hideInLongTime if true and duration is longer than one hour, hide second part
     * @return formatted duration
     */
    public static String formatDurationTime(long millis, boolean hideInLongTime) {
        // For example, 3,725,000 ms gives 1 h 2 min 5 s, printed as "01:02:05", or "01:02" when
        // hideInLongTime. Hours are not wrapped, so 100 h prints "100:..".
        long second = (millis / 1000) % 60;
        long minute = (millis / (1000 * 60)) % 60;
        long hour = (millis / (1000 * 60 * 60));

        return hour > 0
                ? (hideInLongTime
                ? String.format(Locale.ENGLISH, "%02d:%02d", hour, minute)
                : String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, minute, second))
                : String.format(Locale.ENGLISH, "%02d:%02d", minute, second);
    }

    public static boolean isWithinUtcRange() {
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        // getOffset includes daylight saving; 3.6e6 is milliseconds per hour. Only offsets from
        // UTC+0 to UTC+3 inclusive pass; +5:30 gives 5.5 and returns false.
        double offsetFromUtc = tz.getOffset(now.getTime()) / 3.6e6;
        return offsetFromUtc >= 0.0d && offsetFromUtc <= 3.0d;
    }

    /**
     * Check whether microphone currently in use.
     */
    public static boolean isMicBusy(Context context) {
        int audioSource = MediaRecorder.AudioSource.MIC;
        int outputFormat = MediaRecorder.OutputFormat.DEFAULT;
        int encoder = MediaRecorder.AudioEncoder.DEFAULT;
        File internalCacheDir = context.getCacheDir();
        File testFile = new File(internalCacheDir, "MediaUtil#micAvailTestFile");
        // Starts as busy so that any exception during setup or start reports the microphone as in
        // use.
        boolean busy = true;
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(audioSource);
            mediaRecorder.setOutputFormat(outputFormat);
            mediaRecorder.setAudioEncoder(encoder);
            mediaRecorder.setOutputFile(testFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            mediaRecorder.release();
            // Reached only when start() returned without throwing.
            busy = false;
        } catch (Exception e) {
            mediaRecorder.release();
            return busy;
        }
        return busy;
    }

    public static boolean isSystemApp(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isPastDate(String dateString) {
        try {
            // Uses the default locale and time zone with lenient parsing. The parsed value is
            // local midnight, so today's date already counts as past. Null or unparseable input
            // returns false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date targetDate = sdf.parse(dateString);
            Date currentDate = new Date();
            return targetDate != null && currentDate.after(targetDate);
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Values above min are rounded down to a multiple of step and capped at max.
     *
     * @param raw   raw value
     * @param min   min bound
     * @param max   max bound
     * @param step  step
     */
    public static int clampWithStep(int raw, int min, int max, int step) {
        // Values at or below min are returned unchanged, even below min. For example, (45, 0, 200,
        // 10) gives 40, and 250 gives 200. A step of 0 throws ArithmeticException for values
        // between min and max.
        if (raw > min) {
            if (raw >= max) raw = max;
            else raw = (raw / step) * step;
        }
        return raw;
    }

    /**
     * Finds installed "cleaner" packages by name.
     */
    public static Set<String> findCleanerPackages(Context context) {
        Set<String> matchingPackages = new HashSet<>();
        try {
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo pi : packages) {
                // System apps are skipped.
                if (MediaUtils.isSystemApp(pi)) continue;
                // Names are stored lowercased. Any exception leaves the set empty or partly
                // filled.
                String pkgLow = pi.packageName.toLowerCase(Locale.ROOT);
                if (pkgLow.contains("clean") || pkgLow.contains("boost")) {
                    matchingPackages.add(pkgLow);
                }
            }
        } catch (Exception ignored) {
        }
        return matchingPackages;
    }

    /**
     * Parse the timestamp string in this format: yyyy_MM_dd_HH_mm_ss
     *
     * @param timestamp the timestamp string
     * @return the timestamp as a unix milliseconds timestamp
     */
    public static long parseTimestampName(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ROOT);
        // Non-lenient, so names that do not match or have out-of-range fields fail instead of
        // rolling over. Any failure gives -1.
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(timestamp);
            return date != null ? date.getTime() : -1;
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Converts a sequence of shorts to bytes.
     *
     * @param src short sequence, usually the PCM samples
     * @return byte array, usually contains the PCM data
     */
    public static byte[] shortsToBytes(short... src) {
        int count = src.length;
        // Little-endian 16-bit output, low byte first. For example, 0x1234 gives {0x34, 0x12}.
        byte[] dst = new byte[count << 1];
        for (int i = 0; i < count; i++) {
            dst[i << 1] = (byte) src[i];
            dst[(i << 1) + 1] = (byte) (src[i] >> 8);
        }
        return dst;
    }

    public static int getBitrateForSampleRate(int sampleRate) {
        // Every other rate, including 44100 and 48000, gets 256 kbps. Values are in bits per
        // second.
        switch (sampleRate) {
            case 22050:
                return 128_000;
            case 11025:
                return 64_000;
            default:
                return 256_000;
        }
    }
}
