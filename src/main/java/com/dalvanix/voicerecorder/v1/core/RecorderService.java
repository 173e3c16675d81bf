/*
 * Runs one audio recording session as an Android foreground service and mirrors its progress to a
 * UI listener, home-screen widgets and an ongoing notification. Static helpers send an integer
 * command under "action_start_command" (1 start, 2 stop, 3 pause, 4 resume), and onStartCommand
 * dispatches it to startCapture, stopCapture, pauseCapture or resumeCapture. Session state lives
 * in static fields (state, outputFile, elapsedMillis, sampleRate, listener), so callers read it
 * without binding. A Timer sends a message each second to TickHandler, which checks storage,
 * advances elapsedMillis and refreshes the UI; recorder callbacks arrive through recorderListener
 * and are re-posted to the main thread. The filename and sample rate are saved in settings so that
 * a restart with a null intent can resume the same file through recoverAfterReboot.
 */
package com.dalvanix.voicerecorder.v1.core;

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
import android.os.Message;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dalvanix.voicerecorder.v1.activity.MainActivity;

import app.R;
import app.audio.util.MediaUtils;
import app.audio.util.RecorderController;
import app.audio.util.RecorderListener;
import app.audio.util.recorder.AacRecorder;
import app.audio.util.recorder.BaseRecorder;
import app.audio.util.recorder.Mp3Recorder;
import app.prefs.RecorderPrefs;
import app.prefs.RecorderSettings;
import app.recording.data.LongHolder;
import app.storage.ActionThrottle;
import app.storage.Analytics;
import app.storage.StorageUtils;
import app.widget.WidgetProvider;
import app.widget.WidgetUpdater;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Recorder Service
 */
public class RecorderService extends Service
{

	/**
	 * Shared by every instance and read through getState. IDLE means no session. The capture
	 * methods check it before acting and reject calls made from the wrong state.
	 */
	public static RecorderController.RecorderState state = RecorderController.RecorderState.IDLE;
	/**
	 * Set by prepareOutputFile and cleared to null by resetState. TickHandler, startCapture and
	 * stopCapture read its name to get the extension, so it must be set before they run.
	 */
	public static File outputFile = null;

	public Context appContext;
	/**
	 * Either an Mp3Recorder or an AacRecorder, chosen by startCapture from the file extension. It
	 * stays null when recoverAfterReboot pauses because the mic is busy, and resumeCapture checks
	 * for that case to call startCapture instead of resume.
	 */
	public BaseRecorder recorder;
	public NotificationManager notificationManager;
	/**
	 * Partial wake lock; it stays null if no PowerManager was available. startCapture acquires it,
	 * and stopCapture or resetState release it. The isHeld checks stop a second acquire or
	 * release.
	 */
	public PowerManager.WakeLock wakeLock;

	/** 记录时长（毫秒） */
	public static long elapsedMillis = 0L;
	/**
	 * Non-null only while ticks are scheduled. cancelTimer nulls it, and each startTimer call
	 * creates a new one.
	 */
	public Timer timer;

	/**
	 * Zero unless recoverAfterReboot restored an AAC frame count from settings.
	 */
	public int savedFrameCount = 0;

	/**
	 * Created with the service on the main looper. The Timer thread only sends messages here, so
	 * all tick work runs on the main thread.
	 */
	public final TickHandler tickHandler = new TickHandler();
	public final MainThreadPoster mainThread = new MainThreadPoster();
	/**
	 * The single UI callback, replaced by setListener. It may be null, and each use checks it
	 * first.
	 */
	public static RecorderListener listener;

	/**
	 * When isDebounced returns true, onStartCommand and the notification toggle drop the request.
	 */
	public final ActionThrottle busyGuard = new ActionThrottle();
	/**
	 * Holds the warnings already posted; checked for LOW_MEMORY and LOW_STORAGE.
	 */
	public final Set<Serializable> notifiedWarnings = new HashSet<>();
	/**
	 * Set by startCapture from settings, or by recoverAfterReboot from the cached value.
	 * checkStorageSpace uses it to turn free space into remaining seconds.
	 */
	public static int sampleRate;

