/*
 * Shows the recording page and turns its three buttons into start, stop, pause, resume and cancel
 * calls on an AudioRecorder, chosen by the recorder's current state. Clicks never redraw the page
 * themselves; the RecorderListener callbacks set the time, size and level views and call updateUi,
 * which derives every label and visibility from the state plus micUnavailable. Views exist only
 * between onCreateView and onDestroyView, and the EventBus handlers check getContentView() before
 * touching them.
 */
package app.recordlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvanix.voicerecorder.R;
import com.dalvanix.voicerecorder.v2.data.model.Record;

import app.model.AppUtilKt;
import app.model2.LoadingState;
import app.model2.RecordEvent;
import app.model2.RetryState;
import app.model2.ToggleState;
import app.prefs2.AppPrefs;
import app.recorder.audio.AudioLevels;
import app.recorder.audio.AudioRecorder;
import app.recorder.audio.RecordSavedEvent;
import app.recorder.audio.RecorderListener;
import app.ui.recording.base.BaseRecordFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The RECORD page of the v2 main screen. Its buttons drive AudioRecorder, which sends each command
 * to the v2 RecorderService; the service's callbacks come back through the listener below and
 * redraw the page.
 */
public final class RecordFragment extends BaseRecordFragment {
    /**
     * Created in onCreateView and null before then; both click handling and updateUi read its
     * state.
     */
    public AudioRecorder recorder;

    public TextView timeView;
    public TextView sizeView;
    public ProgressBar levelView;
    public TextView hintView;
    public TextView boosterView;
    public TextView savedView;
    public Button startButton;
    public Button pauseButton;
    public Button discardButton;

