/*
 * Copies every recording in the app's records folder into a folder the user picks. onCreate hides
 * the folder controls, disables the export button and scans the records folder on a worker thread,
 * adding each file to files. Back on the main thread it shows the count and total size, and
 * reveals the choose-folder button only if there are files and external free space exceeds their
 * total. Picking a readable, writable folder stores selectedFolder and enables the button. Tapping
 * it runs startExport on a worker thread, which copies the files one by one, posts progress
 * through uiHandler, shows a result toast and finishes.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.main.DrawableIds;
import app.main.LayoutRes;
import app.main.StringIds;
import app.main.ViewIds;
import app.activity.BaseActivity;
import app.prefs.RecorderPrefs;
import app.storage.StorageUtils;
import app.audio.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

public class ExportActivity extends BaseActivity implements View.OnClickListener, DirectoryChooserFragment.OnFragmentInteractionListener {
    /**
     * Bound to the main looper, so Runnables posted from the worker threads update views on the UI
     * thread.
     */
    public final MainThreadDispatcher uiHandler = new MainThreadDispatcher();

    public TextView chooseFolderButton;
    public TextView pathView;
    public TextView countView;
    public TextView exportButton;
    public View detailsView;
    public TextView statusView;
    public ProgressBar progressBar;
    public TextView percentView;
    public TextView progressCountView;

    public DirectoryChooserFragment folderDialog;
    /**
     * Set to this in onCreate; the worker threads read it through getContext.
     */
    public Context context;

    /**
     * Filled once by onCreate's scan and read by startExport; list order is the copy order.
     */
    public List<File> files = new ArrayList<>();
    /**
     * Stays null until onSelectDirectory accepts a folder; the export button is enabled only after
     * that, so startExport sees it set.
     */
    public File selectedFolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layoutExport);

        setupToolbar(StringIds.exportTitle);

        context = this;

        chooseFolderButton = findViewById(ViewIds.exportChooseFolder);
        pathView = findViewById(ViewIds.exportPath);
        countView = findViewById(ViewIds.exportCount);
        exportButton = findViewById(ViewIds.exportButton);
        detailsView = findViewById(ViewIds.exportDetails);

        statusView = findViewById(ViewIds.exportStatus);

        progressBar = findViewById(ViewIds.exportProgressBar);
        percentView = findViewById(ViewIds.exportPercent);
        progressCountView = findViewById(ViewIds.exportProgressCount);

        chooseFolderButton.setOnClickListener(this);

        // Folder controls stay hidden until the scan decides whether exporting is possible at all.
        chooseFolderButton.setVisibility(View.GONE);
        pathView.setVisibility(View.GONE);
        detailsView.setVisibility(View.GONE);

        // The views are already bound, so this shows the status line and makes the button
        // invisible, with no click listener.
        applyExportState(false);

        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The records folder path comes from RecorderPrefs.
                final String dirPath = new RecorderPrefs(getContext(ExportActivity.this)).getRecordsDir();
                final File dir = new File(dirPath);

                final List<File> fileList = StorageUtils.listRecordableFiles(ExportActivity.this, dir);
                long fileSize = 0;
                // A null listing is treated like an empty folder, which leads to the no-recordings
                // message.
                if (fileList != null) {
                    for (File file : fileList) {
                        try {
                            // If length() throws, the add below is skipped, so the file is neither
                            // counted nor exported.
                            fileSize += file.length();

                            files.add(file);
                        } catch (Exception e) { }
                    }
                }

                // Copied into a final local so the posted Runnable can capture it.
                final long allFileSize = fileSize;

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final int fileCount = files.size();

                        countView.setText(getString(
                                StringIds.exportSummary,
                                fileCount,
                                MediaUtils.formatFileSize(allFileSize)));

                        if (fileCount > 0) {
                            // The comparison is strict: with 500 bytes free and 500 bytes to copy,
                            // the not-enough-space branch runs.
                            if (StorageUtils.getExternalFreeBytes() > allFileSize) {
                                // The export button stays disabled here; it is enabled only after
                                // a readable, writable folder is chosen in onSelectDirectory.
                                chooseFolderButton.setVisibility(View.VISIBLE);
                            } else {
                                chooseFolderButton.setVisibility(View.GONE);

                                statusView.setText(getString(StringIds.notEnoughSpace));

                                setExportState(ExportActivity.this, false);
                            }
                        } else {
                            statusView.setText(getString(StringIds.noRecordingsFound));

                            setExportState(ExportActivity.this, false);
                        }
                    }
                });
            }
        });
    }

    public final void startExport() {
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final int fileCount = files.size();
                int failed = 0;

                // Progress for file i is posted before its copy, so with 4 files the screen shows
                // 1/4 and 25% while the first copies, and 100% while the last one is copying.
                for (int i = 0; i < fileCount; i++) {
                    try {
                        updateProgressOf(ExportActivity.this, fileCount, (i + 1));

                        // A failed copy is counted and the loop goes on; the closing toast tells
                        // whether any copy failed.
                        if (!StorageUtils.copyToDirectory(getContext(ExportActivity.this), files.get(i), getSelectedFolder(ExportActivity.this))) failed++;
                    } catch (Exception e) { failed++; }
                }

                // Chosen after the loop: a single failure out of any number switches to the
                // failure message.
                final int message = failed == 0 ? StringIds.exportDone : StringIds.exportFailed;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(ExportActivity.this), message, Toast.LENGTH_LONG).show();
                    }
                });

                // finish runs right after the toast is posted, without waiting for it; the toast
                // uses the stored context.
                finish();
            }
        });
    }

    /**
     * Static forwarder that lets the anonymous Runnables change the button state.
     */
    public static void setExportState(ExportActivity exportActivity, boolean state) {
        exportActivity.applyExportState(state);
    }

    public final void applyExportState(boolean state) {
        // Guard for calls made before the views are bound.
        if (exportButton == null) return;

        // true hides the status, shows the button with its enabled background and attaches this as
        // listener; false does the reverse, and INVISIBLE keeps the button's layout space.
        if (state) {
            statusView.setVisibility(View.GONE);

            exportButton.setVisibility(View.VISIBLE);
            exportButton.setBackgroundResource(DrawableIds.drawableEnabled);
            exportButton.setOnClickListener(this);
        } else {
            statusView.setVisibility(View.VISIBLE);

            exportButton.setVisibility(View.INVISIBLE);
            exportButton.setBackgroundResource(DrawableIds.drawableDisabled);
            exportButton.setOnClickListener(null);
        }
    }

    public final void updateProgress(final int total, final int done) {
        // Guards against division by zero when there is nothing to copy.
        if (total == 0) return;

        // Integer division rounds down: 1 of 3 gives 33.
        final int percent = done * 100 / total;

        uiHandler.post(new Runnable() {
            @Override
            @SuppressLint("SetTextI18n")
            public void run() {
                progressBar.setProgress(percent);
                percentView.setText(percent + "%");
                progressCountView.setText(done + "/" + total);
            }
        });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == ViewIds.exportChooseFolder) {
            // The chooser's new-folder name is fixed, and read-only folders may be picked;
            // onSelectDirectory then rejects those that cannot be written.
            final DirectoryChooserConfig.Builder config = DirectoryChooserConfig.builder();
            config.newDirectoryName("new_folder");
            config.allowReadOnlyDirectory(true);
            config.allowNewDirectoryNameModification(false);

            folderDialog = DirectoryChooserFragment.newInstance(config.build());

            folderDialog.show(getFragmentManager(), null);
        } else if (id == ViewIds.exportButton) {
            // Removing the button first means a second tap cannot start a second export.
            exportButton.setVisibility(View.GONE);

            startExport();
        }
    }

    @Override
    public void onSelectDirectory(String path) {
        final File folder = new File(path);

        // A missing, unreadable or unwritable folder gets a toast, leaves the dialog open and keeps
        // the previous selection.
        if (!(folder.exists() && folder.canRead())) {
            Toast.makeText(this, StringIds.folderNotReadable, Toast.LENGTH_LONG).show();

            return;
        }
        if (!folder.canWrite()) {
            Toast.makeText(this, StringIds.folderNotWritable, Toast.LENGTH_LONG).show();

            return;
        }

        // Stored only after both checks pass.
        selectedFolder = folder;

        if (folderDialog != null) folderDialog.dismiss();

        pathView.setVisibility(View.VISIBLE);
        pathView.setText(path);

        countView.setVisibility(View.VISIBLE);
        detailsView.setVisibility(View.VISIBLE);

        // Only a successful pick enables export, and only if onCreate's scan left the
        // choose-folder button visible.
        applyExportState(true);
    }

    @Override
    public void onCancelChooser() {
        // Cancelling only closes the dialog; any earlier selection and the button state are kept.
        if (folderDialog != null) folderDialog.dismiss();
    }

    /*
     * MainThreadDispatcher
     */
    public static final class MainThreadDispatcher {
        /**
         * Handler on the main looper, so it works no matter which thread calls post.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        public void post(Runnable runnable) { handler.post(runnable); }
    }

    /**
     * Static forwarders used by the inner Runnables to reach instance members.
     */
    public static void updateProgressOf(ExportActivity exportActivity, int total, int done) {
        exportActivity.updateProgress(total, done);
    }

    public static Context getContext(ExportActivity exportActivity) {
        return exportActivity.context;
    }

    public static File getSelectedFolder(ExportActivity exportActivity) {
        return exportActivity.selectedFolder;
    }
}
