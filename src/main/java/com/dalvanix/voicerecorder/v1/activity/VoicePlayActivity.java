/*
 * Plays one stored voice recording with a MediaPlayer and lets the user move through the other
 * recordings that share its description value, which the code uses as a category. onCreate loads
 * the chosen record and its category list from RecordingDatabase, then initViews wires the play,
 * seek, skip, repeat and navigation controls. Playback runs through startPlayback,
 * startPlaybackAt, pausePlayback, resumePlayback and stopPlayback, which share the mediaPlayer,
 * playing, paused and fileMissing fields. A Timer polls the player every 100 ms and pushes the
 * position to the seek bar on the UI thread, while the options menu drives delete, rename, share,
 * category moves and cutting in an external editor, with changes announced through EventBus.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dalvanix.voicerecorder.v1.view.topsnackbar.TopSnackBar;
import com.mivelor.audioeditor.RingdroidEditActivity;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import app.main.AnimRes;
import app.main.ColorRes;
import app.main.DrawableIds;
import app.main.DrawableIds2;
import app.main.LayoutIds;
import app.main.LayoutRes;
import app.main.StringIds;
import app.activity.BaseActivity;
import app.ads.AdContainer;
import app.ads.AdLoader;
import app.ads.AdPool;
import app.ads.NativeContentView;
import app.ads.AdSlot;
import app.ads.NativeAppInstallView;
import app.storage.ActionThrottle;
import app.storage.Analytics;
import app.recording.database.RecordingDatabase;
import app.voice.recorder.core.event.CategoryChangedEvent;
import app.recording.data.LongListHolder;
import app.recording.data.LongValue;
import app.voice.recorder.core.event.MissingFilesRemovedEvent;
import app.voice.recorder.core.event.RecordingAddedEvent;
import app.voice.recorder.core.event.RecordingRenamedEvent;
import app.recording.model.Recording;
import app.prefs.RecorderPrefs;
import app.ui.dialog.FeedbackDialog;
import app.ui.dialog.FolderPickerDialog;
import app.ui.dialog.RecordingItemView;
import app.audio.util.MediaUtils;
import app.audio.util.MissingFileCleaner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放页
 */
