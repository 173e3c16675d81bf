/*
 * Records mono 16-bit microphone audio and encodes it to AAC in an MPEG-4 file using MediaCodec
 * and MediaMuxer. start prepares the input through the base class, sets up the encoder and muxer,
 * then runs writerTask on a pool thread. The writer reads PCM buffers, hands each to the listener
 * and to queueAudioFrame, which feeds the encoder and drains its output into the muxer. pause,
 * resume and stop only change the shared state or stopPending, and the writer acts on its next
 * loop pass. On stop the writer sends an end-of-stream frame, releases everything and calls
 * saveRecording.
 */
package app.audio.util.recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Process;

import app.audio.util.MediaUtils;
import app.audio.util.RecorderController;
import app.audio.util.RecorderListener;
import app.storage.Analytics;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;

public class AacRecorder extends BaseRecorder {

    public MediaCodec encoder;
    public MediaMuxer muxer;

    /**
     * Counts queued PCM buffers and is never reset by pause, so presentation times carry on across
     * a pause with no gap.
     */
    public int frameCount;
    /**
     * Last timestamp handed to the muxer, so each written sample can be kept at least one
     * microsecond after the one before.
     */
    public long lastPresentationTimeUs;
    public int trackIndex;
    /**
     * Set by stop while paused, so the fresh writer runs the recording branch once more even
     * though state is already IDLE.
     */
    public volatile boolean stopPending = false;

    public AacRecorder(Context context, File outputFile, int sampleRateHz, RecorderListener listener) {
        super(context, outputFile, sampleRateHz, listener);
    }

