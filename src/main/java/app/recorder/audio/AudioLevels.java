/*
 * Turns a buffer of 16-bit little-endian PCM into one loudness number that rises steeply with
 * volume.
 */
package app.recorder.audio;

import org.jetbrains.annotations.NotNull;

public final class AudioLevels {
    public static double measureLevel(@NotNull byte[] buffer, int byteCount) {
        double sumVolume = 0;

        for (int i = 0; i < buffer.length; i += 2) {
            int intSample = (buffer[i] & 0xff) | (buffer[i + 1] & 0xff) << 8;
            // Values of 32768 or more are negative samples and fold to 65535 minus the value, so
            // 0xFFFF (-1) becomes 0.
            if (intSample >= 32768) intSample = 65535-intSample;
            sumVolume += Math.abs(intSample);
        }

        // Worked example: an average of 198 gives log10(198/2 + 1) = 2, times 4 is 8, and 8^4 is
        // 4096. An all-zero buffer gives log10(1) = 0, so the result is exactly 0.
        final double amplitude = sumVolume / byteCount;
        double log10 = Math.log10(amplitude/2 + 1);
        double d = log10 * 4;
        return d * d * d * d; // ^4;
    }
}
