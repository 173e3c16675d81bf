package com.dalvanix.voicerecorder.v1.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import app.R;
import app.activity.BaseActivity;
import app.prefs.RecorderPrefs;
import app.recording.database.RecordingDatabase;
import app.recording.model.Recording;
import app.storage.Analytics;

import java.io.File;
import java.util.List;

/**
 * Moves the recording files listed in the old database into the configured folder with an m4a
 * name. Updates their rows, shows progress, then opens MainActivity one second after finishing.
 */
public class UpdateActivity extends BaseActivity {

    /**
     * Changed only on the main thread through UpdateHandler.
     */
    public int progress = 0;
    public RecordingDatabase recordingDao;

    public UpdateHandler handler;

    public SeekBar progressBar;

    public TextView statusText;

    /**
     * Counts how many recordings were made to set the max value of progress bar
     * @return count of recordings made
     */
    public int countRecordings(SQLiteDatabase db) {
        // Counts on the same connection and inside the same transaction as the list converted
        // afterwards.
        return recordingDao.getAllRecordings(db).size();
    }

    public final void bindViews() {
        this.progressBar = findViewById(R.id.progress_bar);
        this.statusText = findViewById(R.id.status_text);
    }

    /**
     * Moves the recording files to the m4a name and updates their database entries
     * @param recordings the list of recording to convert
     * @param db the database to use to update values
     */
    public void convertRecordings(List<Recording> recordings, SQLiteDatabase db) {
        if (!recordings.isEmpty()) {

            final String recordingsFolder = new RecorderPrefs(this).getFilePath();

            /* Iterate through recordings */
            for (int i = 0; i < recordings.size(); i++) {
                final Recording recording = recordings.get(i);

                final String path = recording.getFilePath();

                /* Check if the file exists */
                final File oldFile = new File(path);

                if (oldFile.exists()) {
                    // Replaces every "mp4" in the name, so "mp4_talk.mp4" becomes "m4a_talk.m4a".
                    final String newFileName = oldFile.getName().replace("mp4", "m4a");

                    /* Rename the file */
                    final File audioFile = new File(recordingsFolder, newFileName);

                    // If the rename fails, the row is left unchanged and the bar gets no step, so
                    // it can end below its maximum.
                    if (oldFile.renameTo(audioFile)) {
                        recording.setFilePath(audioFile.getAbsolutePath());
                        recording.setName(audioFile.getName());

                        final ContentValues cv = new ContentValues();

                        cv.put("file_path", recording.getFilePath());
                        cv.put("recording_name", recording.getName());

                        recordingDao.updateRecordingValues(recording.getId(), cv, db);

                        /* Update progress bar */
                        handler.sendEmptyMessage(1);
                    }
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.update);

        /* Construct the handler */
        handler = new UpdateHandler();

        bindViews();

        /* Run the recording update on a background thread */
        final MigrationThread mig = new MigrationThread();
        mig.start();
    }

    @SuppressLint("HandlerLeak")
    /**
     *
     * Inner handler class for updating UI in background thread
     */
    public class UpdateHandler extends Handler {

        public UpdateHandler() {

        }

        /**
         * Message codes:
         * 1: update progress bar ++
         * 2: replace update text with done text
         */
        @Override
        public void handleMessage(Message msg) {
            final int msgCode = msg.what;

            if (msgCode == 1) {
                // Adds one per renamed file.
                progress++;
                /* Update progress bar if code is one */
                progressBar.setProgress(progress);
            }
            else if (msgCode == 2) {
                /* Replace header with done message */
                statusText.setText(R.string.update_done);

                /* Wait for a second */
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        /* Open the app */
                        openScreen(MainActivity.class);

                        finish();
                    }
                }, 1000);
            }
        }

    }

    /**
     * Thread class for migration
     *
     */
    public class MigrationThread extends Thread {


        public MigrationThread() {

        }

        @Override
        public void run() {
            /* Open the old database */
            final String path = getApplicationContext().getDatabasePath("saved_recordings.db").getAbsolutePath();
            final SQLiteDatabase v1Database = SQLiteDatabase.openOrCreateDatabase(path, null);
            // All row updates commit together when endTransaction runs after
            // setTransactionSuccessful.
            v1Database.beginTransaction();

            /* Construct the dao */
            recordingDao = new RecordingDatabase(getApplicationContext());

            /* Set the progress bar maximum to the recording count */
            progressBar.setMax(countRecordings(v1Database));

            /* Get recordings from old database */
            final List<Recording> oldRecordings = recordingDao.getAllRecordings(v1Database);

            /* Convert recordings to the brand new format */
            convertRecordings(oldRecordings, v1Database);

            // If marking fails, endTransaction rolls the updates back, but the renamed files keep
            // their new names.
            try {
                /* Commit changes */
                v1Database.setTransactionSuccessful();
            }
            catch (IllegalStateException ise) {
                Analytics.recordException(ise, UpdateActivity.this);
            }
            finally  {
                /* End the transaction */
                v1Database.endTransaction();
                v1Database.close();
            }

            // Sent whether or not the commit succeeded, so the app always moves on to
            // MainActivity.
            handler.sendEmptyMessage(2);
        }
    }
}
