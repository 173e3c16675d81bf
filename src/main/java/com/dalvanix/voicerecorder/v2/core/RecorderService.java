package com.dalvanix.voicerecorder.v2.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.dalvanix.voicerecorder.v2.data.model.Record;
import com.dalvanix.voicerecorder.v2.ui.activity.MainActivity;

import androidx.core.app.NotificationCompat;

import app.model.AppCore;
import app.model.AppUtilKt;
import app.model.DrawableIds;
import app.model.IconIds;
import app.model.LayoutIds;
import app.model.ResourceIds;
import app.analytics.Analytics;
import app.recorder.audio.AudioRecorder;
import app.recorder.audio.AudioUtils;
import app.recorder.audio.RecordSavedEvent;
import app.recorder.audio.FileUtils;
import app.recorder.audio.RecorderListener;
import app.recorder.audio.RecorderSettings;
import app.recorder.AacRecorder;
import app.recorder.Mp3Recorder;
import app.recorder.RecorderBase;
import app.storage2.RecordStorage;
import app.widget2.RecorderWidgetProvider;
import app.widget2.WidgetUpdater;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class RecorderService extends Service {

    /**
     * Session state is kept in a static field, so the static getters and the UI see it without
     * binding to the service. IDLE means no session, and start, stop, pause and resume each check
     * it before acting.
     */
    public static AudioRecorder.RecordState state = AudioRecorder.RecordState.IDLE;
    /**
     * Set by createRecordFile and cleared only by resetState, so it stays set after stop or
     * discardRecording. stop, discardRecording and onTimerTick call getName on it and rely on it
     * being non-null whenever state is not IDLE.
     */
    public static File recordFile = null;
    /**
     * Milliseconds of recorded audio. It grows by 1000 on each timer tick while RECORDING, is
     * seeded from the file in recoverAfterReboot, and is set back to 0 by stop, discardRecording
     * and resetState.
     */
    public static long elapsedTime = 0;

    /**
     * Created in beginRecording from the file extension. It stays null when recoverAfterReboot
     * leaves a session PAUSED, and resume treats that null as the signal to start a fresh recorder
     * on the same file.
     */
    public RecorderBase recorder;
    public Context appContext;
    public Timer timer;
    /**
     * Only one listener is held at a time; setListener replaces it, and every use checks for null
     * because the UI may clear it.
     */
    public static RecorderListener listener;

    public NotificationManager notificationManager;
    /**
     * Partial wake lock tagged with the app name, acquired without a timeout in beginRecording and
     * released by stop, discardRecording and resetState. It stays null if no PowerManager was
     * available in onCreate.
     */
    public PowerManager.WakeLock wakeLock;
    public final MainThreadHandler mainThread = new MainThreadHandler();

    /**
     * Holds the warning types already posted by postWarning. onLowMemory and checkStorage consult
     * it, so low memory and low storage are announced once, while NO_STORAGE and MIC_OCCUPIED are
     * not checked and can repeat. Nothing in this class removes entries.
     */
    public final Set<Serializable> reportedWarnings = new HashSet<>();

    /**
     * Sample rate of the current session, read from settings in beginRecording or from the cached
     * value on recovery; checkStorage passes it to the remaining-time estimate.
     */
    public static int sampleRate;

    /**
     * AAC frame count restored from settings when an m4a file is recovered. It is handed to the
     * new AacRecorder so the count continues from the saved value.
     */
    public int recoveredFrameCount = 0;

    public static File getRecordFile() {
        return recordFile;
    }

    /**
     * Bridges recorder events to the static listener, the widgets and the notifications. Listener
     * calls are reposted to the main looper, while widget refreshes run on whichever thread
     * delivered the event.
     */
    public final RecorderListener recorderCallback = new RecorderListener() {
        @Override
        public void onStateChanged(AudioRecorder.RecordState state) {
            // Every callback is forwarded through mainThread, so the listener runs on the main
            // looper whatever thread the recorder calls from. The listener is read there, since the
            // UI may clear it before the post runs.
            mainThread.post(() -> {
                if (RecorderService.listener != null) RecorderService.listener.onStateChanged(state);
            });
            WidgetUpdater.refresh(appContext);
        }

        @Override
        public void onTick(long elapsedMillis) {
            mainThread.post(() -> {
                if (RecorderService.listener != null) RecorderService.listener.onTick(elapsedMillis);
            });
            WidgetUpdater.refresh(appContext);
        }

        @Override
        public void onFileSizeUpdate(long size) {
            mainThread.post(() -> {
                if (RecorderService.listener != null) RecorderService.listener.onFileSizeUpdate(size);
            });
        }

        @Override
        public void onAudioData(byte[] buffer, int size) {
            mainThread.post(() -> {
                if (RecorderService.listener != null) RecorderService.listener.onAudioData(buffer, size);
            });
        }

        // On the main thread this tears the session down, tells the listener IDLE and then onStop,
        // and shows the SAMPLE_FILE_DISAPPEAR error on id 120 before stopping the service. It
        // follows the same sequence as handleError.
        @Override
        public void onStop() {
            mainThread.post(() -> {
                resetState();
                if (listener != null) {
                    listener.onStateChanged(AudioRecorder.RecordState.IDLE);
                    listener.onStop();
                }
                WidgetUpdater.requestUpdate(appContext);
                postNotification(
                        120,
                        buildErrorNotification(AudioRecorder.ErrorType.SAMPLE_FILE_DISAPPEAR)
                );
                stopForeground(true);
                stopSelf();
            });
        }

        @Override
        public void onRecordSaved(final Record record) {
            // The service leaves the foreground and asks to stop before the listener hears of the
            // saved record, so the queued listener call runs after stopSelf was requested.
            stopForeground(true);
            stopSelf();
            mainThread.post(() -> {
                if (RecorderService.listener != null) RecorderService.listener.onRecordSaved(record);
            });
            WidgetUpdater.refresh(appContext);
            // The RecordSavedEvent goes out 1200 ms later. new Handler() binds to the calling
            // thread's looper, so this callback must arrive on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RecordSavedEvent(record.getId()));
                }
            }, 1200);
        }

        @Override
        public void onError(final AudioRecorder.ErrorType error) {
            // handleError posts its own work to the main thread, so this callback may arrive on
            // any thread.
            RecorderService.this.handleError(error);
        }
    };

    /**
     * Receives the button of the ongoing notification, flips the session between RECORDING and
     * PAUSED, and logs which action was taken.
     */
    public final BroadcastReceiver toggleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // Returns early whenever AppCore.isDebounced(600L) is true. The check comes before the
            // action test, so it applies to every broadcast this receiver gets.
            if (AppCore.getInstance().isDebounced(600L)) {
                return;
            }
            if (intent.getAction().equals("voice_recorder_notification_toggle")) {
                // A toggle with no session has nothing to flip, so it is logged and ignored.
                if (state == AudioRecorder.RecordState.IDLE) {
                    Analytics.INSTANCE.logError("recorder_illegal_state");
                    return;
                }
                if (state == AudioRecorder.RecordState.RECORDING) {
                    pause();
                    HashMap params = new HashMap<>();
                    params.put(Analytics.ParamKey.NOTIFICATION_ACTION, "pause");
                    Analytics.INSTANCE.logEventWithParams(Analytics.EventType.CTA_NOTIFICATION, params);
                } else {
                    // Reached in PAUSED only, since IDLE returned above. resume then checks the
                    // microphone again and may leave the session paused.
                    resume();
                    HashMap params = new HashMap<>();
                    params.put(Analytics.ParamKey.NOTIFICATION_ACTION, "resume");
                    Analytics.INSTANCE.logEventWithParams(Analytics.EventType.CTA_NOTIFICATION, params);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Placed widgets follow the session even when no widget broadcast has reached this process.
        RecorderWidgetProvider.register(appContext);
        // From Android 13 the receiver is registered as not exported, so only this app's
        // broadcasts reach it. buildRecordingNotification addresses the toggle intent to its own
        // package to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(toggleReceiver, new IntentFilter("voice_recorder_notification_toggle"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(toggleReceiver, new IntentFilter("voice_recorder_notification_toggle"));
        }
        // Fetched before createNotificationChannels, which needs it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channels must exist before the startForeground below posts on "recording_channel".
        createNotificationChannels();
        // Entering the foreground right away on Android O and later meets the requirement that
        // startForegroundService places on the service. The notification shows the current state
        // and elapsedTime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(118, buildRecordingNotification());
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Without a PowerManager, wakeLock stays null, and every later use checks for that.
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getApplicationContext().getString(ResourceIds.appNameRes));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // A destroy during a live session stops the recorder so the file is finished, and logs it
        // as an abnormal exit.
        if (state != AudioRecorder.RecordState.IDLE) {
            stop();
            Analytics.INSTANCE.logError("recorder_abnormal_exit");
        }
        unregisterReceiver(toggleReceiver);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        // Only the first low-memory callback posts a warning, because postWarning adds LOW_MEMORY
        // to reportedWarnings.
        if (!reportedWarnings.contains(AudioRecorder.WarningType.LOW_MEMORY)) {
            Analytics.INSTANCE.logError("low_memory");
            postWarning(AudioRecorder.WarningType.LOW_MEMORY);
        }
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every command enters the foreground first, so each startForegroundService call is
        // matched. This includes stop and discard, which then leave the foreground again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(118, buildRecordingNotification());
        }
        // A null intent is how the system restarts a START_STICKY service after its process was
        // killed, so the saved session is rebuilt.
        if (intent == null) {
            recoverAfterReboot();
            return START_STICKY;
        }
        Bundle bundle = intent.getExtras();
        // An intent without the command extra changes nothing and keeps the service alive.
        if (bundle == null || !bundle.containsKey("action_start_command")) {
            return START_STICKY;
        }
        // Command codes are 1 start, 2 stop, 3 pause, 4 resume and 5 discard. Any other value
        // takes no action and returns START_STICKY.
        switch (bundle.getInt("action_start_command")) {
            case 1:
                // A start during a live session is ignored before anything replaces recordFile.
                if (state != AudioRecorder.RecordState.IDLE) {
                    Analytics.INSTANCE.logError("recorder_illegal_state");
                    break;
                }
                // If the microphone cannot be used, the error path runs, and START_NOT_STICKY
                // keeps the system from recreating the service.
                if (AudioUtils.cannotRecordAudio(appContext)) {
                    handleError(AudioRecorder.ErrorType.MIC_OCCUPIED);
                    stopForeground(true);
                    stopSelf();
                    return START_NOT_STICKY;
                }
                // The extension comes from the format setting and later picks the encoder in
                // beginRecording. For example, a setting of "m4a" gives a timestamp name ending in
                // ".m4a", and beginRecording then builds an AacRecorder.
                String fileName = AudioUtils.currentTimestampName() + '.' + RecorderSettings.getAudioFormat(appContext);
                // createRecordFile also assigns recordFile, which beginRecording reads, so it must
                // run first.
                if (!createRecordFile(fileName)) {
                    handleError(AudioRecorder.ErrorType.STORAGE_ACCESS);
                    stopForeground(true);
                    stopSelf();
                    return START_NOT_STICKY;
                }
                beginRecording(fileName);
                break;
            // Stop, like discard, returns START_NOT_STICKY so a later kill does not bring the
            // service back.
            case 2:
                stop();
                return START_NOT_STICKY;
            case 3:
                pause();
                break;
            case 4:
                resume();
                break;
            case 5:
                discardRecording();
                return START_NOT_STICKY;
        }
        // Start, pause and resume stay sticky, so a kill during a session restarts the service
        // with a null intent and triggers recovery.
        return START_STICKY;
    }

    /**
     * Calling this twice does nothing the second time, since timer is null by then.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starts a new recording session (inner implementation).
     *
     * @param fileName The name of the record file
     */
    @SuppressLint("WakelockTimeout")
    public void beginRecording(String fileName) {
        // Starts the recorder only from IDLE; resume lowers the state to IDLE before calling so a
        // recovered paused session passes this check. recordFile must already point at the file
        // named by fileName.
        if (state != AudioRecorder.RecordState.IDLE) {
            Analytics.INSTANCE.logError("recorder_illegal_state");
            return;
        }

        // The sample rate and file name are saved before recording so that recoverAfterReboot can
        // rebuild the session if the process dies. When the session ends, the name is replaced by
        // the sentinel "invalid_sample_file".
        sampleRate = RecorderSettings.getSampleRate(appContext);
        RecorderSettings.setCachedSampleRate(appContext, sampleRate);
        RecorderSettings.setSampleFilename(appContext, fileName);

        // The lock is acquired only if it is not already held, so this method never adds a second
        // hold.
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }

        // Only "mp3" and "m4a" have an encoder. Anything else reports ILLEGAL_AUDIO_FORMAT, and
        // resetState inside handleError releases the wake lock just taken.
        String encoderName = FileUtils.getExtension(recordFile.getName());
        if ("mp3".equals(encoderName)) {
            recorder = new Mp3Recorder(appContext, recordFile, sampleRate, recorderCallback);
        } else if ("m4a".equals(encoderName)) {
            recorder = new AacRecorder(appContext, recordFile, sampleRate, recorderCallback);
            // A positive count means this is a recovered m4a session, so the encoder continues
            // from the saved frame count.
            if (recoveredFrameCount > 0) {
                ((AacRecorder) recorder).setFrameCount(recoveredFrameCount);
            }
        } else {
            handleError(AudioRecorder.ErrorType.ILLEGAL_AUDIO_FORMAT);
            return;
        }

        // The state turns RECORDING before the notification is built, so
        // buildRecordingNotification shows the pause icon. elapsedTime is not reset here, so a
        // recovered session keeps counting from its estimate.
        state = AudioRecorder.RecordState.RECORDING;
        recorder.start();
        // The first tick fires after one second and then every second.
        scheduleTimer();
        startForeground(118, buildRecordingNotification());
        if (listener != null) {
            listener.onStateChanged(state);
        }
        WidgetUpdater.refresh(appContext);
    }

    /**
     * Full teardown used by the error paths. Unlike stop, it releases the recorder instead of
     * stopping it and clears recordFile, and it does not touch the saved frame count. Failures
     * inside the teardown are logged, so state still ends IDLE and recordFile null.
     */
    public void resetState() {
        cancelTimer();
        state = AudioRecorder.RecordState.IDLE;
        elapsedTime = 0;
        try {
            if (recorder != null) {
                recorder.release();
            }
            stopForeground(true);
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            // The sentinel tells recoverAfterReboot there is no session left to resume.
            RecorderSettings.setSampleFilename(appContext, "invalid_sample_file");
        } catch (Exception ex) {
            Analytics.INSTANCE.logException(ex);
        }
        recordFile = null;
    }

    /**
     * java.util.Timer runs its task on its own thread, so each tick is reposted to the main
     * looper, where onTimerTick runs in order with the other state changes. This replaces the
     * timer field without cancelling the old timer, so it must only run when no timer is live.
     */
    public void scheduleTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        onTimerTick();
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Error teardown runs on the main thread: reset, tell the listener IDLE and then the error,
     * refresh widgets, post the error notification, stop the service. The error uses id 120, apart
     * from the ongoing id 118, so stopForeground(true), which removes the ongoing notification,
     * leaves the error on screen.
     */
    public void handleError(final AudioRecorder.ErrorType error) {
        mainThread.post(() -> {
            resetState();
            if (listener != null) {
                listener.onStateChanged(AudioRecorder.RecordState.IDLE);
                listener.onError(error);
            }
            WidgetUpdater.requestUpdate(appContext);
            postNotification(
                    120,
                    buildErrorNotification(error)
            );
            stopForeground(true);
            stopSelf();
        });
    }

    /**
     * Rebuilds a session from settings: the saved file name, the cached sample rate and, for m4a,
     * the frame count. It resumes recording when the microphone is free; otherwise it leaves the
     * session in PAUSED with no recorder.
     */
    public void recoverAfterReboot() {
        Analytics.INSTANCE.logError("service_reboot");
        String fileName = RecorderSettings.getSampleFilename(appContext);
        // The sentinel written when a session ends means there is nothing to recover, so the
        // service just stops.
        if (fileName.equals("invalid_sample_file")) {
            Analytics.INSTANCE.logError("reboot_fail_no_file");
            stopForeground(true);
            stopSelf();
        } else if (createRecordFile(fileName)) {
            String encoderName = FileUtils.getExtension(fileName);
            long duration = 0;
            // For m4a the duration is estimated from file size and bit rate, and for mp3 it comes
            // from AudioUtils. Any other extension keeps 0 and falls to the failure branch.
            if ("m4a".equals(encoderName)) {
                int bitRate = AudioUtils.getBitrateFor(RecorderSettings.getCachedSampleRate(appContext));
                // This estimates the recorded length from file size. For example, 960,000 bytes
                // at 128,000 bit/s give 7,680,000,000 / 128,000 = 60,000, which is stored as
                // elapsedTime in milliseconds.
                duration = (recordFile.length() * 8 * 1000) / bitRate;
                recoveredFrameCount = RecorderSettings.getFrameCount(appContext);
            } else if ("mp3".equals(encoderName)) {
                duration = AudioUtils.getDurationMillis(recordFile, appContext);
            }
            if (duration > 0) {
                elapsedTime = duration;
                sampleRate = RecorderSettings.getCachedSampleRate(appContext);
                // With the microphone busy, the session becomes PAUSED while recorder is still
                // null, and no timer or wake lock is taken. A later resume starts a recorder on
                // this file.
                if (AudioUtils.cannotRecordAudio(appContext)) {
                    Analytics.INSTANCE.logError("mic_occupied_when_resume");
                    postWarning(AudioRecorder.WarningType.MIC_OCCUPIED);
                    state = AudioRecorder.RecordState.PAUSED;
                    updateNotification();
                    if (listener != null) {
                        listener.onStateChanged(state);
                    }
                    WidgetUpdater.refresh(appContext);
                } else {
                    // beginRecording does not reset elapsedTime, so ticks continue from the
                    // duration set above.
                    beginRecording(fileName);
                }
            } else {
                Analytics.INSTANCE.logError("reboot_fail_duration");
                stopForeground(true);
                stopSelf();
            }
        } else {
            Analytics.INSTANCE.logError("reboot_fail_storage");
            // handleError posts the storage error notification and stops the service.
            handleError(AudioRecorder.ErrorType.STORAGE_ACCESS);
        }
    }

    /**
     * Updates the record time of recording
     */
    public final void onTimerTick() {
        // Runs on the main thread from the timer. A tick queued before pause or stop can still
        // arrive, so IDLE returns here and PAUSED skips the update below.
        if (state == AudioRecorder.RecordState.IDLE) {
            return;
        }
        // The storage check runs even while PAUSED and may stop the session; false means it
        // already did.
        if (!checkStorage()) {
            return;
        }
        if (state == AudioRecorder.RecordState.RECORDING) {
            // For m4a the encoder's frame count is saved every second so recovery can continue the
            // count. The cast holds because beginRecording builds an AacRecorder for that
            // extension.
            if ("m4a".equals(FileUtils.getExtension(recordFile.getName()))) {
                RecorderSettings.saveFrameCount(appContext, ((AacRecorder) recorder).getFrameCount());
            }
            // Elapsed time counts ticks instead of reading a clock, so it advances exactly 1000 ms
            // per tick.
            elapsedTime += 1000;
            if (listener != null) {
                listener.onTick(elapsedTime);
                if (recordFile != null) {
                    listener.onFileSizeUpdate(recordFile.length());
                }
            }
            WidgetUpdater.refresh(appContext);
            updateNotification();
        }
    }

    /**
     * Pauses recording.
     */
    public void pause() {
        // Pause is allowed only from RECORDING. Cancelling the timer first freezes elapsedTime at
        // its last tick.
        if (state != AudioRecorder.RecordState.RECORDING) {
            Analytics.INSTANCE.logError("recorder_illegal_state");
            return;
        }
        cancelTimer();
        // The state changes before updateNotification so the rebuilt notification shows the resume
        // icon.
        state = AudioRecorder.RecordState.PAUSED;
        recorder.pause();
        updateNotification();
        if (listener != null) {
            listener.onStateChanged(state);
        }
        WidgetUpdater.refresh(appContext);
    }

    /**
     * Resumes recording from pause state.
     */
    public void resume() {
        // Resume is allowed only from PAUSED. With the microphone busy, it posts a warning and
        // stays PAUSED.
        if (state != AudioRecorder.RecordState.PAUSED) {
            Analytics.INSTANCE.logError("recorder_illegal_state");
            return;
        }
        if (AudioUtils.cannotRecordAudio(appContext)) {
            Analytics.INSTANCE.logError("mic_occupied_when_resume");
            postWarning(AudioRecorder.WarningType.MIC_OCCUPIED);
            return;
        }
        // Initialize recorder after reboot.
        if (recorder == null) {
            // beginRecording refuses any state but IDLE, so the state is lowered first; recordFile
            // is the file reopened by recoverAfterReboot.
            state = AudioRecorder.RecordState.IDLE;
            beginRecording(recordFile.getName());
            return;
        }
        state = AudioRecorder.RecordState.RECORDING;
        recorder.resume();
        updateNotification();
        // pause cancelled the previous timer, so a fresh one is scheduled here.
        scheduleTimer();
        if (listener != null) {
            listener.onStateChanged(state);
        }
        WidgetUpdater.refresh(appContext);
    }

    /**
     * Stops recording altogether. The recorder goes back to idle state.
     */
    public void stop() {
        // Ends the session through recorder.stop. Unlike resetState, it leaves recordFile set and
        // does not call recorder.release.
        if (state == AudioRecorder.RecordState.IDLE) {
            Analytics.INSTANCE.logError("recorder_illegal_state");
            return;
        }
        cancelTimer();
        state = AudioRecorder.RecordState.IDLE;
        // recorder is null when stopping a session that recovery left in PAUSED.
        if (recorder != null) {
            recorder.stop();
        }
        elapsedTime = 0;
        // Zeroing the saved frame count keeps a later recovery from continuing this session's
        // count.
        if ("m4a".equals(FileUtils.getExtension(recordFile.getName()))) {
            RecorderSettings.saveFrameCount(appContext, 0);
        }
        stopForeground(true);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Writing the sentinel leaves recoverAfterReboot nothing to resume.
        RecorderSettings.setSampleFilename(appContext, "invalid_sample_file");
        if (listener != null) {
            listener.onStateChanged(state);
        }
        WidgetUpdater.refresh(appContext);
    }

    /**
     * Same teardown as stop, except that recorder.cancel is called instead of recorder.stop.
     */
    public void discardRecording() {
        if (state == AudioRecorder.RecordState.IDLE) {
            Analytics.INSTANCE.logError("recorder_illegal_state");
            return;
        }
        cancelTimer();
        state = AudioRecorder.RecordState.IDLE;
        if (recorder != null) {
            recorder.cancel();
        }
        elapsedTime = 0;
        if ("m4a".equals(FileUtils.getExtension(recordFile.getName()))) {
            RecorderSettings.saveFrameCount(appContext, 0);
        }
        stopForeground(true);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        RecorderSettings.setSampleFilename(appContext, "invalid_sample_file");
        if (listener != null) {
            listener.onStateChanged(state);
        }
        WidgetUpdater.refresh(appContext);
    }

    /**
     * The thresholds are 3*60*60 = 10,800 s and 30*60 = 1,800 s. For example, an estimate of 5,000
     * s posts LOW_STORAGE once and returns true, while 1,200 s stops the session, posts NO_STORAGE
     * and returns false.
     */
    public boolean checkStorage() {
        long remainingSeconds = RecordStorage.INSTANCE.estimateRemainingSeconds(sampleRate);
        if (remainingSeconds <= 3 * 60 * 60) {
            if (remainingSeconds <= 30 * 60) {
                stop();
                postWarning(AudioRecorder.WarningType.NO_STORAGE);
                return false; // 30 minutes or less remaining
            } else if (!reportedWarnings.contains(AudioRecorder.WarningType.LOW_STORAGE)) {
                postWarning(AudioRecorder.WarningType.LOW_STORAGE); // 3 hours or less remaining
            }
        }
        return true;
    }

    public void createNotificationChannels() {
        // Channels exist only from Android O. The recording channel uses low importance for the
        // ongoing notification; warnings and errors use high importance. Creating a channel with
        // an existing id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            // Create recording channel
            CharSequence name = getString(ResourceIds.recordingChannel);
            NotificationChannel channel = new NotificationChannel(
                    "recording_channel",
                    name,
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription(getString(ResourceIds.recordingChannelDesc));
            notificationManager.createNotificationChannel(channel);
            // Create warnings channel
            name = getString(ResourceIds.warningsChannel);
            channel = new NotificationChannel(
                    "warnings_channel",
                    name,
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription(getString(ResourceIds.warningsChannelDesc));
            notificationManager.createNotificationChannel(channel);
            // Create errors channel
            name = getString(ResourceIds.errorsChannel);
            channel = new NotificationChannel(
                    "errors_channel",
                    name,
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription(getString(ResourceIds.errorsChannelDesc));
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds the ongoing notification from a custom layout. The button icon follows state (pause
     * while RECORDING, resume otherwise) and the text shows elapsedTime. The button sends a
     * package-scoped broadcast to toggleReceiver, and tapping the body opens MainActivity marked
     * as entered from the notification.
     */
    public Notification buildRecordingNotification() {
        RemoteViews contentView = new RemoteViews(getPackageName(), LayoutIds.notificationRecord);
        contentView.setImageViewResource(IconIds.action, state == AudioRecorder.RecordState.RECORDING ? DrawableIds.notificationPause : DrawableIds.notificationResume);
        contentView.setTextViewText(IconIds.recordTime, AppUtilKt.formatDuration(elapsedTime));
        Intent toggleIntent = new Intent("voice_recorder_notification_toggle");
        toggleIntent.setPackage(getPackageName());
        // With FLAG_UPDATE_CURRENT, each rebuild with request code 1 updates one shared
        // PendingIntent instead of making another.
        PendingIntent toggleAction = PendingIntent.getBroadcast(appContext, 1, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(IconIds.actionButton, toggleAction);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "recording_channel");
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.putExtra("arg_enter_from", "notification");
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 9527, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContent(contentView);
        builder.setOngoing(true);
        builder.setSmallIcon(DrawableIds.notificationRecord);
        builder.setContentIntent(pendingIntent);
        // Before Android O the priority sets how prominent the notification is; from O on, the
        // channel importance does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        final Notification notification = builder.build();
        // Assigning flags replaces whatever flags the builder set with FLAG_ONGOING_EVENT alone.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Refreshes the notification by calling startForeground again with id 118, which replaces the
     * one shown. Nothing is posted while IDLE, so a late tick cannot bring the ongoing
     * notification back after stop.
     */
    public void updateNotification() {
        if (state == AudioRecorder.RecordState.IDLE) {
            return;
        }
        Notification notification = buildRecordingNotification();
        startForeground(118, notification);
    }

    /**
     * Maps an error to its message and analytics key and logs the key every time it is built.
     * Unlisted types fall back to the generic message and "UNKNOWN".
     */
    public Notification buildErrorNotification(AudioRecorder.ErrorType error) {
        CharSequence content;
        String errorKey;
        switch (error) {
            case STORAGE_ACCESS:
                content = getString(ResourceIds.errorStorage);
                errorKey = "STORAGE_ACCESS";
                break;
            case SAMPLE_FILE_DISAPPEAR:
                content = getString(ResourceIds.errorSampleFileDisappear);
                errorKey = "FILE_MISSING_RECORDING";
                break;
            case AUDIO_ILLEGAL_BUFFER_SIZE:
                content = getString(ResourceIds.errorIllegalBufferSize);
                errorKey = "ILLEGAL_BUFFER_SIZE";
                break;
            case RECORDER_UNINITIALIZED:
                content = getString(ResourceIds.errorIllegalBufferSize);
                errorKey = "RECORDER_NOT_INIT";
                break;
            case MIC_OCCUPIED:
                content = getString(ResourceIds.errorMicOccupied);
                errorKey = "MIC_OCCUPIED_WHEN_START";
                break;
            case RECORD_AUDIO_CORRUPTED:
                content = getString(ResourceIds.errorRecordCorrupted);
                errorKey = "AUDIO_CORRUPTED";
                break;
            case ILLEGAL_AUDIO_FORMAT:
                content = getString(ResourceIds.errorIllegalFormat);
                errorKey = "ILLEGAL_FORMAT";
                break;
            default:
                content = getString(ResourceIds.errorUnknown);
                errorKey = "UNKNOWN";
        }
        // The analytics key is errorKey in lower case. For example,
        // "MIC_OCCUPIED_WHEN_START" becomes "mic_occupied_when_start".
        Analytics.INSTANCE.logError(errorKey.toLowerCase(Locale.ROOT));
        // Error notifications go on the errors channel. Before Android O, maximum priority and the
        // default notification sound take the place of channel importance.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "errors_channel");
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.putExtra("arg_enter_from", "notification");
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 9527, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setSmallIcon(DrawableIds.notificationErrors);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        final Notification notification = builder.build();
        // Auto-cancel removes the error notification once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * Runs on the main thread. The type is recorded before posting so later checks skip repeats.
     * Every warning uses id 119, so a new warning replaces the one shown.
     */
    public void postWarning(final AudioRecorder.WarningType warning) {
        mainThread.post(() -> {
            reportedWarnings.add(warning);
            postNotification(
                    119,
                    buildWarningNotification(warning)
            );
        });
    }

    /**
     * Maps a warning to its text on the warnings channel. NO_STORAGE also logs an automatic stop,
     * and an unlisted type gets empty text.
     */
    public Notification buildWarningNotification(AudioRecorder.WarningType warning) {
        CharSequence content;
        switch (warning) {
            case LOW_MEMORY:
                content = getString(ResourceIds.warnLowMemory);
                break;
            case LOW_STORAGE:
                content = getString(ResourceIds.warnLowStorage);
                break;
            case NO_STORAGE:
                Analytics.INSTANCE.logError("auto_stop");
                content = getString(ResourceIds.warnNoStorage);
                break;
            case MIC_OCCUPIED:
                content = getString(ResourceIds.errorMicOccupied);
                break;
            default:
                content = "";
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "warnings_channel");
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.putExtra("arg_enter_from", "notification");
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 9527, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setSmallIcon(DrawableIds.notificationWarnings);
        builder.setContentText(content);
        builder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        final Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    public void postNotification(int id, Notification n) {
        // The manager may still be null if this runs before onCreate fetched it, so it is looked
        // up again. If it is still unavailable, the notification is dropped.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notificationManager != null) {
            notificationManager.notify(id, n);
        }
    }

    public boolean createRecordFile(String fileName) {
        // recordFile is pointed at fileName in the records directory even when the method then
        // fails. An existing file counts as success, which lets recovery reopen a partial
        // recording; an IOException from createNewFile is treated like a false return.
        recordFile = new File(RecordStorage.INSTANCE.getRecordsDir(), fileName);
        boolean ret = recordFile.exists();
        if (!ret) {
            try {
                ret = recordFile.createNewFile();
            } catch (IOException e) {
                // Do nothing
            }
        }
        if (!ret) {
            Analytics.INSTANCE.logError("cant_create_file");
            return false;
        }
        return true;
    }

    /**
     * Starts the recorder.
     *
     * @param context Android context
     */
    public static void startRecording(final Context context) {
        // Each helper sends one command code to onStartCommand. The plain variants use
        // startService, which Android O and later refuse while the app is in the background. The
        // Foreground variants use startForegroundService there, which onStartCommand satisfies by
        // entering the foreground for every intent.
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("action_start_command", 1);
        context.startService(intent);
    }

    public static void pauseRecording(final Context context) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("action_start_command", 3);
        context.startService(intent);
    }

    public static void resumeRecording(final Context context) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("action_start_command", 4);
        context.startService(intent);
    }

    public static void stopRecording(final Context context) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("action_start_command", 2);
        context.startService(intent);
    }

    public static void cancelRecording(final Context context) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("action_start_command", 5);
        context.startService(intent);
    }

    public static void pauseRecordingForeground(final Context context) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("action_start_command", 3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void resumeRecordingForeground(final Context context) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("action_start_command", 4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startRecordingForeground(final Context context) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("action_start_command", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopRecordingForeground(final Context context) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("action_start_command", 2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The static getters read the shared session fields, so callers see the latest values without
     * holding a service instance.
     */
    public static AudioRecorder.RecordState getState() {
        return state;
    }

    public static long getElapsedTime() {
        return elapsedTime;
    }

    public static void setListener(RecorderListener listener) {
        // Passing null detaches the listener; every call site in this class checks for null before
        // using it.
        RecorderService.listener = listener;
    }

    /**
     * Similar to {@link Handler}, but always use the main looper to execute tasks
     */
    public static final class MainThreadHandler {
        public final Handler handler;

        public MainThreadHandler() {
            // Bound to the main looper, so tasks posted from the timer thread or recorder threads
            // run on the main thread one after another, in posting order.
            this.handler = new Handler(Looper.getMainLooper());
        }

        public void post(Runnable r) {
            handler.post(r);
        }
    }
}