    /**
     * Set from MainActivity's ToggleState, which carries AudioUtils.cannotRecordAudio: true means the
     * microphone can't be used (no permission or busy).
     */
    public boolean micUnavailable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_record_page, container, false);
        // Kept so the event handlers below can tell, by getContentView() being non-null, that
        // these views exist; onDestroyView clears it.
        setContentView(view);
        timeView = view.findViewById(R.id.v2rec_time);
        sizeView = view.findViewById(R.id.v2rec_size);
        levelView = view.findViewById(R.id.v2rec_level);
        hintView = view.findViewById(R.id.v2rec_hint);
        boosterView = view.findViewById(R.id.v2rec_booster);
        savedView = view.findViewById(R.id.v2rec_saved);
        startButton = view.findViewById(R.id.v2rec_start);
        pauseButton = view.findViewById(R.id.v2rec_pause);
        discardButton = view.findViewById(R.id.v2rec_discard);
        startButton.setOnClickListener(clickListener);
        pauseButton.setOnClickListener(clickListener);
        discardButton.setOnClickListener(clickListener);

        // Created only after the views are found and before updateUi, which reads
        // recorder.getState() and writes to every view.
        recorder = new AudioRecorder(requireContext());
        recorder.setListener(recorderListener);
        updateUi();
        updateBooster();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The service keeps the relay; with no client set it drops the events.
        recorder.setListener(null);
        // The listener is detached before the content view is cleared, so recorder callbacks stop
        // reaching the views during teardown.
        setContentView(null);
        super.onDestroyView();
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudioRecorder.RecordState state = recorder.getState();
            int id = v.getId();
            // Start doubles as stop: IDLE starts the recorder unless micUnavailable, which only
            // shows a toast, and RECORDING or PAUSED stops it.
            if (id == R.id.v2rec_start) {
                if (state == AudioRecorder.RecordState.IDLE) {
                    if (micUnavailable) {
                        showToast(R.string.v2rec_mic_unavailable, false);
                        return;
                    }
                    // Hides the last saved-record message before a new take starts.
                    savedView.setVisibility(View.GONE);
                    recorder.start();
                } else {
                    recorder.stop();
                }
            } else if (id == R.id.v2rec_pause) {
                // In IDLE the pause button does nothing; updateUi also hides it then.
                if (state == AudioRecorder.RecordState.RECORDING) {
                    recorder.pause();
                } else if (state == AudioRecorder.RecordState.PAUSED) {
                    recorder.resume();
                }
            } else if (id == R.id.v2rec_discard) {
                // Cancel is skipped when already IDLE, so a stale click sends nothing.
                if (state != AudioRecorder.RecordState.IDLE) {
                    recorder.cancel();
                }
            }
        }
    };

    public final RecorderListener recorderListener = new RecorderListener() {
        @Override
        public void onTick(long duration) {
            timeView.setText(AppUtilKt.formatDuration(duration));
        }

        @Override
        public void onFileSizeUpdate(long size) {
            // The service reports the record file's length here.
            sizeView.setText(AppUtilKt.formatFileSize(size));
        }

        @Override
        public void onAudioData(byte[] data, int length) {
            // The level moves only while RECORDING and with data; updateUi sets it to 0 in every
            // other state, so late buffers after a pause or stop don't move the bar.
            if (recorder.getState() == AudioRecorder.RecordState.RECORDING && length > 0) {
                levelView.setProgress((int) AudioLevels.measureLevel(data, length));
            }
        }

        @Override
        public void onStop() {
            updateUi();
        }

        @Override
        public void onRecordSaved(Record record) {
            // updateUi runs first, then the saved message is shown, and the record is posted on
            // the default EventBus as a CREATED RecordEvent.
            updateUi();
            savedView.setText(getString(R.string.v2rec_saved, record.getName()));
            savedView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new RecordEvent(RecordEvent.ActionType.CREATED, record));
        }

        @Override
        public void onError(AudioRecorder.ErrorType errorType) {
            // errorType is not read; the page just redraws from the recorder's current state.
            updateUi();
        }

        @Override
        public void onStateChanged(AudioRecorder.RecordState newState) {
            updateUi();
        }
    };

    /**
     * Worked case: PAUSED gives the Stop and Resume labels, pause and discard visible, hint
     * hidden, level 0 and size unchanged; IDLE with micUnavailable gives Record, hides pause and
     * discard, shows the hint and resets the size to 0.
     */
    public final void updateUi() {
        AudioRecorder.RecordState state = recorder.getState();
        boolean idle = state == AudioRecorder.RecordState.IDLE;
        startButton.setText(idle ? R.string.v2rec_record : R.string.v2rec_stop);
        pauseButton.setText(state == AudioRecorder.RecordState.PAUSED ? R.string.v2rec_resume : R.string.v2rec_pause);
        pauseButton.setVisibility(idle ? View.GONE : View.VISIBLE);
        discardButton.setVisibility(idle ? View.GONE : View.VISIBLE);
        hintView.setVisibility(idle && micUnavailable ? View.VISIBLE : View.GONE);
        if (state != AudioRecorder.RecordState.RECORDING) {
            levelView.setProgress(0);
        }
        // Time comes from recorder.getDuration(), so a redraw shows the right time even between
        // ticks.
        timeView.setText(AppUtilKt.formatDuration(recorder.getDuration()));
        if (idle) {
            sizeView.setText(AppUtilKt.formatFileSize(0L));
        }
    }

    public final void updateBooster() {
        boosterView.setVisibility(AppPrefs.INSTANCE.isUseVolumeBooster() ? View.VISIBLE : View.GONE);
    }

    /**
     * ToggleState.isActive() is stored even when no view exists, so the next onCreateView's
     * updateUi uses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleState event) {
        micUnavailable = event.isActive();
        if (getContentView() != null) {
            updateUi();
        }
    }

    /** Posted by the settings page when the volume booster is switched. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RetryState event) {
        // A booster change while the view is gone is picked up by updateBooster in the next
        // onCreateView.
        if (getContentView() != null) {
            updateBooster();
        }
    }

    /** Posted by RecorderService a moment after a recording is saved. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordSavedEvent event) {
        // The event's record id is not used, since RecordSavedEvent keeps none; the fragment only
        // posts a new LoadingState.
        EventBus.getDefault().post(new LoadingState());
    }
}
