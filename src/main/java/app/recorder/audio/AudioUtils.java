/*
 * Stateless audio helpers that the recorders call around a recording's life. Before recording they
 * check microphone availability. While encoding they supply the AAC bitrate and the sample byte
 * order. After recording they supply the file's duration and the timestamp naming scheme. The
 * naming pair shares one pattern, yyyy_MM_dd_HH_mm_ss in Locale.ROOT, so a name made by
 * currentTimestampName parses back to its time to the second.
 */
package app.recorder.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AudioUtils {
    /**
     * Returns milliseconds, or -1 when the file is missing or every probe fails.
     * MediaMetadataRetriever is tried first. Any Exception from it falls through to a MediaPlayer
     * probe.
     */
    public static long getDurationMillis(final File file, Context context) {
        if (file.exists()) {
            long duration;
            try {
                Uri myUri = Uri.fromFile(file);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String rawDuration;
                try {
                    retriever.setDataSource(context, myUri);
                    rawDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } finally {
                    retriever.release();
                }
                // Long.parseLong throws NumberFormatException when extractMetadata returns null
                // for a missing key, which sends control to the MediaPlayer fallback.
                duration = Long.parseLong(rawDuration);
            } catch (Exception e1) {
                try {
                    // MediaPlayer.create returns null when it cannot open the file. The
                    // NullPointerException that follows is caught below and becomes -1.
                    MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(file));
                    duration = mp.getDuration();
                    mp.reset();
                    mp.release();
                    return duration;
                } catch (Exception e2) {
                    return -1;
                }
            } catch (Throwable t) {
                // On errors, still probe the file with a MediaPlayer before rethrowing.
                try {
                    MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(file));
                    mp.getDuration();
                    mp.reset();
                    mp.release();
                } catch (Exception e) {
                    // noop
                }
                throw t;
            }
            // Only a retriever result of exactly -1 reaches this second MediaPlayer probe. Any
            // other value, including 0, is returned as read.
            if (duration == -1) {
                try {
                    MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(file));
                    duration = mp.getDuration();
                    mp.reset();
                    mp.release();
                } catch (Exception e) {
                    return -1;
                }
            }
            return duration;
        }
        return -1;
    }

    public static boolean cannotRecordAudio(Context context) {
        final boolean noPermission = context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
        if (noPermission) return true;
        AudioRecord audio = null;
        try {
            final int sampleRate = RecorderSettings.getSampleRate(context);
            // The probe uses the stored getSampleRate preference as its sample rate and the minimum
            // buffer for mono 16-bit PCM. A negative minimum makes the AudioRecord constructor
            // throw, and the catch turns that into true.
            final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audio = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            audio.startRecording();
            final boolean notRecording = audio.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING;
            audio.stop();
            audio.release();
            // The result is true when the probe did not reach RECORDSTATE_RECORDING and false when
            // it did.
            return notRecording;
        } catch (Exception e) {
            if (audio != null) audio.release();
            return true;
        }
    }

    /**
     * Used by AacRecorder as KEY_BIT_RATE. Every rate other than 11025 and 22050, such as 44100 or
     * 48000, gets the highest value.
     */
    public static int getBitrateFor(int sampleRate) {
        switch (sampleRate) {
            case 11025:
                // 64 Kbit/s
                return 64000;
            case 22050:
                // 128 Kbit/s
                return 128000;
            default:
                // 256 Kbit/s
                return 256000;
        }
    }

    /**
     * Packs samples low byte first, the same order AudioLevels.measureLevel reads. Example: -2
     * (0xFFFE) becomes 0xFE followed by 0xFF.
     */
    public static byte[] toPcmBytes(short... data) {
        byte[] result = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            result[i * 2] = (byte) (data[i]);
            result[i * 2 + 1] = (byte) (data[i] >> 8);
        }
        return result;
    }

    @NotNull
    public static String currentTimestampName(){
        // Locale.ROOT keeps the digits ASCII whatever the device locale, so parseTimestamp can
        // read the name back. Both methods format and parse in the device's default time zone.
        var formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ROOT);
        var created = System.currentTimeMillis();
        var name = formatter.format(created);
        return name;
    }

    public static long parseTimestamp(@NotNull String timestampName) {
        SimpleDateFormat template = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ROOT);
        // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
        // them over. Any parse failure returns -1. parse(String) needs only a matching prefix, so
        // trailing text after the pattern is accepted.
        template.setLenient(false);

        try {
            Date dt = template.parse(timestampName);
            long timestamp = dt != null ? dt.getTime() : -1L;
            return timestamp;
        } catch (Exception e){
            return -1L;
        }
    }
}
