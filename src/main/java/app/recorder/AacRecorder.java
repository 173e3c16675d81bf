/*
 * start uses RecorderBase.prepareOutput to open the microphone, configures an encoder and a muxer,
 * then launches writerTask on a new executor. The writer thread reads PCM buffers, optionally
 * boosts them, and feeds them through queueInput to the encoder. After each buffer, drainOutput
 * moves encoded frames into the muxer. The control methods only change the shared state and
 * stopRequested fields, which the writer checks on every loop pass to decide whether to keep
 * reading, finish or exit. Pausing lets the thread exit, so resume, and a stop made while paused,
 * each start a fresh thread.
 */
package app.recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import app.analytics.Analytics;
import app.recorder.audio.AudioRecorder;
import app.recorder.audio.AudioRecorder.RecordState;
import app.recorder.audio.AudioUtils;
import app.recorder.audio.RecorderListener;
import app.recorder.audio.RecorderSettings;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AAC recorder: encodes microphone PCM with MediaCodec and writes it into
 * an MPEG-4 file through MediaMuxer.
 */
public class AacRecorder extends RecorderBase {

    /**
     * encoder and muxer exist from a successful start until release, which stops and nulls both.
     * trackIndex is valid only after drainOutput has seen the output format and started the muxer.
     */
    public MediaCodec encoder;
    public MediaMuxer muxer;
    public int trackIndex;
    public long lastPresentationUs;

    /**
     * Counts buffers read so far. Each buffer is stamped frameCount × frameDurationUs after the
     * increment, so the first buffer is at one frame duration, not zero. Paused time adds nothing,
     * because the count grows only while reading.
     */
    public int frameCount;

    /**
     * Set by stop while paused, so a newly started writer reads the last buffers and saves. The
     * writer clears it.
     */
    public volatile boolean stopRequested = false;

    public AacRecorder(Context context, File outputFile, int sampleRate, RecorderListener listener) {
        super(context, outputFile, sampleRate, listener);
    }

