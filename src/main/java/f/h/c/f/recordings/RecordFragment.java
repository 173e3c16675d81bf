/*
 * Drives the voice recording screen: it starts, pauses, resumes and stops a RecorderController,
 * and mirrors its state in an idle layout, a live layout with time, size and a waveform, and a
 * card for the last finished recording. Recorder callbacks arrive through recorderListener, and
 * taps on every button go through clickListener, which applies a shared ActionThrottle before
 * acting. EventBus events refresh the storage text and hide the card when they name the last
 * recording. onCreate also checks a stored sample filename to recover a file left behind by a
 * killed session. Waveform, time and size text survive recreation through the saved instance state
 * and restoreViews.
 */
package f.h.c.f.recordings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.dalvanix.voicerecorder.v1.activity.VoicePlayActivity;
import com.dalvanix.voicerecorder.v1.view.waveview.RecorderVisualizerView;

import app.R;

import app.audio.util.MediaUtils;
import app.audio.util.RecorderController;
import app.audio.util.RecorderListener;

import app.voice.recorder.core.event.CategoryChangedEvent;
import app.voice.recorder.main.data.SampleRateChangedEvent;
import app.recording.data.LongListHolder;
import app.recording.data.LongValue;
import app.voice.recorder.core.event.RecordingAddedEvent;
import app.events.RecordingsImportedEvent;

import app.storage.ActionThrottle;
import app.storage.Analytics;
import app.storage.StorageUtils;

import app.prefs.RecorderPrefs;
import app.prefs.RecorderSettings;

import app.ui.dialog.FeedbackDialog;
import app.ui.dialog.FolderPickerDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The recorder and context are created in onAttach, which runs before onCreate and onCreateView,
 * so both lifecycle methods can use them without null checks.
 */
public class RecordFragment extends Fragment {
    public RecorderController recorder;
    public Context context;

    public ViewGroup idleLayout;      // idle layout before record
    public ViewGroup recordingLayout; // visualization during recording
    public TextView timeView;         // recording time
    public TextView sizeView;         // audio file size
    public RecorderVisualizerView visualizer;
    public TextView infoView;
    public TextView hintView;
    public CardView saveCard;

    public View startView;
    public ImageView iconView;
    public View pauseView;
    public ImageView pauseIconView;

    /**
     * Id of the last finished recording, set in onFinished; event handlers compare against it to
     * hide the card, and openRecord passes it to the player.
     */
    public long recordId;
    /**
     * Folder chosen in the move dialog, sent to the player with the record id; it stays null until
     * a move is picked.
     */
    public String category;
    /**
     * Shared by every button, so a tap on one button can also swallow a quick tap on another.
     */
    public final ActionThrottle clickGate = new ActionThrottle();

    /**
     * Set when stop is tapped, not when recording starts, so onFinished measures the seconds from
     * stop to finish.
     */
    public long startTime = 0L;

    /* State */
    // restore visualizer data
    public List<Float> amplitudes;
    // restore file size and time
    public String savedSizeText;
    public String savedTimeText;

    /**
     * Toggled from outside through setVisualizerEnabled; while false, audio callbacks push no
     * amplitudes.
     */
    public boolean visualizerEnabled = true;

    public RecordFragment() {
    }

    /**
     * Create a new instance of this fragment.
     *
     * @return A new instance of this fragment.
     */
    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Values saved by onSaveInstanceState are kept in fields here and applied later by
        // restoreViews, because no views exist yet at this point.
        if (savedInstanceState != null) {
            float[] oldAmplitudes = savedInstanceState.getFloatArray(AMPLITUDES_ARRAY_KEY);
            // An empty array leaves amplitudes null, so restoreViews will not replace the
            // visualizer data with nothing.
            if (oldAmplitudes != null && oldAmplitudes.length > 0) {
                amplitudes = new ArrayList<>(oldAmplitudes.length);
                for (float amp : oldAmplitudes) {
                    amplitudes.add(amp);
                }
            }

            savedSizeText = savedInstanceState.getString(FILE_SIZE_KEY);
            savedTimeText = savedInstanceState.getString(RECORDING_TIME_KEY);
        }