	// intents
	public static void startRecordingInForeground(Context context) {
		// Command 1 (start). On Android 8 and later startForegroundService requires the service to
		// call startForeground soon, which onCreate and onStartCommand do under notification id
		// 118.
		Intent intent = new Intent(context, RecorderService.class);
		intent.putExtra("action_start_command", 1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			context.startForegroundService(intent);
		else
			context.startService(intent);
	}

	public static void stopRecordingInForeground(Context context) {
		Intent intent = new Intent(context, RecorderService.class);
		// Command 2 (stop), sent the same way as the start request.
		intent.putExtra("action_start_command", 2);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			context.startForegroundService(intent);
		else
			context.startService(intent);
	}

	public static void pauseRecordingInForeground(Context context) {
		Intent intent = new Intent(context, RecorderService.class);
		// Command 3 (pause).
		intent.putExtra("action_start_command", 3);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			context.startForegroundService(intent);
		else
			context.startService(intent);
	}

	public static void resumeRecordingInForeground(Context context) {
		Intent intent = new Intent(context, RecorderService.class);
		// Command 4 (resume).
		intent.putExtra("action_start_command", 4);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			context.startForegroundService(intent);
		else
			context.startService(intent);
	}

	// queries
	public static RecorderController.RecorderState getState() {
		return state;
	}

	public static File getOutputFile() {
		return outputFile;
	}

	public static long getElapsedMillis() {
		return elapsedMillis;
	}

	// controls
	public static void startRecording(Context context) {
		// Unlike the foreground variants, this uses startService on every API level, so on Android
		// 8 and later it works only while the caller is allowed to start background services.
		Intent intent = new Intent(context, RecorderService.class);
		intent.putExtra("action_start_command", 1);
		context.startService(intent);
	}

	public static void stopRecording(Context context) {
		Intent intent = new Intent(context, RecorderService.class);
		intent.putExtra("action_start_command", 2);
		context.startService(intent);
	}

	public static void pauseRecording(Context context) {
		Intent intent = new Intent(context, RecorderService.class);
		intent.putExtra("action_start_command", 3);
		context.startService(intent);
	}

	public static void resumeRecording(Context context) {
		Intent intent = new Intent(context, RecorderService.class);
		intent.putExtra("action_start_command", 4);
		context.startService(intent);
	}

	public static void setListener(RecorderListener rl) {
		listener = rl;
	}

	@SuppressLint("HandlerLeak")
	public class TickHandler extends Handler {
		/**
		 * Handles the once-a-second message (what == 1) sent by startTimer's TimerTask. The
		 * storage check runs first because it may call stopCapture and set state to IDLE.
		 */
		@Override public void handleMessage(Message msg) {
			// Drops ticks that were already queued when cancelTimer ran and the session went IDLE.
			if (msg.what != 1 || state == RecorderController.RecorderState.IDLE)
				return;

            // False means checkStorageSpace has already stopped the recording.
            if (!checkStorageSpace())
                return;

			// re-check the state after the storage check
			if (state != RecorderController.RecorderState.RECORDING)
				return;

			// The AAC frame count is cached every second so that recoverAfterReboot can hand it to
			// a new AacRecorder through savedFrameCount. The cast holds because startCapture builds an
			// AacRecorder for every m4a file.
			final String ext = FilenameUtils.getExtension(outputFile.getName());
			if ("m4a".equals(ext))
				RecorderSettings.setCachedAacBufferCount(appContext, ((AacRecorder) recorder).getFrameCount());

			// The duration is counted in ticks, not measured. After three ticks from a fresh start
			// it is 3000; after a restart it continues from the estimate made by
			// recoverAfterReboot.
			elapsedMillis += 1000;
			if (null != listener) {
				listener.onDurationUpdate(elapsedMillis);
				if (outputFile != null)
					listener.onFileSizeUpdate(outputFile.length());
			}

			// The notification shows formatDuration(elapsedMillis), so rebuilding it here advances
			// the displayed time.
			WidgetUpdater.updateWidgets(appContext);
			refreshForegroundNotification();
		}
	}

	/**
	 * Passed to each recorder. Each callback that reaches the UI listener is re-posted through
	 * mainThread, so the listener is always called on the main thread.
	 */
	public final RecorderListener recorderListener = new RecorderListener() {
		@Override
		public void onDurationUpdate(final long duration) {
			if (null != listener) {
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						listener.onDurationUpdate(duration);
					}
				});
			}
			WidgetUpdater.updateWidgets(appContext);
		}

		@Override
		public void onFileSizeUpdate(final long size) {
			if (null != listener) {
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						listener.onFileSizeUpdate(size);
					}
				});
			}
		}

		@Override
		public void onAudioData(final byte[] data, final int size) {
			if (null != listener) {
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						listener.onAudioData(data, size);
					}
				});
			}
		}

		@Override
		public void onFileLost() {
			// The whole cleanup is posted: resetState, then the IDLE state and the file-lost
			// callback, then error notification 120, and finally the service stops.
			mainThread.post(new Runnable() {
				@Override
				public void run() {
					resetState();
					if (null != listener) {
						listener.onStateChanged(RecorderController.RecorderState.IDLE);
						listener.onFileLost();
					}

					// widget
					WidgetUpdater.forceUpdate(appContext);

					// 以错误的形式告终
					postNotification(120, buildErrorNotification(RecorderController.RecordError.SAMPLE_FILE_DISAPPEAR));
					stopForeground(true);
					RecorderService.this.stopSelf();
				}
			});
		}

		@Override
		public void onError(RecorderController.RecordError error) {
			// Delegates to stopWithError, which posts its cleanup to the main thread.
			stopWithError(error);
		}

		@Override
		public void onFinished(final String name, final long rowId, final long duration, final long fileSize,
							   final long created) {
			// The service leaves the foreground and stops before the listener is told. The values
			// it forwards are captured as final parameters.
			stopForeground(true);
			RecorderService.this.stopSelf();

			if (null != listener) {
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						listener.onFinished(name, rowId, duration, fileSize, created);
					}
				});
			}

			// widget
			WidgetUpdater.updateWidgets(appContext);

			// post the finished recording's row id as an event
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					EventBus.getDefault().post(new LongHolder(rowId));
				}
			}, 1500);
		}

		@Override
		public void onStateChanged(final RecorderController.RecorderState state) {
			// The parameter shadows the static state field, so the listener receives the
			// recorder's reported state, not the field's value.
			if (null != listener) {
				mainThread.post(new Runnable() {
					@Override
					public void run() {
						listener.onStateChanged(state);
					}
				});
			}

			// widget
			WidgetUpdater.updateWidgets(appContext);
		}
	};

	// Service lifecycle

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; clients use the static commands and getters.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = getApplicationContext();
		// Placed widgets follow the session even when no widget broadcast has reached this process.
		WidgetProvider.register(appContext);
		// Receives the pause/resume button broadcast from the recording notification. onDestroy
		// unregisters it.
		registerReceiver(toggleReceiver, new IntentFilter("voice_recorder_notification_toggle"));

		// notification init
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The channels must exist before startForeground, because the recording notification uses
		// "recording_channel".
		createNotificationChannels();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Meets the startForegroundService contract as soon as the service is created.
			startForeground(118, buildRecordingNotification());
		}

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// If getSystemService returns no PowerManager, wakeLock stays null and every wake-lock
		// call is skipped.
		if (null != powerManager)
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getApplicationContext().getString(R.string.app_wake_lock_name));
	}

	@Override public void onLowMemory() {
		// Logs and posts the low-memory warning only while it is absent from notifiedWarnings.
		if (!notifiedWarnings.contains(RecorderController.Interruption.LOW_MEMORY)) {
			Analytics.logEventWithParams(appContext, "sys_exception", new HashMap<String, String>() {
				{
					put("exception", "low_memory");
				}
			});
			showWarning(RecorderController.Interruption.LOW_MEMORY);
		}
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int id) {
		// Called on every command, including those that return early, so each
		// startForegroundService call is answered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForeground(118, buildRecordingNotification());
		}

		// a null intent means the system restarted the service
		if (null == intent) {
			// Rebuilds the session from cached settings and stays sticky.
			recoverAfterReboot();
			return START_STICKY;
		}

		// A throttled command is ignored but still returns START_STICKY.
		if (busyGuard.isDebounced())
			return START_STICKY;

		Bundle extras = intent.getExtras();
		if (null == extras)
			return START_STICKY;

		if (!extras.containsKey("action_start_command")) {
			return START_STICKY;
		}

		int action = extras.getInt("action_start_command");
		switch (action) {
			case 1: {
				// A busy mic ends the request with an error. stopWithError only posts its cleanup,
				// so the foreground stop and stopSelf here take effect at once.
				if (MediaUtils.isMicBusy(appContext)) {
					stopWithError(RecorderController.RecordError.MIC_OCCUPIED);
					stopForeground(true);
					RecorderService.this.stopSelf();
					return START_NOT_STICKY;
				}
				else {
					// With format "mp3" the name is the timestamp plus ".mp3". startCapture later
					// uses that extension to choose the recorder class.
					final String filename = MediaUtils.currentTimestampName() + "." + RecorderSettings.getAudioFormat(appContext);
					boolean ready = prepareOutputFile(filename);
					if (!ready) {
						stopWithError(RecorderController.RecordError.STORAGE_ACCESS);
						stopForeground(true);
						RecorderService.this.stopSelf();
						return START_NOT_STICKY;
					}

					startCapture(filename);
				}
				break;
			}
			case 2:
				stopCapture();
				// NOT_STICKY so the system does not restart the service with a null intent after
				// an explicit stop.
				return START_NOT_STICKY;
			case 3:
				pauseCapture();
				break;
			case 4:
				resumeCapture();
				break;
			default:
				break;
		}
		// Other commands stay sticky, so a killed service returns with a null intent and goes
		// through recoverAfterReboot.
		return START_STICKY;
	}

	@Override public void onDestroy() {
		// A destroy during an active session stops capture and reports the elapsed seconds, passed
		// through MediaUtils.clampWithStep.
		if (state != RecorderController.RecorderState.IDLE) {
			stopCapture();
			Analytics.logSystemError(appContext, "recorder_abnormal_exit", new HashMap<String, String>() {
				{
					put("seconds", String.valueOf(MediaUtils.clampWithStep((int) (elapsedMillis/1000), 10, 60, 10)));
				}
			});
		}
		unregisterReceiver(toggleReceiver);
		super.onDestroy();
	}

	/**
	 * Resumes the file named in settings after the system restarted the service. startCapture
	 * stores the name, and stopCapture and resetState overwrite it with "invalid_sample_file". The
	 * duration is estimated from file size for m4a and read from the file for mp3; then capture
	 * restarts, or the session waits PAUSED when the mic is busy.
	 */
	public void recoverAfterReboot() {
		Analytics.logEventWithParams(appContext, "sys_exception", new HashMap<String, String>() {
			{
				put("exception", "service_reboot");
			}
		});

		final String filename = RecorderSettings.getSampleFilename(appContext);
		// The marker value written when no session is active, so there is nothing to resume.
		if (filename.equals("invalid_sample_file")) {
			Analytics.logError(appContext, "reboot_fail_no_file");
			Analytics.recordException(new IllegalStateException("service reboot with no cache"), appContext);

			stopForeground(true);
			RecorderService.this.stopSelf();
		}
		else if (prepareOutputFile(filename)) {
			final String ext = FilenameUtils.getExtension(filename);
			long duration = 0;
			if ("m4a".equals(ext)) {
				// The bitrate comes from the sample rate cached by startCapture, divided by 1000
				// to give kbps.
				final int bitrate = MediaUtils.getBitrateForSampleRate(RecorderSettings.getCachedSampleRate(appContext)) / 1000;
				// The quotient is stored as elapsedMillis, so the bitrate is taken in bits per
				// millisecond (kbps). For example, 240000 bytes at 128 gives
				// 240000 * 8 / 128 = 15000 ms. A bitrate of 0 throws ArithmeticException.
				duration = outputFile.length() * 8 / bitrate;
				savedFrameCount = RecorderSettings.getCachedAacBufferCount(appContext);
			}
			else if ("mp3".equals(ext)) {
				duration = MediaUtils.getAudioDuration(outputFile, appContext);
			}

			// Zero also covers extensions other than m4a and mp3, which leave duration at 0.
			if (duration <= 0) {
				// anyway, it's a invalid audio file
				Analytics.logError(appContext, "reboot_fail_duration");
				stopForeground(true);
				RecorderService.this.stopSelf();
			}
			else {
				// Ticks add to this value, so the displayed time continues from the old recording.
				elapsedMillis = duration;
				// Restored here because checkStorageSpace needs it even while the session waits
				// PAUSED without startCapture.
				sampleRate = RecorderSettings.getCachedSampleRate(appContext);
				final boolean occupied = MediaUtils.isMicBusy(appContext);
				if (occupied) {
					// PAUSED with recorder still null; resumeCapture sees the null and starts
					// capture anew.
					state = RecorderController.RecorderState.PAUSED;
					Analytics.logError(appContext, "mic_occupied_when_resume");
					showWarning(RecorderController.Interruption.MIC_OCCUPIED);
					refreshForegroundNotification();
					if (null != listener)
						listener.onStateChanged(RecorderController.RecorderState.PAUSED);
					WidgetUpdater.updateWidgets(appContext);
				}
				else {
					// startCapture proceeds only from IDLE and picks up savedFrameCount for m4a.
					startCapture(filename);
				}
			}
		}
		else {
			Analytics.logError(appContext, "reboot_fail_storage");
			stopWithError(RecorderController.RecordError.STORAGE_ACCESS);
		}
	}

	// recorder shared functions

    @SuppressLint("WakelockTimeout")
	public void startCapture(String filename) {
		// Requires state IDLE and an outputFile already set by prepareOutputFile.
		if (state != RecorderController.RecorderState.IDLE) {
			Analytics.recordException(new IllegalStateException(), appContext);
			Analytics.logError(appContext, "recorder_illegal_state");
			return;
		}

		sampleRate = RecorderSettings.getSampleRate(appContext);
		RecorderSettings.setCachedSampleRate(appContext, sampleRate); // cached for recovery after a restart
		// Saved so that recoverAfterReboot can reopen this file after a restart.
		RecorderSettings.setSampleFilename(appContext, filename);
		// Acquired with no timeout and held until stopCapture or resetState releases it.
		if (null != wakeLock && !wakeLock.isHeld())
			wakeLock.acquire();

		// The extension selects the encoder; any other extension ends the session with
		// ILLEGAL_AUDIO_FORMAT.
		final String ext = FilenameUtils.getExtension(outputFile.getName());
		if ("mp3".equals(ext)) {
			recorder = new Mp3Recorder(appContext, outputFile, sampleRate, recorderListener);
		}
		else if ("m4a".equals(ext)) {
			recorder = new AacRecorder(appContext, outputFile, sampleRate, recorderListener);
			// savedFrameCount is above 0 only after a restart. It lets the AAC recorder continue its
			// frame count on the existing file.
			if (savedFrameCount > 0)
				((AacRecorder) recorder).setFrameCount(savedFrameCount);
		}
		else {
			// stopWithError posts resetState, which releases the wake lock acquired above.
			stopWithError(RecorderController.RecordError.ILLEGAL_AUDIO_FORMAT);
			return;
		}

		// State is set before the recorder starts, so early callbacks and ticks see RECORDING.
		state = RecorderController.RecorderState.RECORDING;
		recorder.start();
		startTimer();
		// Replaces notification 118 so it shows the pause icon for the new state.
		startForeground(118, buildRecordingNotification());

		if (null != listener)
			listener.onStateChanged(state);
		WidgetUpdater.updateWidgets(appContext);
	}

	public void startTimer() {
		// The first tick comes after 1000 ms and then every 1000 ms. The TimerTask runs on the
		// Timer's own thread and only sends message 1 to tickHandler.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				tickHandler.sendEmptyMessage(1);
			}
		}, 1000, 1000);
	}

	public void stopCapture() {
		// Valid from RECORDING or PAUSED.
		if (state == RecorderController.RecorderState.IDLE) {
			Analytics.recordException(new IllegalStateException(), appContext);
			Analytics.logError(appContext, "recorder_illegal_state");
			return;
		}

		// The timer is cancelled and state set to IDLE before recorder.stop, so a tick that is
		// already queued returns early.
		cancelTimer();

		state = RecorderController.RecorderState.IDLE;

		if (null != recorder)
			recorder.stop();

		elapsedMillis = 0L;

        // Clears the cached AAC frame count so a later recovery does not reuse this file's count.
        if ("m4a".equals(FilenameUtils.getExtension(outputFile.getName()))) {
            RecorderSettings.setCachedAacBufferCount(appContext, 0);
        }

		stopForeground(true);
        if (null != wakeLock && wakeLock.isHeld())
            wakeLock.release();

        // clear the cached filename so a restart does not resume this recording
		RecorderSettings.setSampleFilename(appContext, "invalid_sample_file");

		if (null != listener)
			listener.onStateChanged(RecorderController.RecorderState.IDLE);
		WidgetUpdater.updateWidgets(appContext);
	}

	/**
	 * Timer.cancel stops future runs, but a message already sent to tickHandler is still
	 * delivered; handleMessage's state checks cover that.
	 */
	public void cancelTimer() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	public void stopWithError(final RecorderController.RecordError error) {
		// All cleanup is posted to the main thread, so this can be called from recorder callbacks.
		// The listener is told IDLE before the error, and error notification 120 is posted before
		// the service stops.
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				resetState();

				if (null != listener) {
					listener.onStateChanged(RecorderController.RecorderState.IDLE);
					listener.onError(error);
				}

				WidgetUpdater.forceUpdate(appContext);
				postNotification(120, buildErrorNotification(error));
				stopForeground(true);
				RecorderService.this.stopSelf();
			}
		});
	}

	public void showWarning(final RecorderController.Interruption warning) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				notifiedWarnings.add(warning);
				// Id 119 is shared by all warnings, so a new warning replaces the one shown
				// before.
				postNotification(119, buildWarningNotification(warning));
			}
		});
	}

	public void pauseCapture() {
		// Valid only from RECORDING. Cancelling the timer freezes elapsedMillis while paused.
		if (state != RecorderController.RecorderState.RECORDING) {
			Analytics.recordException(new IllegalStateException(), appContext);
			Analytics.logError(appContext, "recorder_illegal_state");
			return;
		}

		cancelTimer();
		state = RecorderController.RecorderState.PAUSED;
		recorder.pause();

		// The rebuilt notification shows the play icon because state is now PAUSED.
		refreshForegroundNotification();
		if (null != listener)
			listener.onStateChanged(RecorderController.RecorderState.PAUSED);
		WidgetUpdater.updateWidgets(appContext);
	}

	public void resumeCapture() {
		// Valid only from PAUSED. A busy mic posts a warning and leaves the session paused.
		if (state != RecorderController.RecorderState.PAUSED) {
			Analytics.recordException(new IllegalStateException(), appContext);
			Analytics.logError(appContext, "recorder_illegal_state");
			return;
		}

		if (MediaUtils.isMicBusy(appContext)) {
			Analytics.logError(appContext, "mic_occupied_when_resume");
			showWarning(RecorderController.Interruption.MIC_OCCUPIED);
			return;
		}
		else {
			// no recorder yet (e.g. paused after a restart), so start anew
			if (null == recorder) {
				// startCapture accepts only IDLE, so state is reset first. The name comes from the
				// outputFile that recoverAfterReboot prepared.
				state = RecorderController.RecorderState.IDLE;
				startCapture(outputFile.getName());
				return;
			}
		}

		state = RecorderController.RecorderState.RECORDING;
		recorder.resume();

		refreshForegroundNotification();
		// Ticks restart a full second after resume, so the partial second before the pause is not
		// counted.
		startTimer();

		if (null != listener)
			listener.onStateChanged(RecorderController.RecorderState.RECORDING);
		WidgetUpdater.updateWidgets(appContext);
	}

	public void refreshForegroundNotification() {
		// Notification 118 shows an active session, so it is not rebuilt when IDLE.
		if (state == RecorderController.RecorderState.IDLE) {
			Analytics.recordException(new IllegalStateException(), appContext);
			return;
		}
		startForeground(118, buildRecordingNotification());
	}

	/** false means the recording was stopped for lack of storage */
	public boolean checkStorageSpace() {
        // More than 10800 s (3 h) continues silently. From 1801 to 10800 s the LOW_STORAGE warning
        // is posted and recording continues. At 1800 s or less, for example exactly 1800, capture
        // stops and NO_STORAGE is posted.
        long remainingSeconds = StorageUtils.getRemainingRecordSeconds(appContext, sampleRate);
		if (remainingSeconds > 10800L) {
			return true;
		}
		else if (remainingSeconds > 1800L) {
			// notifiedWarnings is filled only inside the posted runnable, and this class never
			// removes entries. So LOW_STORAGE and LOW_MEMORY are each shown at most once per
			// service instance.
			if (!notifiedWarnings.contains(RecorderController.Interruption.LOW_STORAGE))
				showWarning(RecorderController.Interruption.LOW_STORAGE);
			return true;
		}
		else {
			// stopCapture sets state to IDLE, so TickHandler returns after this false.
			stopCapture();
			showWarning(RecorderController.Interruption.NO_STORAGE);
			return false;
		}
	}

	public void resetState() {
		// Error-path teardown. It calls releaseResources instead of recorder.stop and does not
		// notify the listener; callers do that after it.
		cancelTimer();
		state = RecorderController.RecorderState.IDLE;
		elapsedMillis = 0L;
		// The try keeps a failure in release or teardown from skipping the line that nulls
		// outputFile below.
		try {
			if (null != recorder)
				recorder.releaseResources();

			stopForeground(true);
			if (null != wakeLock && wakeLock.isHeld())
				wakeLock.release();
			RecorderSettings.setSampleFilename(appContext, "invalid_sample_file");
		}
		catch (Exception e) {
			Analytics.recordException(e, appContext);
		}
		// A later start has to go through prepareOutputFile again.
		outputFile = null;
	}

	public boolean prepareOutputFile(String filename) {
		RecorderPrefs prefs = new RecorderPrefs(appContext);
		// outputFile is assigned even when the file cannot be created.
		outputFile = new File(prefs.getRecordsDir(), filename);

		// An existing file counts as ready, so recoverAfterReboot can reuse it; otherwise
		// createNewFile must succeed, and an IOException counts as failure.
		boolean ready = outputFile.exists();
		if (!ready) {
            try {
                ready = outputFile.createNewFile();
            }
            catch (IOException ignored) { }
		}

		if (!ready) {
			Analytics.logError(appContext, "cant_create_file");
		}
		return ready;
	}

	public final BroadcastReceiver toggleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Proceeds only when the intent and its action are non-null, the throttle allows it,
			// and the action matches. The equals call runs only after the null checks pass.
			if (!(intent == null || intent.getAction() == null || busyGuard.isDebounced())
					&& intent.getAction().equals("voice_recorder_notification_toggle")) {

				// The button is shown only for an active session, so IDLE is rejected and logged.
				if (state == RecorderController.RecorderState.IDLE) {
					Analytics.recordException(new IllegalStateException(), appContext);
					Analytics.logError(appContext, "recorder_illegal_state");
					return;
				}

				if (state == RecorderController.RecorderState.RECORDING) {
					pauseCapture();
					Analytics.logEventWithParams(appContext, "cta_notification", new HashMap<String, String>() {
						{
							put("action", "pause");
						}
					});
				}
				else {
					// Here state is PAUSED, so the toggle resumes.
					resumeCapture();
					Analytics.logEventWithParams(appContext, "cta_notification", new HashMap<String, String>() {
						{
							put("action", "resume");
						}
					});
				}
			}
		}
	};

	// Recorder-Notification

	public Notification buildErrorNotification(RecorderController.RecordError error) {
		// Maps each error to an analytics key and a message string, then builds an auto-cancelling
		// notification on "errors_channel" that opens MainActivity.
		RemoteViews rv = new RemoteViews(appContext.getPackageName(), R.layout.layout_notification_error);

		String err;
		int errId = 0;
		switch (error) {
			case SAMPLE_FILE_DISAPPEAR:
				err = "FILE_MISSING_RECORDING";
				errId = R.string.recorder_notification_error_file_lost;
				break;
			case RECORDER_UNINITIALIZED:
				err = "RECORDER_NOT_INIT";
				errId = R.string.recorder_notification_error;
				break;
			case ILLEGAL_AUDIO_FORMAT:
				err = "ILLEGAL_FORMAT";
				errId = R.string.recorder_notification_error_illegal_format;
				break;
			case AUDIO_ILLEGAL_BUFFER_SIZE:
				err = "ILLEGAL_BUFFER_SIZE";
				errId = R.string.recorder_notification_error;
				break;
			case MIC_OCCUPIED:
				err = "MIC_OCCUPIED_WHEN_START";
				errId = R.string.recorder_notification_error_mic_occupied;
				break;
			case STORAGE_ACCESS:
				err = "STORAGE_ACCESS";
				errId = R.string.recorder_notification_error_sdcard_corrupted;
				break;
			case RECORD_AUDIO_CORRUPTED:
				err = "AUDIO_CORRUPTED";
				errId = R.string.recorder_notification_error_audio_corrupted;
				break;
			default:
				err = "UNKNOWN";
				errId = R.string.recorder_notification_permission_error;
				break;
		}
		// Locale.ROOT keeps the key the same on every device locale; "MIC_OCCUPIED_WHEN_START"
		// becomes "mic_occupied_when_start".
		Analytics.logError(appContext, err.toLowerCase(Locale.ROOT));
		rv.setTextViewText(R.id.recorder_notification_error, getString(errId));

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, "errors_channel");
		Intent notificationIntent = new Intent(appContext, MainActivity.class);
		notificationIntent.putExtra("arg_enter_from", "notification");
		// All three builders use request code 9527 with an equal intent, so they resolve to the
		// same PendingIntent.
		PendingIntent intent = PendingIntent.getActivity(appContext, 9527,
				notificationIntent, 0);
		mBuilder.setContent(rv);
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		mBuilder.setSmallIcon(R.drawable.ic_stat_notify_error);
		mBuilder.setContentIntent(intent);

		// Before Android 8 there are no channels, so priority and sound are set on the
		// notification itself.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}
		Notification notification = mBuilder.build();
		// The assignment replaces any flags the builder set, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	public Notification buildWarningNotification(RecorderController.Interruption warning) {
		// NO_STORAGE also logs an auto-stop event and the number of external files directories,
		// then reuses the low-storage text.
		RemoteViews rv = new RemoteViews(appContext.getPackageName(), R.layout.layout_notification_warning);
		switch (warning) {
			case LOW_MEMORY:
				rv.setTextViewText(R.id.recorder_notification_warning, getString(R.string.recorder_notification_warning_memory_low));
				break;
			case LOW_STORAGE:
				rv.setTextViewText(R.id.recorder_notification_warning, getString(R.string.recorder_notification_warning_storage_low));
				break;
			case NO_STORAGE:
				Analytics.logEventWithParams(appContext, "sys_exception", new HashMap<String, String>() {
					{
						put("exception", "auto_stop");
					}
				});
				Analytics.logEventWithParams(appContext, "sys_storage_full", new HashMap<String, String>() {
					{
						put("when", "recording");
						put("storage", String.valueOf(appContext.getExternalFilesDirs(null).length));
					}
				});
				rv.setTextViewText(R.id.recorder_notification_warning, getString(R.string.recorder_notification_warning_storage_low));
				break;
			case MIC_OCCUPIED:
				rv.setTextViewText(R.id.recorder_notification_warning, getString(R.string.recorder_notification_warning_mic_occupied));
				break;
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, "warnings_channel");
		Intent notificationIntent = new Intent(appContext, MainActivity.class);
		notificationIntent.putExtra("arg_enter_from", "notification");
		PendingIntent intent = PendingIntent.getActivity(appContext, 9527,
				notificationIntent, 0);
		mBuilder.setContent(rv);
		mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		mBuilder.setSmallIcon(R.drawable.ic_stat_notify_warning);
		mBuilder.setContentIntent(intent);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
			mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		}
		Notification notification = mBuilder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	public Notification buildRecordingNotification() {
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.layout_notification_recording);
		// Shows the pause icon while recording and the play icon otherwise, matching what
		// toggleReceiver will do on a tap.
		rv.setImageViewResource(R.id.recorder_notification_toggle, state == RecorderController.RecorderState.RECORDING ?
				R.drawable.ic_notification_action_pause : R.drawable.ic_notification_action_play);
		rv.setTextViewText(R.id.recorder_notification_elapsed, MediaUtils.formatDuration(elapsedMillis));

		Intent intent = new Intent("voice_recorder_notification_toggle");
		// A broadcast with the toggle action, caught by toggleReceiver registered in onCreate.
		// FLAG_UPDATE_CURRENT keeps a single PendingIntent under request code 1.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(R.id.recorder_notification_toggle, pendingIntent);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, "recording_channel");
		Intent notificationIntent = new Intent(appContext, MainActivity.class);
		notificationIntent.putExtra("arg_enter_from", "notification");
		PendingIntent onClickIntent = PendingIntent.getActivity(appContext, 9527,
				notificationIntent, 0);
		mBuilder.setContent(rv);
		// An ongoing notification cannot be swiped away while the session runs.
		mBuilder.setOngoing(true);
		mBuilder.setSmallIcon(R.drawable.ic_stat_notify_mic);
		mBuilder.setContentIntent(onClickIntent);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		}
		Notification notification = mBuilder.build();
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		return notification;
	}

	public void postNotification(int id, Notification notification) {
		// Ids in use: 118 for recording, 119 for warnings, 120 for errors. The manager is fetched
		// again if onCreate left it null.
		if (null == notificationManager)
			notificationManager = (NotificationManager) RecorderService.this.getSystemService(Context.NOTIFICATION_SERVICE);
		if (null != notificationManager)
			notificationManager.notify(id, notification);
	}

	public void createNotificationChannels() {
		// Channels exist only on Android 8 and later. The recording channel uses low importance,
		// so its per-second updates make no sound; warnings and errors use high importance.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && null != notificationManager) {

			NotificationChannel channelNormal = new NotificationChannel("recording_channel",
					getString(R.string.recorder_notification_channel_recording),
					NotificationManager.IMPORTANCE_LOW);
			channelNormal.setDescription(getString(R.string.recorder_notification_channel_recording_desc));
			notificationManager.createNotificationChannel(channelNormal);

			NotificationChannel warningChannel = new NotificationChannel("warnings_channel",
					getString(R.string.recorder_notification_channel_warning),
					NotificationManager.IMPORTANCE_HIGH);
			warningChannel.setDescription(getString(R.string.recorder_notification_channel_warning_desc));
			notificationManager.createNotificationChannel(warningChannel);

			NotificationChannel errorChannel = new NotificationChannel("errors_channel",
					getString(R.string.recorder_notification_channel_error),
					NotificationManager.IMPORTANCE_HIGH);
			errorChannel.setDescription(getString(R.string.recorder_notification_channel_error_desc));
			notificationManager.createNotificationChannel(errorChannel);
		}
	}

	// Utilities

	/** Posts runnables to the main thread. */
	public static final class MainThreadPoster {

		/**
		 * Bound to the main looper, whatever thread constructs it.
		 */
		public final Handler handler = new Handler(Looper.getMainLooper());

		public void post(Runnable command) {
			handler.post(command);
		}
	}
}