    @Override
    public void release() {
        // The base release closes the file stream and stops the AudioRecord first. Then the muxer
        // is stopped before the encoder. Both sit in one try, so an exception is logged and skips
        // the remaining steps. A muxer that never started can't stop, but is still released.
        super.release();
        try {
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (IllegalStateException e) {
                    Analytics.INSTANCE.logException(e);
                }
                muxer.release();
                muxer = null;
            }
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                encoder = null;
            }
        } catch (Exception e) {
            Analytics.INSTANCE.logException(e);
        }
    }

    public final Runnable writerTask = new Runnable() {
        @Override
        public void run() {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception ignored) { /* best-effort */ }
            try {
                // Every writer thread calls startRecording on the same AudioRecord, including one
                // started by resume or by a stop made while paused.
                audioRecord.startRecording();
                // bufferSize bytes hold bufferSize/2 mono 16-bit samples, so one buffer lasts
                // bufferSize/2/sampleRate seconds. Example: 3584 bytes at 44100 Hz is 1792
                // samples, which rounds to 40635 µs.
                final long frameDurationUs = Math.round(bufferSize * 1_000_000f / 2f / sampleRate);
                final byte[] buffer = new byte[bufferSize];
                int bytesRead;

                while (true) {
                    // Exits unless recording, except when a stop made while paused still wants
                    // buffers. IDLE means a real stop, which ends with release and a scheduled
                    // save. PAUSED only stops the AudioRecord and ends the thread, keeping encoder
                    // and muxer for resume.
                    if (state != RecordState.RECORDING && !stopRequested) {
                        if (state == RecordState.IDLE) {
                            // Last buffer is queued with the end-of-stream flag.
                            bytesRead = audioRecord.read(buffer, 0, bufferSize);
                            if (bytesRead > 0) {
                                frameCount++;
                                listener.onAudioData(buffer, bytesRead);
                                queueInput(buffer, frameCount * frameDurationUs, bytesRead, true);
                            }
                        }
                        audioRecord.stop();
                        if (state == RecordState.IDLE) {
                            // release stops the muxer, which finalises the MPEG-4 file, before
                            // saveRecording's posted task reads its duration and size.
                            release();
                            saveRecording();
                        }
                        return;
                    }
                    // Output file is gone: tear down and report the stop.
                    if (!outputFile.exists()) {
                        release();
                        // This path never calls saveRecording, so no record is inserted.
                        stopRequested = false;
                        listener.onStop();
                        return;
                    }
                    bytesRead = audioRecord.read(buffer, 0, bufferSize);
                    if (bytesRead > 0) {
                        frameCount++;
                        // Volume booster: amplify the samples in place.
                        if (RecorderSettings.isVolumeBoosterOn(context)) {
                            for (int i = 0; i + 1 < bytesRead; i += 2) {
                                short boosted = amplifyShort((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
                                buffer[i] = (byte) boosted;
                                buffer[i + 1] = (byte) (boosted >> 8);
                            }
                        }
                        // The silence check and the listener see the bytes after any boost,
                        // because the boost runs first.
                        checkSilence(buffer, bytesRead);
                        listener.onAudioData(buffer, bytesRead);
                        queueInput(buffer, frameCount * frameDurationUs, bytesRead, false);
                        // After a stop made while paused, this pass queues one ordinary buffer.
                        // Setting IDLE sends the next pass into the end-of-stream branch above.
                        if (stopRequested) {
                            stopRequested = false;
                            state = RecordState.IDLE;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the thread after logging. The listener is told, and the
                // service's error handling releases the recorder.
                Analytics.INSTANCE.logException(e);
                listener.onError(AudioRecorder.ErrorType.UNKNOWN);
            }
        }
    };

    @Override
    public void resume() {
        // A new writer thread is needed because the previous one returned when recording paused.
        if (state != RecordState.PAUSED) return;
        super.resume();
        startWriter();
    }

    @Override
    public void start() {
        // super.start sets RECORDING before prepareOutput runs. Every failure path, here or in
        // prepareOutput, reports the error and resets state to IDLE.
        if (state != RecordState.IDLE) return;
        super.start();
        if (!prepareOutput()) return;

        try {
            MediaFormat format = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, AudioUtils.getBitrateFor(sampleRate));
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);

            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            muxer = new MediaMuxer(outputFile.getAbsolutePath(),
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            // Runtime failures from creating or configuring the codec, such as an unsupported
            // format, are reported the same way as an IOException.
            Analytics.INSTANCE.logException(e);
            listener.onError(AudioRecorder.ErrorType.RECORDER_UNINITIALIZED);
            state = RecordState.IDLE;
            return;
        }

        startWriter();
    }

    @Override
    public void stop() {
        // Stopping from RECORDING only sets IDLE, and the running writer finishes on its next
        // pass. From PAUSED no writer is running, so stopRequested and a new writer make it read
        // the final buffers and save.
        if (state == RecordState.IDLE) return;
        if (state == RecordState.PAUSED) {
            stopRequested = true;
            startWriter();
        }
        super.stop();
    }

    public void startWriter() {
        // Each call creates a new cached pool holding one task. The pool is not shut down, and its
        // worker ends on its own after staying idle.
        ExecutorService executor = Executors.newCachedThreadPool();
        writer = executor.submit(writerTask);
    }

    public void queueInput(byte[] data, long presentationTimeUs, int length, boolean isLast) {
        // A timeout of -1 blocks the writer thread until an input buffer frees up. Draining after
        // every buffer returns output buffers to the codec so input keeps flowing.
        int inputIndex = encoder.dequeueInputBuffer(-1);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = encoder.getInputBuffer(inputIndex);
            inputBuffer.clear();
            inputBuffer.put(data);
            if (isLast) {
                encoder.queueInputBuffer(inputIndex, 0, length, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                encoder.queueInputBuffer(inputIndex, 0, length, presentationTimeUs, 0);
            }
        }
        drainOutput(isLast);
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public final void drainOutput(boolean isLast) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (true) {
            int outputIndex = encoder.dequeueOutputBuffer(bufferInfo, isLast ? 10000 : 0);
            // A timeout of 0 makes this non-blocking: INFO_TRY_AGAIN_LATER ends the drain when
            // nothing is ready. After the last buffer it waits until the end-of-stream output.
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER && !isLast) break;
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can start only once the encoder reports its real output format, which
                // carries the codec configuration. This returns without draining further, so any
                // remaining output waits for the next call, or at the end of stream for this one.
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                if (!isLast) return;
            }
            if (outputIndex >= 0) {
                // Zero-size buffers, such as a bare end-of-stream marker, are only released back
                // to the codec.
                if (bufferInfo.size > 0) {
                    ByteBuffer outBuf = encoder.getOutputBuffer(outputIndex);
                    outBuf.position(bufferInfo.offset);
                    outBuf.limit(bufferInfo.offset + bufferInfo.size);
                    // Keep presentation times from going backwards; MediaMuxer
                    // needs them in order.
                    if (bufferInfo.presentationTimeUs < lastPresentationUs) {
                        // Example: if 40000 µs was last written and a frame arrives at 39000, it
                        // is written at 40001.
                        bufferInfo.presentationTimeUs = lastPresentationUs + 1;
                    }
                    lastPresentationUs = bufferInfo.presentationTimeUs;
                    muxer.writeSampleData(trackIndex, outBuf, bufferInfo);
                }
                encoder.releaseOutputBuffer(outputIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
            }
        }
    }
}