        // mark crash
        String sampleFile = RecorderSettings.getSampleFilename(context);
        // A stored filename other than the sentinel while the recorder is idle is treated as a
        // session killed mid-recording. The partial file is then recovered and the sentinel is
        // written back, so the check fires once per leftover file.
        if (!sampleFile.equals(INVALID_SAMPLE_FILE)
                && recorder.getState() == RecorderController.RecorderState.IDLE) {
            Analytics.logEventWithParams(context, "sys_exception", new HashMap<String, String>() {{
                put("exception", "force_killed");
            }});

            // Logs one event per cleaner package MediaUtils reports, each in its own map.
            for (final String c : MediaUtils.findCleanerPackages(context)) {
                Analytics.logEventWithParams(context, "sys_installed_cleaner", new HashMap<String, String>() {{
                    put("cleaner", c);
                }});
            }

            // recover file
            RecorderPrefs rp = new RecorderPrefs(context);
            String dir = rp.getRecordsDir();
            // For a leftover "rec1.m4a" this moves the file to "rec1_recovered.m4a" in the records
            // directory. If the move throws, the file is recovered under its old name.
            File recovery = new File(dir, sampleFile);
            String ext = FilenameUtils.getExtension(sampleFile);
            String pre = FilenameUtils.getBaseName(sampleFile);
            File target = new File(dir, pre + "_recovered." + ext);
            try {
                FileUtils.moveFile(recovery, target);
                StorageUtils.recoverFile(context, target, true);
            } catch (IOException e) {
                StorageUtils.recoverFile(context, recovery, true);
            }

            // Resetting to the sentinel stops the next onCreate from recovering the same file
            // again.
            RecorderSettings.setSampleFilename(context, INVALID_SAMPLE_FILE);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.record_fragment, null, false);

        // Registered here and unregistered in onDestroyView, so events only reach the fragment
        // while its views exist.
        EventBus.getDefault().register(this);

        // bindViews ends in resetUi, which shows the idle layout; updateRecordUi then corrects the
        // layout for the recorder's real state, for example when views are rebuilt while
        // recording.
        bindViews(view);
        updateRecordUi();
        // The listener is attached only after the views are bound, because every callback writes
        // to them.
        recorder.setListener(recorderListener);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.recorder = new RecorderController(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reapplies saved waveform, size and time text when the fragment becomes visible
            // again.
            restoreViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Free space can change while the screen is away, so the storage text and warning tier are
        // recomputed on every resume.
        updateInfo();
        Activity activity = getActivity();
        // isInMultiWindowMode exists only from API level N onward, hence the version check before
        // restoring views in split-screen.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                && activity != null && activity.isInMultiWindowMode()) {
            restoreViews();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (visualizer != null) {
            // Bundle holds primitive float arrays, not List<Float>, so the amplitudes are unboxed
            // into a new array one by one.
            List<Float> oldAmplitudes = visualizer.getAmplitudes();
            int size = oldAmplitudes.size();
            float[] data = new float[size];
            for (int i = 0; i < size; i++) {
                data[i] = oldAmplitudes.get(i);
            }

            outState.putFloatArray(AMPLITUDES_ARRAY_KEY, data);
        }
        if (sizeView != null) {
            outState.putString(FILE_SIZE_KEY, String.valueOf(sizeView.getText()));
        }
        if (timeView != null) {
            outState.putString(RECORDING_TIME_KEY, String.valueOf(timeView.getText()));
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Detaches the listener so recorder callbacks no longer touch views that are being
        // destroyed.
        recorder.setListener(null);
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    // called in ui thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LongValue data) {
        updateInfo();

        // Hides the card without a fade when the posted id is the last finished recording; other
        // ids only refresh the info text.
        long id = data.value;
        if (id == recordId) {
            hideSaveCard(false);
        }
    }

    // called in ui thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LongListHolder holder) {
        updateInfo();

        // Same rule as the single-id handler, applied to a list of ids.
        List<Long> list = holder.longListValue;
        if (list.contains(recordId)) {
            hideSaveCard(false);
        }
    }

