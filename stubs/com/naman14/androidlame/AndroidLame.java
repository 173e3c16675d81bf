/*
 * Stand-in for com.naman14.androidlame.AndroidLame (a JNI wrapper of LAME, not served here). It hands
 * the work to de.sciss:jump3r's LameEncoder, a pure-Java port of LAME, so what it writes is real MP3.
 * Input is 16-bit PCM; with one channel only the left buffer is encoded, with two the left and right
 * buffers are interleaved.
 */
package com.naman14.androidlame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

public class AndroidLame {
    private final LameEncoder encoder;
    private final int channels;
    private byte[] pcm = new byte[0];

    AndroidLame(LameBuilder builder) {
        channels = builder.outChannels == 1 || builder.mode == LameBuilder.Mode.MONO ? 1 : 2;
        AudioFormat source = new AudioFormat(builder.inSampleRate, 16, channels, true, false);
        Map<String, Object> settings = new HashMap<>();
        settings.put("bitrate", builder.outBitrate);
        settings.put("chmode", channels == 1 ? "mono" : "auto");
        int outRate = builder.outSampleRate > 0 ? builder.outSampleRate : builder.inSampleRate;
        AudioFormat target = new AudioFormat(LameEncoder.MPEG1L3, outRate, AudioSystem.NOT_SPECIFIED,
                channels, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false, settings);
        encoder = new LameEncoder(source, target);
    }

    /** Encodes the first samples of each buffer into mp3buf; returns the number of MP3 bytes written. */
    public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        int size = samples * channels * 2;
        if (pcm.length < size) {
            pcm = new byte[size];
        }
        int at = 0;
        for (int i = 0; i < samples; i++) {
            at = putSample(bufferLeft[i], at);
            if (channels == 2) {
                at = putSample(bufferRight[i], at);
            }
        }
        return encoder.encodeBuffer(pcm, 0, size, mp3buf);
    }

    /** Writes what the encoder still holds into mp3buf; returns the number of bytes written. */
    public int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    public void close() {
        encoder.close();
    }

    private int putSample(short sample, int at) {
        pcm[at] = (byte) sample;
        pcm[at + 1] = (byte) (sample >> 8);
        return at + 2;
    }
}