@SuppressLint("InflateParams")
public class VoicePlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult when opening the audio editor;
     * onActivityResult only processes results carrying this code.
     */
    private static final int REQUEST_CODE_EDIT = 711;

    /**
     * Null whenever no file is loaded; stopPlayback and onDestroy release it and set it back to
     * null, and many handlers use that null check to decide between creating a new player and
     * seeking the existing one.
     */
    public MediaPlayer mediaPlayer;
    public SeekBar seekBar;
    public ImageView playPauseButton;
    public ImageView forwardButton;
    public ImageView rewindButton;
    public ImageView nextButton;
    public ImageView previousButton;
    public ImageView repeatButton;
    public TextView currentTimeText;
    public TextView durationText;
    public RecordingItemView recordView;

    /**
     * Set just before launching the editor and cleared in onActivityResult; onDestroy checks it so
     * the rating screen is not opened while the user is in the editor.
     */
    public boolean editing;
    public LinearLayout adContainer;
    /**
     * Read from the "ad_type" extra in onCreate, defaulting to 1, and handed to AdPool in loadAd.
     */
    public int adType;
    public int repeatMode = 0;//0:不重复播放，1:重复播放当前语音，2:播放列表
    /**
     * Value matched against each recording's description by findAllByDescription; an absent intent
     * extra becomes the empty string, and moveToCategory replaces it with the chosen path.
     */
    public String category = "";
    public RecordingDatabase database;
    /**
     * Runs its task on a background thread, so the task only calls updateProgress, which posts to
     * the UI thread before touching views.
     */
    public Timer progressTimer;

    /**
     * May be null if the id from the intent is not in the database; most methods check for that
     * and show or log a missing-record message.
     */
    public Recording currentRecord;
    /**
     * Ordered list used for wrap-around navigation; refilled from the database in onCreate and
     * moveToCategory. With one entry or none the navigation buttons are disabled.
     */
    public List<Recording> recordList = new ArrayList<>();

    /**
     * True only while the player is meant to be audible; the play button handler and onCreate flip
     * it after togglePlayback, and stopPlayback or a missing file set it false. updateProgress
     * ignores the player while it is false.
     */
    public boolean playing = false;
    /**
     * Set by pausePlayback and cleared by resumePlayback and resetPlayback; lets resetPlayback
     * tell a paused player from a running one.
     */
    public boolean paused = false;
    /**
     * Set by startPlayback when the record or its file is missing, so the play button handler
     * keeps playing false after the toggle.
     */
    public boolean fileMissing = false;

    /**
     * Used by the play/pause button to drop clicks that ActionThrottle.isDebounced reports as
     * arriving too soon.
     */
    public final ActionThrottle clickGuard = new ActionThrottle();
    /**
     * Chooses what happens when a file finishes, according to repeatMode.
     */
    public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Mode 0 releases the player and returns the controls to the start, so the next press
            // of play builds a new player.
            if (repeatMode == 0) {
                stopPlayback();
                seekBar.setProgress(0);
                updateForwardButton(0);
                currentTimeText.setText(StringIds.stoppedTime);
            } else if (repeatMode == 2) {
                selectPreviousRecord();
            } else {
                restartPlayback();
            }
        }
    };

    /**
     * Shows the folder picker for this record; when a path is chosen, the record's description
     * becomes that path, the list is reloaded for the new category and the navigation buttons are
     * re-evaluated. Only the record id goes to the dialog; this callback updates the in-memory
     * record.
     */
    public final void moveToCategory(Recording currentRecord) {
        FolderPickerDialog.showMoveDialog(this, currentRecord.getId(), new FolderPickerDialog.OnPathSelectedListener() {
            @Override
            public void onPathSelected(String newPath) {
                // Uses the activity's field rather than the parameter; onOptionsItemSelected
                // passes that same field, so both refer to one object there.
                VoicePlayActivity.this.currentRecord.setDescription(newPath);
                category = newPath;
                recordList = database.findAllByDescription(category);
                updateNavButtons();

                EventBus.getDefault().post(new CategoryChangedEvent());
                // Direction 0 rebinds the card without a switch animation.
                refreshRecordView(VoicePlayActivity.this, 0);
                //记录log
                Analytics.logEventWithParams(VoicePlayActivity.this, "cta_category", new HashMap<String, String>() {{
                    put("action", "add");
                    put("from", "playback");
                }});
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the audio file and its database row. Whatever the
     * outcome of a confirmed delete, the dialog closes and the activity finishes; cancelling only
     * closes the dialog.
     */
    public final void showDeleteDialog(Recording currentRecord) {
        new AlertDialog.Builder(this)
                .setTitle(StringIds.deleteTitle)
                .setMessage(currentRecord.getName())
                .setCancelable(true)
                .setPositiveButton(StringIds.deleteConfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            File file = new File(currentRecord.getFilePath());
                            // A file that is already absent counts as deleted, so its database row
                            // can still be removed.
                            boolean deleted = !file.exists();
                            if (!deleted) {
                                deleted = file.delete();
                            }

                            // The row is only removed once the file is gone; a failed file delete
                            // leaves both file and row in place.
                            if (deleted) {
                                long recordId = currentRecord.getId();
                                database.deleteRecording(recordId);
                                showMessageText(String.format(getString(StringIds.deletedFormat), currentRecord.getName()));

                                List<Long> deletedIds = new ArrayList<>();
                                deletedIds.add(recordId);
                                // Posts a one-element id list through EventBus for other screens.
                                EventBus.getDefault().post(new LongListHolder(deletedIds));

                                //记录log
                                Analytics.logEventWithParams(VoicePlayActivity.this, "cta_record", new HashMap<String, String>() {{
                                    put("action", "single_delete");
                                }});

                            } else {
                                showMessageRes(StringIds.deleteFailed);
                            }
                        } catch (Exception e) {
                            showMessageRes(StringIds.deleteFailed);
                            Analytics.recordException(e, VoicePlayActivity.this);
                        }

                        dialog.cancel();
                        finish();
                    }
                }).setNegativeButton(StringIds.deleteCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).create().show();
    }

    /**
     * Called after switching records, so that no player stays bound to the old file. A record that
     * is not playing (paused, or prepared by a seek or forward while stopped) is only stopped, and
     * because stopPlayback clears playing, the second branch is then skipped. A playing record is
     * stopped and started again on the new file.
     */
    public final void resetPlayback() {
        if (paused || !playing) {
            paused = false;
            stopPlayback();
        }

        if (playing) {
            stopPlayback();
            startPlayback();
            playing = true;
        }
        // Whichever branch ran, the seek bar, forward button and time label return to the start
        // for the newly selected record.
        seekBar.setProgress(0);
        updateForwardButton(0);
        currentTimeText.setText(StringIds.resetTime);
    }

    /**
     * Looks up every control, sets the seek bar range to the record length in milliseconds,
     * attaches all listeners and adds the record card. It must run after currentRecord and
     * recordList are loaded, because updateNavButtons and refreshRecordView read them.
     */
    public final void initViews() {
        seekBar = findViewById(DrawableIds.seekBar);
        if (currentRecord != null) {
            seekBar.setMax((int) currentRecord.getLength());
        }

        currentTimeText = findViewById(DrawableIds.currentTime);
        durationText = findViewById(DrawableIds.duration);
        repeatButton = findViewById(DrawableIds.repeat);

        playPauseButton = findViewById(DrawableIds.playPause);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickGuard.isDebounced()) return;
                // Passes the state from before the toggle; the next line derives the new one. When
                // stopped with the file present, startPlayback clears fileMissing and playing
                // becomes true. When playing, the player pauses and playing becomes false. A
                // missing file leaves fileMissing true, so playing stays false.
                togglePlayback(playing);
                playing = !(fileMissing || playing);
            }
        });

        forwardButton = findViewById(DrawableIds.forward);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no player, forward prepares one at 5000 ms without starting it, so the next
                // press of play resumes from there through resumePlayback.
                if (mediaPlayer == null) {
                    startPlaybackAt(5000);
                } else {
                    //记录log
                    Analytics.logEventWithParams(VoicePlayActivity.this, "cta_playback", new HashMap<String, String>() {{
                        put("action", "forward");
                    }});

                    // Example: at 3000 ms in a 10000 ms record the target is 8000 ms; a target at
                    // or past the length is ignored, not clamped.
                    int next5 = mediaPlayer.getCurrentPosition() + 5000;
                    if (next5 < currentRecord.getLength()) {
                        mediaPlayer.seekTo(next5);
                        seekBar.setProgress(next5);
                        updateForwardButton(next5);
                    }
                }
            }
        });
        // Sets the initial forward state for position 0, so a record of 5000 ms or less starts
        // with forward disabled.
        updateForwardButton(0);


        rewindButton = findViewById(DrawableIds.rewind);
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewind does nothing without a player.
                if (mediaPlayer != null) {
                    //记录log
                    Analytics.logEventWithParams(VoicePlayActivity.this, "cta_playback", new HashMap<String, String>() {{
                        put("action", "rewind");
                    }});

                    // Example: at 2000 ms the target is -3000, which the next check clamps to 0.
                    int last5 = mediaPlayer.getCurrentPosition() - 5000;
                    if (last5 < 0) {
                        last5 = 0;
                    }

                    mediaPlayer.seekTo(last5);
                    seekBar.setProgress(last5);
                    updateForwardButton(last5);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; setProgress calls from the timer and buttons arrive with
                // fromUser false and are ignored here.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                    updateForwardButton(progress);
                    currentTimeText.setText(MediaUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                } else if (mediaPlayer == null && fromUser) {
                    startPlaybackAt(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The timer is stopped during the drag so updateProgress does not move the thumb
                // under the user's finger.
                if (mediaPlayer != null) {
                    stopProgressTimer();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    //记录log
                    Analytics.logEventWithParams(VoicePlayActivity.this, "cta_playback", new HashMap<String, String>() {{
                        put("action", "drag");
                    }});

                    // Seeks again to where the thumb was released, then restarts the timer that
                    // onStartTrackingTouch stopped.
                    mediaPlayer.seekTo(seekBar.getProgress());
                    currentTimeText.setText(MediaUtils.formatDuration(mediaPlayer.getCurrentPosition()));
                    startProgressTimer();
                }
            }
        });

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在不重复，重复单曲，播放列表3种模式之前循环切换
                if (repeatMode == 0) {
                    // Each branch sets the icon and tint for the new mode and announces it in a
                    // snack bar; modes 1 and 2 use the accent tint and mode 0 the inactive one.
                    repeatMode = 1;
                    repeatButton.setImageResource(DrawableIds2.repeatOne);
                    repeatButton.setColorFilter(ContextCompat.getColor(VoicePlayActivity.this, ColorRes.accent));
                    //记录log
                    Analytics.logEventWithParams(VoicePlayActivity.this, "cta_playback", new HashMap<String, String>() {{
                        put("action", "repeat_single");
                    }});
                    showSnackBar(StringIds.repeatSingle);

                } else if (repeatMode == 1) {
                    repeatMode = 2;
                    repeatButton.setImageResource(DrawableIds2.repeatAll);
                    repeatButton.setColorFilter(ContextCompat.getColor(VoicePlayActivity.this, ColorRes.accent));
                    //记录log
                    Analytics.logEventWithParams(VoicePlayActivity.this, "cta_playback", new HashMap<String, String>() {{
                        put("action", "repeat_list");
                    }});
                    showSnackBar(StringIds.repeatList);

                } else {
                    repeatMode = 0;
                    repeatButton.setImageResource(DrawableIds2.repeatAll);
                    repeatButton.setColorFilter(ContextCompat.getColor(VoicePlayActivity.this, ColorRes.inactive));
                    //记录log
                    Analytics.logEventWithParams(VoicePlayActivity.this, "cta_playback", new HashMap<String, String>() {{
                        put("action", "repeat_none");
                    }});
                    showSnackBar(StringIds.repeatNone);
                }
            }
        });

        nextButton = findViewById(DrawableIds.next);
        previousButton = findViewById(DrawableIds.previous);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        updateNavButtons();

        // The card is created in code and bound before it joins its container; refreshRecordView
        // also fills the duration label.
        recordView = new RecordingItemView(this);
        refreshRecordView(this, 0);

        LinearLayout recordContainer = findViewById(DrawableIds.recordContainer);
        recordContainer.addView(recordView);

        adContainer = findViewById(DrawableIds.adContainer);
    }

    /**
     * Acts only when a player exists and keeps that player allocated, so resumePlayback continues
     * from the same position. It leaves playing alone; callers update it.
     */
    public final void pausePlayback() {
        if (mediaPlayer != null) {
            //记录log
            Analytics.logEventWithParams(VoicePlayActivity.this, "cta_playback", new HashMap<String, String>() {{
                put("action", "pause");
            }});

            playPauseButton.setImageResource(DrawableIds2.play);
            stopProgressTimer();
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * The parameter shadows the field, so callers pass the state from before the toggle. When not
     * playing, a missing player is created by startPlayback, while an existing one (paused, or
     * prepared by a seek or forward) is resumed.
     */
    public void togglePlayback(boolean playing) {
        if (playing) {
            playPauseButton.setImageResource(DrawableIds2.play);
            pausePlayback();
        } else {
            if (mediaPlayer == null) {
                startPlayback();
            } else {
                resumePlayback();
            }
        }
    }

    /**
     * Moves to the entry after the current one, matched by id, wrapping from the last to the
     * first. Example: in a list of three with the current record at index 2, index 0 is chosen. If
     * the id is not in the list the record stays the same, but the controls are still reset.
     */
    public final void selectNextRecord() {
        if (recordList.isEmpty() || currentRecord == null) return;
        for (int i = 0; i < recordList.size(); i++) {
            Recording temp = recordList.get(i);

            if (temp.getId() == currentRecord.getId()) {
                if (i == recordList.size() - 1) {
                    currentRecord = recordList.get(0);
                } else {
                    currentRecord = recordList.get(i + 1);
                }
                break;
            }
        }

        // The seek bar range follows the new record's length, resetPlayback rebinds the player,
        // and invalidateOptionsMenu makes onCreateOptionsMenu run again for the new record.
        seekBar.setMax((int) currentRecord.getLength());
        seekBar.setProgress(0);
        updateForwardButton(0);
        refreshRecordView(this, 1);
        resetPlayback();
        invalidateOptionsMenu();
    }

    /**
     * Steps backwards instead, wrapping from index 0 to the last entry, and plays the
     * previous-switch animation (direction 2).
     */
    public void selectPreviousRecord() {
        if (recordList.isEmpty() || currentRecord == null) return;
        for (int i = recordList.size() - 1; i >= 0; i--) {
            Recording temp = recordList.get(i);
            if (temp.getId() == currentRecord.getId()) {
                if (i == 0) {
                    currentRecord = recordList.get(recordList.size() - 1);
                } else {
                    currentRecord = recordList.get(i - 1);
                }
                break;
            }
        }

        seekBar.setMax((int) currentRecord.getLength());
        seekBar.setProgress(0);
        updateForwardButton(0);
        refreshRecordView(this, 2);
        resetPlayback();
        invalidateOptionsMenu();
    }

    /**
     * Creates and synchronously prepares a player at the given offset in milliseconds without
     * starting it, leaving playing false; used when the user seeks or skips forward before
     * pressing play. With no record or no file it returns without creating a player.
     */
    public void startPlaybackAt(int position) {
        if (currentRecord == null || !new File(currentRecord.getFilePath()).exists()) return;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(currentRecord.getFilePath());
            mediaPlayer.prepare();
            mediaPlayer.seekTo(position);
            seekBar.setProgress(position);
            updateForwardButton(position);
            // Attaching the completion listener here means a player later started by
            // resumePlayback still follows repeatMode.
            mediaPlayer.setOnCompletionListener(completionListener);
        } catch (IOException e) {
            Analytics.recordException(e, this);
        }
        // Keeps the screen on while a player exists; stopPlayback clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Rebinds the record card and duration label and posts the shown id through EventBus.
     * Direction 0 plays no animation, 1 the next-switch and 2 the previous-switch animation. A
     * null record shows a toast and logs an error instead of binding.
     */
    public void refreshRecordView(Context context, int direction) {
        if (currentRecord == null) {
            Toast.makeText(this, StringIds.recordMissing, Toast.LENGTH_SHORT).show();
            Analytics.logError(this, "db_record_missing");
        } else {
            EventBus.getDefault().post(new LongValue(currentRecord.getId()));
            recordView.bind(context, currentRecord);

            durationText.setText(MediaUtils.formatDuration(currentRecord.getLength()));
        }
        if (2 == direction) {
            AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this, AnimRes.switchPrevious);
            recordView.startAnimation(set);
        } else if (1 == direction) {
            AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this, AnimRes.switchNext);
            recordView.startAnimation(set);
        }
    }

    /**
     * Renames the file inside its current directory and, only if the rename succeeds, updates the
     * database row, the in-memory record and the card. An unchanged name returns at once, and an
     * existing file with the new name is reported and left untouched.
     */
    public void renameRecord(Recording currentRecord, String newName) {
        if (newName.equals(currentRecord.getName())) {
            return;
        }

        final File file = new File(currentRecord.getFilePath());
        // The target keeps the parent directory: a file at dir/a.wav renamed to b.wav targets
        // dir/b.wav.
        final String destPath = file.getParent() + "/" + newName;
        File destFile = new File(destPath);
        if (destFile.exists()) {
            showMessageText(String.format(this.getString(StringIds.nameExistsFormat), newName));
        } else {
            // 重命名文件
            if (file.renameTo(destFile)) {
                // The database row is written before the in-memory record changes, so
                // updateNameAndPath receives the record still holding its old name and path.
                database.updateNameAndPath(currentRecord, newName, destPath);
                currentRecord.setFilePath(destPath);
                currentRecord.setName(newName);
                recordView.bind(this, currentRecord);
                showMessageRes(StringIds.renameSuccess);
                EventBus.getDefault().post(new RecordingRenamedEvent());
                //记录log
                Analytics.logEventWithParams(this, "cta_record", new HashMap<String, String>() {{
                    put("action", "rename");
                }});
            } else {
                showMessageRes(StringIds.renameFailed);
            }
        }
    }

    /**
     * Builds the rename dialog, splitting the name at its last character 46 into an editable stem
     * and a fixed suffix shown beside the input. A name without that character returns before any
     * dialog appears.
     */
    public final void showRenameDialog(Recording currentRecord) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(LayoutRes.dialogRename, null, false);
        final EditText input = view.findViewById(DrawableIds.renameInput);
        final TextView extensionTextView = view.findViewById(DrawableIds.renameExtension);

        InputFilter fileNameFilter = MediaUtils.createFileNameFilter();
        // Input is limited to characters the MediaUtils filter accepts and capped at 25
        // characters.
        InputFilter lengthFilter = new InputFilter.LengthFilter(25);
        input.setFilters(new InputFilter[]{fileNameFilter, lengthFilter});

        final String name = currentRecord.getName();
        if (name.lastIndexOf(46) == -1) return;
        final String extension = name.substring(name.lastIndexOf(46));
        input.setText(name.substring(0, name.lastIndexOf(46)));
        extensionTextView.setText(extension);
        // Places the cursor after the existing stem.
        input.setSelection(input.getText().toString().length());

        builder.setTitle(StringIds.renameTitle);
        builder.setCancelable(true);
        builder.setPositiveButton(
                getString(StringIds.renameConfirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Trimming can empty the text, so the 1 to 25 length check is repeated
                        // here, and only then is the suffix added back and renameRecord called.
                        // Example: a stem of "  memo " becomes "memo" plus the original suffix.
                        String newName = input.getText().toString().trim();
                        if (newName.length() > 0 && newName.length() <= 25) {
                            newName += extension;
                            renameRecord(currentRecord, newName);
                        } else {
                            Toast.makeText(VoicePlayActivity.this, StringIds.invalidName, Toast.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton(
                getString(StringIds.renameCancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        showMessageRes(StringIds.renameCancelled);
                    }
                });

        builder.setView(view);
        AlertDialog alert = builder.create();
        // Focus and the soft keyboard are requested once the dialog is on screen, so typing can
        // begin immediately.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                input.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        alert.show();
    }

    /**
     * Requires a non-null player. It starts the timer, sets the pause icon, continues the player
     * from its current position and clears paused; callers set playing.
     */
    public final void resumePlayback() {
        startProgressTimer();
        //记录log
        Analytics.logEventWithParams(this, "cta_playback", new HashMap<String, String>() {{
            put("action", "resume");
        }});

        playPauseButton.setImageResource(DrawableIds2.pause);
        mediaPlayer.start();
        paused = false;
    }

    /**
     * Shares the audio in a chooser through a FileProvider content Uri whose authority is the
     * package name plus ".fileProvider". A missing file shows a short toast; any exception, such
     * as a path the provider does not cover, is logged and shown in a longer toast.
     */
    public final void shareRecord(Recording currentRecord) {
        //记录log
        Analytics.logEventWithParams(this, "cta_record", new HashMap<String, String>() {{
            put("action", "single_share");
        }});

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            File exportFile = new File(currentRecord.getFilePath());
            if (exportFile.exists()) {
                Uri fileUri = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".fileProvider",
                        exportFile);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                this.startActivity(Intent.createChooser(shareIntent, this.getText(StringIds.shareTitle)));
            } else {
                Toast.makeText(this, StringIds.shareFileMissing, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Analytics.recordException(e, this);
            Toast.makeText(this, StringIds.shareFailed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows at most one native ad. It returns if the container already has a child, if the pooled
     * slot for adType is not a ready AdLoader, or if the ad is neither of the two handled native
     * types. The view is inserted at index 0 and animated in.
     */
    public final void loadAd(Context context) {
        if (adContainer.getChildCount() != 0) {
            return;
        }

        AdSlot slot = AdPool.getAd(adType);

        if (!(slot instanceof AdLoader) || !slot.isReady()) {
            return;
        }

        NativeAd ad = ((AdLoader) slot).getAd();

        AdContainer adView = null;
        if (ad instanceof NativeAppInstallAd) {
            adView = new NativeAppInstallView(context, (NativeAppInstallAd) ad);
        } else if (ad instanceof NativeContentAd) {
            adView = new NativeContentView(context, (NativeContentAd) ad);
        }

        if (adView == null) {
            return;
        }
        adContainer.addView(adView, 0);

        AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this, AnimRes.adEnter);
        adContainer.startAnimation(set);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cleared for any result, so onDestroy can show the rating screen again.
        editing = false;
        if (requestCode == REQUEST_CODE_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                //记录log
                Analytics.logEventWithParams(this, "cta_cut", new HashMap<String, String>() {{
                    put("action", "save");
                }});

                // The editor reports the cut length in seconds; multiplying by 1000 gives
                // milliseconds, so 3.5 becomes 3500.0, stored truncated to a long.
                double result = intent.getDoubleExtra("audio_editor_cut_duration", 0) * 1000;
                // The result Uri's path is used directly as a file path, and an existing file
                // becomes a new database row named after the file, with its size and the current
                // time.
                Uri uri = intent.getData();
                if (uri != null && uri.getPath() != null) {
                    File destFile = new File(uri.getPath());
                    if (destFile.exists()) {
                        //新增录音
                        long rowId = database.insertRecording(destFile.getName(), destFile.getAbsolutePath(),
                                (long) result, destFile.length(),
                                System.currentTimeMillis());
                        EventBus.getDefault().post(new RecordingAddedEvent());

                        // The screen switches to the newly inserted recording, and the seek bar
                        // range follows its length.
                        currentRecord = database.findById(rowId);
                        if (currentRecord != null) {
                            seekBar.setMax((int) currentRecord.getLength());
                        }
                        refreshRecordView(this, 0);
                    }
                }
            } else {
                //记录log
                Analytics.logEventWithParams(this, "cta_cut", new HashMap<String, String>() {{
                    put("action", "cancel");
                }});
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The next button calls selectPreviousRecord and the previous button calls
        // selectNextRecord; each first rewinds the current player to 0.
        int id = view.getId();
        if (id == DrawableIds.next) {
            //记录log
            Analytics.logEventWithParams(this, "cta_playback", new HashMap<String, String>() {{
                put("action", "next");
            }});

            if (null != mediaPlayer) {
                mediaPlayer.seekTo(0);
            }
            selectPreviousRecord();

        } else if (id == DrawableIds.previous) {
            //记录log
            Analytics.logEventWithParams(this, "cta_playback", new HashMap<String, String>() {{
                put("action", "prev");
            }});

            if (null != mediaPlayer) {
                mediaPlayer.seekTo(0);
            }
            selectNextRecord();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityVoicePlay);
        setupToolbar(StringIds.playbackTitle);

        database = new RecordingDatabase(this);
        editing = false;

        // The record id extra defaults to 1 when absent. A missing row leaves currentRecord null,
        // which the menu, playback and card code each handle.
        boolean autoPlay = getIntent().getBooleanExtra("auto_play", false);
        currentRecord = database.findById(getIntent().getLongExtra("record_id", 1L));

        category = getIntent().getStringExtra("record_category");
        category = (category == null) ? "" : category;
        recordList = database.findAllByDescription(category);

        // initViews reads both currentRecord and recordList, so it runs after they are loaded.
        initViews();
        if (autoPlay) {
            // Uses the same toggle-then-flip pattern as the play/pause button, so a missing record
            // or file leaves playing false.
            togglePlayback(playing);
            playing = !(fileMissing || playing);
        }

        // The ad is requested after initViews, which assigns adContainer.
        adType = getIntent().getIntExtra("ad_type", 1);
        loadAd(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hides share when there is no record; runs again after invalidateOptionsMenu when the
        // record changes.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(LayoutIds.voicePlay, menu);
        final MenuItem shareItem = menu.findItem(DrawableIds.actionShare);
        if (currentRecord == null) {
            shareItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Same release sequence as stopPlayback, without the UI updates.
        if (mediaPlayer != null) {
            stopProgressTimer();
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Opens the rating screen unless the user is in the editor, and records the day it was
        // shown in RecorderPrefs.
        if (!editing && RatingActivity.shouldShowRating(this)) {
            startActivity(new Intent(this, RatingActivity.class));
            new RecorderPrefs(this).setLastShowRatingDay();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null record blocks every item: the error is logged and the click consumed. Any item
        // other than the listed actions finishes the activity.
        if (currentRecord == null) {
            Analytics.logError(this, "db_record_missing");
            return true;
        }

        if (item.getItemId() == DrawableIds.actionDelete) {
            showDeleteDialog(currentRecord);
        } else if (item.getItemId() == DrawableIds.actionRename) {
            showRenameDialog(currentRecord);
        } else if (item.getItemId() == DrawableIds.actionShare) {
            shareRecord(currentRecord);
        } else if (item.getItemId() == DrawableIds.actionCut) {
            //记录log
            Analytics.logEventWithParams(this, "cta_cut", new HashMap<String, String>() {{
                put("action", "start");
            }});

            // Playback stops before the file goes to the editor, and editing keeps onDestroy from
            // launching the rating screen in the meantime.
            editing = true;
            stopPlayback();
            seekBar.setProgress(0);
            updateForwardButton(0);
            currentTimeText.setText(StringIds.stoppedTime);

            Intent intent = new Intent();
            intent.setClass(this, RingdroidEditActivity.class);
            // The file path is parsed as a Uri and handed to the editor as the intent data.
            intent.setData(Uri.parse(currentRecord.getFilePath()));
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        } else if (item.getItemId() == DrawableIds.actionCategory) {
            moveToCategory(currentRecord);
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each return to the screen, a record whose file has vanished triggers
        // MissingFileCleaner.removeMissingFiles, an EventBus notice and leaving the screen.
        if (currentRecord != null && !new File(currentRecord.getFilePath()).exists()) {
            MissingFileCleaner.removeMissingFiles(this);
            EventBus.getDefault().post(new MissingFilesRemovedEvent());
            onBackPressed();
        }
    }

    public void showMessageRes(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    public void showMessageText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showSnackBar(int id) {
        // Anchored to the play/pause button; the background uses the accent color, and the text
        // view, found by id inside the bar, is drawn white.
        TopSnackBar topSnackBar = TopSnackBar.make(playPauseButton, id, TopSnackBar.LENGTH_SHORT);
        View snackBarView = topSnackBar.getView();
        snackBarView.setBackgroundColor(getResources().getColor(ColorRes.accent));
        TextView textView = snackBarView.findViewById(DrawableIds.snackbarText);
        textView.setTextColor(Color.WHITE);
        topSnackBar.show();
    }

    /**
     * Reached from the completion listener in mode 1; resets the controls and starts the finished
     * player again, which MediaPlayer plays from the beginning. The progress timer keeps running
     * throughout.
     */
    public void restartPlayback() {
        seekBar.setProgress(0);
        updateForwardButton(0);
        currentTimeText.setText(StringIds.resetTime);
        mediaPlayer.start();
    }

    /**
     * Starts the current record. With no record or file it sets playing false and fileMissing
     * true, then logs and shows an error dialog unless the activity is finishing. A new player is
     * only built when none exists; it is prepared asynchronously and starts itself in onPrepared.
     */
    public void startPlayback() {
        if (currentRecord == null || !new File(currentRecord.getFilePath()).exists()) {
            playing = false;
            fileMissing = true;
            if (isFinishing()) {
                return;
            } else {
                //记录log
                Analytics.logError(this, (currentRecord == null) ? "db_record_missing" : "file_missing_playback");
                FeedbackDialog.showErrorDialog(this, 2);
                return;
            }
        }

        fileMissing = false;
        //记录log
        Analytics.logEventWithParams(this, "cta_playback", new HashMap<String, String>() {{
            put("action", "start");
        }});

        // The pause icon is set before preparation finishes, because the player starts itself once
        // it is ready.
        playPauseButton.setImageResource(DrawableIds2.pause);
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(false);
                mediaPlayer.setDataSource(currentRecord.getFilePath());
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnCompletionListener(completionListener);
                startProgressTimer();
            }
        } catch (IOException e) {
            showMessageRes(StringIds.playbackFailed);
            Analytics.recordException(e, this);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Replaces any running timer, then calls updateProgress immediately and every 100 ms at a
     * fixed rate.
     */
    public void startProgressTimer() {
        stopProgressTimer();
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateProgress();
            }
        }, 0, 100);
    }

    /**
     * Clears playing, stops the timer, releases and nulls the player and drops the keep-screen-on
     * flag, leaving paused unchanged. With no player it still resets the icon, timer and flag.
     */
    public void stopPlayback() {
        playing = false;

        playPauseButton.setImageResource(DrawableIds2.play);
        stopProgressTimer();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Cancels and purges the timer and drops the reference, so startProgressTimer can create a
     * fresh one; with no timer it does nothing.
     */
    public void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    public void updateNavButtons() {
        // Navigation needs at least two records; with one or none, both buttons are tinted
        // inactive and made unclickable.
        if (recordList.size() > 1) {
            nextButton.setColorFilter(ContextCompat.getColor(this, ColorRes.active));
            previousButton.setColorFilter(ContextCompat.getColor(this, ColorRes.active));
            nextButton.setClickable(true);
            previousButton.setClickable(true);
        } else {
            nextButton.setColorFilter(ContextCompat.getColor(this, ColorRes.inactive));
            previousButton.setColorFilter(ContextCompat.getColor(this, ColorRes.inactive));
            nextButton.setClickable(false);
            previousButton.setClickable(false);
        }
    }

    /**
     * Called from the Timer thread, so all player and view access is posted to the UI thread.
     */
    public void updateProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && playing) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    // The position is clamped to the bar's maximum, the record's stored length, so
                    // a player reporting more cannot push past the end.
                    if (currentPosition > seekBar.getMax()) {
                        currentPosition = seekBar.getMax();
                    }
                    // The thumb only advances here; backward moves come from rewind, seeking and
                    // resets.
                    if (seekBar.getProgress() < currentPosition) {
                        seekBar.setProgress(currentPosition);
                    }
                    updateForwardButton(currentPosition);
                    currentTimeText.setText(MediaUtils.formatDuration(currentPosition));
                }
            }
        });
    }

    /**
     * Disables forward once the position is within 5000 ms of the end. Example: for a 12000 ms
     * record, 6999 leaves it enabled and 7000 disables it. With no record nothing changes.
     */
    public void updateForwardButton(int progress) {
        if (currentRecord != null) {
            if (progress >= currentRecord.getLength() - 5000) {
                forwardButton.setColorFilter(ContextCompat.getColor(this, ColorRes.inactive));
                forwardButton.setClickable(false);
            } else {
                forwardButton.setColorFilter(ContextCompat.getColor(this, ColorRes.accent));
                forwardButton.setClickable(true);
            }
        }
    }
}