    // called in ui thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SampleRateChangedEvent event) {
        // Remaining recording time depends on the sample rate, so the info text and tier are
        // recomputed.
        updateInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordingsImportedEvent event) {
        updateInfo();
    }

    /* Recorder listener, receives recording callbacks. */
    public final RecorderListener recorderListener = new RecorderListener() {
        @Override
        public void onDurationUpdate(long duration) {
            timeView.setText(MediaUtils.formatDuration(duration));
        }

        @Override
        public void onFileSizeUpdate(long size) {
            sizeView.setText(MediaUtils.formatFileSize(size));
            // The file grows as recording goes on, so remaining free space and the warning tier
            // are refreshed with each size update.
            updateInfo();
        }

        @Override
        public void onAudioData(byte[] data, int size) {
            // Amplitudes are dropped while idle, so late buffers after stop do not draw onto the
            // waveform that resetUi cleared.
            if (visualizerEnabled && visualizer != null &&
                    recorder.getState() != RecorderController.RecorderState.IDLE) {

                double level = toLevel(data, size);
                visualizer.pushAmplitude((float) level);
            }
        }

        @Override
        public void onError(RecorderController.RecordError error) {
            // Returns every control to idle and reattaches the start listener after a recording
            // error.
            resetUi();
        }

        @Override
        public void onFinished(String sampleFile, long id, long duration, long size, long timestamp) {
            // The card is filled after resetUi so the idle layout and the new card appear
            // together.
            resetUi();
            showSaveCard(sampleFile, duration, size, timestamp);

            recordId = id;

            // Tells other screens that a recording was added.
            EventBus.getDefault().post(new RecordingAddedEvent());

            // The test event is only logged while MediaUtils.isPastDate returns false for the
            // fixed cutoff. Its value is the stop-to-finish seconds passed through clampWithStep.
            if (!MediaUtils.isPastDate("2020-07-31")) {
                final long finalTime = (System.currentTimeMillis() - startTime) / 1000L;
                Analytics.logEventWithParams(context, "sys_test", new HashMap<String, String>() {{
                    put("record_complete_duration", String.valueOf(MediaUtils.clampWithStep((int) finalTime, 5, 5, 1)));
                }});
            }
        }

        @Override
        public void onFileLost() {
            resetUi();

            // Shows the error dialog only if the activity still exists and is not finishing, so no
            // dialog is opened over a screen that is going away.
            if (getActivity() != null && !getActivity().isFinishing()) {
                FeedbackDialog.showErrorDialog(context, 3);
            }
        }

        @Override
        public void onStateChanged(RecorderController.RecorderState state) {
            updateRecordUi();
        }

        // Reads the buffer as 16-bit little-endian samples and adds up a magnitude for each one. A
        // raw value of 32768 or more is folded to 65535 minus the value, so bytes 0x00,0x80 give
        // 32767 and 0xFF,0xFF give 0.
        private double toLevel(byte[] data, int readSize) {
            double amplitude = 0d;
            for (int index = 0; index < data.length; index = index + 2) {
                int lower = data[index] & 0xff;
                int upper = (data[index + 1] & 0xff) << 8;
                int value = lower + upper;
                value = (value >= 32768 ? 65535 - value : value);
                amplitude += Math.abs(value);
            }

            // logarithmic scale
            double level = Math.log10((amplitude / readSize) / 2d + 1) * 4d;
            return level * level * level * level;
        }
    };

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The state is read once, before dispatch, so the toggles act on the state at the
            // moment of the tap.
            RecorderController.RecorderState state = recorder.getState();

            int id = v.getId();
            if (id == R.id.record_start) {
                toggleRecording(state);
            } else if (id == R.id.record_pause) {
                togglePause(state);
            } else if (id == R.id.card_play || id == R.id.card_play2) {
                openRecord();
            } else if (id == R.id.card_move) {
                // The throttle check comes before the visibility check, so a blocked tap is
                // rejected either way.
                if (clickGate.isDebounced()) {
                    return;
                }

                if (saveCard.getVisibility() != View.VISIBLE) {
                    return; // prevent multi-click
                }

                // move recording
                FolderPickerDialog.showMoveDialog(context, recordId, new FolderPickerDialog.OnPathSelectedListener() {
                    @Override
                    public void onPathSelected(String path) {
                        // Keeps the chosen folder so a later open of the player passes it along
                        // with the record id.
                        category = path;
                        EventBus.getDefault().post(new CategoryChangedEvent());

                        Analytics.logEventWithParams(context, "cta_category", new HashMap<String, String>() {{
                            put("action", "add");
                            put("from", "record");
                        }});
                    }
                });
            }
        }

        @SuppressLint("InflateParams")
        private void toggleRecording(RecorderController.RecorderState state) {
            // Uses a 1000 window instead of the plain isDebounced check the other buttons use.
            if (clickGate.isDebouncedFor(1000L)) {
                return;
            }

            if (state == RecorderController.RecorderState.IDLE) {
                final int sampleRate = RecorderSettings.getSampleRate(context);
                final long remainingSeconds = StorageUtils.getRemainingRecordSeconds(context, sampleRate);
                // Under 1800 seconds of recording room, the start is refused. The info text is
                // refreshed and a hint dialog is shown instead, matching the red tier in
                // updateInfo.
                if (remainingSeconds < 1800) {
                    updateInfo(); // low free space hint
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View view = LayoutInflater.from(context).inflate(R.layout.record_hint_dialog, null, false);
                    builder.setPositiveButton(context.getString(R.string.app_go), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setView(view);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return;
                }

                // If MediaUtils reports the microphone as busy, nothing is started and an alert is
                // shown.
                if (MediaUtils.isMicBusy(context)) {
                    showAlertDialog();
                    return;
                }

                // Fades out the previous recording's card before a new recording begins.
                hideSaveCard(true);

                // The icon and pause button switch before start is called, so the UI reacts
                // without waiting for onStateChanged.
                iconView.setImageResource(R.drawable.rec_icon_ing);
                pauseView.setVisibility(View.VISIBLE);

                recorder.start();

                Bundle params = new Bundle();
                String audioFormat = RecorderSettings.getAudioFormat(context);
                params.putString("record_audio_format", audioFormat);
                params.putString("record_sample_rate", sampleRate + "Hz");
                // Logged as true only above 10800 seconds, the same edge as the yellow tier in
                // updateInfo.
                params.putString("record_enough_storage", String.valueOf(remainingSeconds > 10800));  // > 3h
                params.putString("action", "start");
                Analytics.logEvent(context, "cta_record", params);
            } else {
                startTime = System.currentTimeMillis();

                // resetUi reattaches the start listener, so it must run before the listener is
                // cleared below. The start button then stays inert until the next resetUi from
                // onFinished, onError or onFileLost, so stop cannot be sent twice.
                resetUi();
                startView.setOnClickListener(null); // prevent clicking twice
                recorder.stop();

                Analytics.logEventWithParams(context, "cta_record", new HashMap<String, String>() {{
                    put("action", "stop");
                }});
            }
        }

        private void togglePause(RecorderController.RecorderState state) {
            if (clickGate.isDebounced()) {
                return;
            }

            // Only RECORDING and PAUSED act; a tap while idle does nothing.
            if (state == RecorderController.RecorderState.RECORDING) {
                recorder.pause();

                Analytics.logEventWithParams(context, "cta_record", new HashMap<String, String>() {{
                    put("action", "pause");
                }});
            } else if (state == RecorderController.RecorderState.PAUSED) {
                recorder.resume();
                Analytics.logEventWithParams(context, "cta_record", new HashMap<String, String>() {{
                    put("action", "resume");
                }});
            }
        }

        private void openRecord() {
            if (clickGate.isDebounced()) {
                return;
            }

            // The card is hidden right after launch below, so a second tap is dropped here instead
            // of opening the player twice.
            if (saveCard.getVisibility() != View.VISIBLE) {
                return; // prevent multi-click
            }

            Intent intent = new Intent(context, VoicePlayActivity.class);
            // "auto_play" is true, so the player opens with this recording selected.
            intent.putExtra("record_id", recordId);
            intent.putExtra("record_category", category);
            intent.putExtra("auto_play", true);
            intent.putExtra("ad_type", 1);
            context.startActivity(intent);

            hideSaveCard(false);
        }
    };

    /**
     * Maps the recorder state onto the layouts. While active, the idle layout becomes INVISIBLE
     * rather than GONE, so it keeps its space. Any other state leaves the views as they are, but
     * time, size and info are still refreshed.
     */
    public final void updateRecordUi() {
        switch (recorder.getState()) {
            case IDLE:
                idleLayout.setVisibility(View.VISIBLE);
                recordingLayout.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.rec_icon_idle);
                pauseView.setVisibility(View.GONE);
                break;
            case RECORDING:
                idleLayout.setVisibility(View.INVISIBLE);
                recordingLayout.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.rec_icon_ing);
                pauseView.setVisibility(View.VISIBLE);
                // Recording shows the pause icon and stops the blink that the paused state
                // started.
                pauseIconView.setImageResource(R.drawable.rec_btn_pause);
                pauseView.clearAnimation();
                break;
            case PAUSED:
                idleLayout.setVisibility(View.INVISIBLE);
                recordingLayout.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.rec_icon_ing);
                pauseView.setVisibility(View.VISIBLE);
                pauseIconView.setImageResource(R.drawable.rec_btn_resume);
                startPauseBlink();
                break;
            default:
                break;
        }

        // Time and size are read from the recorder, so a rebuilt view shows the current progress,
        // not zero.
        timeView.setText(MediaUtils.formatDuration(recorder.getDuration()));
        sizeView.setText(MediaUtils.formatFileSize(recorder.getFileSize()));
        updateInfo();
    }

    public final void showSaveCard(final String sampleFile, long duration, long size, long timestamp) {
        // Listeners are set again on each fill; every button goes to the shared clickListener,
        // which dispatches by view id.
        TextView cardName = saveCard.findViewById(R.id.card_name);
        cardName.setText(sampleFile);

        TextView fileSize = saveCard.findViewById(R.id.card_file_size);
        fileSize.setText(MediaUtils.formatFileSize(size));

        TextView totalDuration = saveCard.findViewById(R.id.card_total_duration);
        totalDuration.setText(MediaUtils.formatDuration(duration));

        TextView cardTime = saveCard.findViewById(R.id.card_time);
        cardTime.setText(MediaUtils.formatDateTime(context, timestamp));

        View play = saveCard.findViewById(R.id.card_play);
        play.setOnClickListener(clickListener);

        View play2 = saveCard.findViewById(R.id.card_play2);
        play2.setOnClickListener(clickListener);

        View move = saveCard.findViewById(R.id.card_move);
        move.setOnClickListener(clickListener);


        saveCard.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        anim.setDuration(600L);
        saveCard.startAnimation(anim);
    }

    /**
     * With animation on and the card visible, a 600 ms fade-out with fillAfter runs; in every case
     * the card's visibility is set to GONE.
     */
    public final void hideSaveCard(boolean animation) {
        if (animation && saveCard.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            anim.setDuration(600L);
            anim.setFillAfter(true);
            saveCard.startAnimation(anim);
        }

        saveCard.setVisibility(View.GONE);
    }

    public final void bindViews(View view) {
        idleLayout = view.findViewById(R.id.record_layout_idle);
        recordingLayout = view.findViewById(R.id.record_layout_recording);
        timeView = view.findViewById(R.id.record_time);
        sizeView = view.findViewById(R.id.record_size);
        visualizer = view.findViewById(R.id.record_visualizer);
        infoView = view.findViewById(R.id.info_storage);
        hintView = view.findViewById(R.id.info_hint);
        saveCard = view.findViewById(R.id.save_card);

        startView = view.findViewById(R.id.record_start);
        startView.setOnClickListener(clickListener);
        iconView = view.findViewById(R.id.record_start_icon);
        pauseView = view.findViewById(R.id.record_pause);
        pauseView.setOnClickListener(clickListener);
        pauseIconView = view.findViewById(R.id.record_pause_icon);

        // Fresh views always start in the idle layout, with the start listener attached.
        resetUi();
    }

    /**
     * Clears the time, size and waveform and shows the idle controls. It also reattaches the start
     * listener, which the stop path removes to block a second stop.
     */
    public final void resetUi() {
        recordingLayout.setVisibility(View.GONE);
        timeView.setText(R.string.mis_zero);
        sizeView.setText(R.string.mis_m0);
        visualizer.clearAmplitudes();

        idleLayout.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.rec_icon_idle);
        pauseIconView.setImageResource(R.drawable.rec_btn_pause);
        pauseView.clearAnimation();
        pauseView.setVisibility(View.GONE);
        startView.setOnClickListener(clickListener);

        updateInfo();
    }

    public final void restoreViews() {
        // Only values that were actually saved are applied; nulls and an empty list leave the
        // current views as they are.
        if (amplitudes != null && !amplitudes.isEmpty()) {
            visualizer.setAmplitudes(amplitudes);
        }
        if (savedSizeText != null) {
            sizeView.setText(savedSizeText);
        }
        if (savedTimeText != null) {
            timeView.setText(savedTimeText);
        }
    }

    public void setVisualizerEnabled(boolean enabled) {
        visualizerEnabled = enabled;
    }

    public final void showAlertDialog() {
        // Uses the AndroidX AlertDialog builder, unlike the hint dialog in toggleRecording, which
        // uses the framework builder.
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(context);
        dialog.setTitle(R.string.hint_wait);
        dialog.setMessage(R.string.err_read_io);
        dialog.setPositiveButton(R.string.app_go, null);
        dialog.create().show();
    }

    public final void startPauseBlink() {
        // Fades from opaque to clear in 1000 ms and back in reverse without end, so one full blink
        // cycle takes two seconds.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000L);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        pauseView.startAnimation(anim);
    }

    public final void updateInfo() {
        String freeSpace = StorageUtils.getFreeSpaceText(context);
        int sampleRate = RecorderSettings.getSampleRate(context);
        long remainingSeconds = StorageUtils.getRemainingRecordSeconds(context, sampleRate);

        // hint text
        if (remainingSeconds > 3600L) {
            String timeText = StorageUtils.formatRecordingTimeLeft(context, sampleRate, true);
            infoView.setText(getString(R.string.info_storage2, freeSpace, timeText));
        } else {
            String timeText = StorageUtils.formatRecordingTimeLeft(context, sampleRate, false);
            infoView.setText(getString(R.string.info_storage3, freeSpace, timeText));
        }

        // warning
        if (remainingSeconds < 1800L) {
            startView.setBackgroundTintList(ColorStateList.valueOf(getResources()
                    .getColor(R.color.colorRed)));
            hintView.setTextColor(getResources().getColor(R.color.red_30));
            hintView.setText(R.string.hint_low_avail_storage);
            hintView.setVisibility(View.VISIBLE);
        } else if (remainingSeconds < 10800L) {
            startView.setBackgroundTintList(ColorStateList.valueOf(getResources()
                    .getColor(R.color.colorYellow)));
            hintView.setTextColor(getResources().getColor(R.color.hint_text));
            hintView.setText(getString(R.string.recording_limit));
            hintView.setVisibility(View.VISIBLE);
        } else {
            // No tint: the button's own background color.
            startView.setBackgroundTintList(null);
            // This branch colors infoView, while the two warning branches color hintView.
            infoView.setTextColor(getResources().getColor(R.color.info_text));
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Bundle keys for the waveform amplitudes, recording time text and file size text, written in
     * onSaveInstanceState and read in onCreate.
     */
    private static final String AMPLITUDES_ARRAY_KEY = "amplitudes";
    private static final String RECORDING_TIME_KEY = "record_time";
    private static final String FILE_SIZE_KEY = "file_size";

    /**
     * Sentinel filename that means no partial sample file is waiting to be recovered.
     */
    private static final String INVALID_SAMPLE_FILE = "invalid_sample_file";
}