    /**
     * Release encoder and muxer.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        try {
            if (muxer != null) {
                // stop throws when the muxer never started (no output format came yet); the muxer
                // and the encoder are released all the same.
                try {
                    muxer.stop();
                } catch (IllegalStateException e) {
                    Analytics.recordException(e, appContext);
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
            Analytics.recordException(e, appContext);
        }
    }

    @Override
    public void resume() {
        // Only PAUSED can resume. A new writer is started and calls startRecording again, after
        // the paused one has exited.
        if (state != RecorderController.RecorderState.PAUSED) return;
        super.resume();
        startWriterThread();
    }

    /**
     * Start audio input and checks initialization.
     */
    @Override
    public void start() {
        // Only IDLE can start. super.start sets RECORDING before preparation, and each failure
        // path puts it back to IDLE.
        if (state != RecorderController.RecorderState.IDLE) return;
        super.start();

        if (prepareRecording()) {
            try {
                MediaFormat format = MediaFormat.createAudioFormat(
                        MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                // Bitrate follows the sample rate: 22050 Hz gives 128 kbps, 11025 Hz gives 64 kbps
                // and any other rate gives 256 kbps.
                format.setInteger(MediaFormat.KEY_BIT_RATE, MediaUtils.getBitrateForSampleRate(sampleRate));
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();
                // The muxer writes the file itself. It is started later, in drainEncoder, once the
                // encoder's output format is known.
                muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                Analytics.recordException(e, appContext);
                callback.onError(RecorderController.RecordError.RECORDER_UNINITIALIZED);
                state = RecorderController.RecorderState.IDLE;
                return;
            }
            startWriterThread();
        }
    }

    /**
     * Stop audio input and release resources.
     */
    @Override
    public void stop() {
        // From RECORDING only the state changes, and the running writer finalizes when it sees
        // IDLE. A paused writer has already exited, so a new one is started to finish the file.
        if (state == RecorderController.RecorderState.IDLE) return;
        if (state == RecorderController.RecorderState.PAUSED) {
            stopPending = true;
            startWriterThread();
        }
        super.stop();
    }

    /**
     * Every call submits the same Runnable. Because its run is synchronized on that one object, a
     * second writer blocks until the first returns.
     */
    public void startWriterThread() {
        Executors.newCachedThreadPool().execute(writerTask);
    }

    public final Runnable writerTask = new Runnable() {
        @Override
        public synchronized void run() {
            // Writers run one at a time. One started by a quick resume waits while the old one,
            // which never saw the pause, goes on; once that one has released the input, it is done.
            if (audioRecord == null) return;
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Exception ignored) {}
            try {
                audioRecord.startRecording();
                // Duration of one full buffer. bufferSize bytes of 16-bit mono hold bufferSize / 2
                // samples, so 3584 bytes at 44100 Hz is 1792 samples and round(1e6 * 1792 / 44100)
                // = 40635 us. Frame n is stamped n * 40635 us even when a read comes back short.
                long frameDurationUs = Math.round(1e6f * bufferSize / 2f / sampleRate);
                byte[] buffer = new byte[bufferSize];
                while (true) {
                    if (state == RecorderController.RecorderState.RECORDING || stopPending) {
                        // If the file disappears mid-recording, resources are released and
                        // onFileLost fires; no save happens.
                        if (!outputFile.exists()) {
                            releaseResources();
                            stopPending = false;
                            callback.onFileLost();
                            return;
                        }
                        int readBytes = audioRecord.read(buffer, 0, bufferSize);
                        if (readBytes > 0) {
                            frameCount++;
                            callback.onAudioData(buffer, readBytes);
                            queueAudioFrame(buffer, frameDurationUs * frameCount, readBytes, false);
                            // After that one extra buffer, state becomes IDLE, so the next pass
                            // takes the finishing branch below.
                            if (stopPending) {
                                stopPending = false;
                                state = RecorderController.RecorderState.IDLE;
                            }
                        }
                    } else {
                        int readBytes;
                        // Reached on PAUSED or IDLE. On IDLE, one last buffer goes in with the
                        // end-of-stream flag so drainEncoder waits for all remaining output. If
                        // that read yields nothing, no end-of-stream frame is queued.
                        if (state == RecorderController.RecorderState.IDLE
                                && (readBytes = audioRecord.read(buffer, 0, bufferSize)) > 0) {
                            frameCount++;
                            callback.onAudioData(buffer, readBytes);
                            queueAudioFrame(buffer, frameDurationUs * frameCount, readBytes, true);
                        }
                        // On PAUSED the input is only stopped, not released, so the writer started
                        // by resume can restart the same AudioRecord.
                        audioRecord.stop();
                        if (state == RecorderController.RecorderState.IDLE) {
                            releaseResources();
                            saveRecording();
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                // Any encoder, muxer or input failure tears everything down and reports
                // RECORDER_UNINITIALIZED, and nothing is saved.
                Analytics.recordException(e, appContext);
                releaseResources();
                state = RecorderController.RecorderState.IDLE;
                callback.onError(RecorderController.RecordError.RECORDER_UNINITIALIZED);
            }
        }
    };


    public void queueAudioFrame(byte[] pcm, long ptsUs, int length, boolean eos) {
        // A timeout of -1 blocks until the encoder frees an input buffer. A negative index drops
        // this input, but output is still drained.
        int inputIndex = encoder.dequeueInputBuffer(-1);
        if (inputIndex >= 0) {
            ByteBuffer buffer = encoder.getInputBuffer(inputIndex);
            buffer.clear();
            // The whole pcm array is copied in, while only its first length bytes are queued.
            buffer.put(pcm);
            if (eos) {
                encoder.queueInputBuffer(inputIndex, 0, length, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                encoder.queueInputBuffer(inputIndex, 0, length, ptsUs, 0);
            }
        }
        // Draining after every input keeps encoder output from backing up. After the end of
        // stream it waits for the encoder's last output.
        drainEncoder(eos);
    }

    public final void drainEncoder(boolean eos) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        while (true) {
            // With eos each poll waits up to 10 ms and the loop keeps going through
            // INFO_TRY_AGAIN_LATER until the end-of-stream buffer appears. Without eos it leaves
            // as soon as nothing is ready.
            int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, eos ? 10000 : 0);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER && !eos) break;
            if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track can be added, and the muxer started, only once the encoder reports its
                // output format. Remaining output is picked up on the next call, or at the end of
                // stream by this one.
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                if (!eos) return;
            } else if (encoderStatus >= 0) {
                if (bufferInfo.size > 0) {
                    ByteBuffer encodedData = encoder.getOutputBuffer(encoderStatus);
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);
                    // Keeps muxer timestamps increasing. For example, a last time of 80000 and a
                    // new time of 79990 gives 80001.
                    if (bufferInfo.presentationTimeUs < lastPresentationTimeUs) {
                        bufferInfo.presentationTimeUs = lastPresentationTimeUs + 1;
                    }
                    lastPresentationTimeUs = bufferInfo.presentationTimeUs;
                    muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                }
                encoder.releaseOutputBuffer(encoderStatus, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
            }
        }
    }


    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Moves the base of all later presentation times, since each frame's time is frameDurationUs
     * times this count.
     */
    public void setFrameCount(int count) {
        frameCount = count;
    }
}
