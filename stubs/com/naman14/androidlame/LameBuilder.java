/*
 * Stand-in for com.naman14.androidlame.LameBuilder (the AndroidLame JNI library is not served). It
 * collects the encoder settings; build() makes an AndroidLame that encodes with jump3r, a pure-Java
 * port of LAME.
 */
package com.naman14.androidlame;

public class LameBuilder {

    public enum Mode {
        MONO
    }

    int inSampleRate = 44100;
    int outSampleRate = 0;
    int outBitrate = 128;
    int outChannels = 2;
    Mode mode;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    /** 0 (the default) keeps the input sample rate. */
    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    /** In kbit/s. */
    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels;
        return this;
    }

    public LameBuilder setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
