/*
 * Imports recordings from a folder the user picks into the app's internal storage. The
 * choose-folder button opens a directory chooser. onSelectDirectory checks that the folder is
 * readable, shows its path and scans it on a worker thread. Back on the main thread it stores the
 * found files, shows their count and size, and enables the import button only if there are files
 * and internal free space exceeds their total. Tapping import runs startImport on a worker thread,
 * which imports the files one by one, posts progress through uiHandler, shows a result toast,
 * posts RecordingsImportedEvent and finishes.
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
import app.events.RecordingsImportedEvent;
import app.storage.StorageUtils;
import app.audio.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

public class ImportActivity extends BaseActivity implements View.OnClickListener, DirectoryChooserFragment.OnFragmentInteractionListener {
    /**
     * Bound to the main looper, so work posted from the scan and import threads touches views on
     * the UI thread.
     */
    public final MainThreadDispatcher uiHandler = new MainThreadDispatcher();

    public TextView pathView;
    public TextView countView;
    public TextView importButton;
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
     * Replaced as a whole by each accepted scan, and read by startImport.
     */
    public List<File> files = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layoutImport);

        setupToolbar(StringIds.importTitle);

        context = this;

        // The choose-folder button is the only control enabled at start.
        findViewById(ViewIds.importChooseFolder).setOnClickListener(this);

        pathView = findViewById(ViewIds.importPath);
        countView = findViewById(ViewIds.importCount);
        importButton = findViewById(ViewIds.importButton);
        detailsView = findViewById(ViewIds.importDetails);

        statusView = findViewById(ViewIds.importStatus);

        progressBar = findViewById(ViewIds.importProgressBar);
        percentView = findViewById(ViewIds.importPercent);
        progressCountView = findViewById(ViewIds.importProgressCount);

        // Path, count and details stay hidden until a readable folder is picked in onSelectDirectory.
        pathView.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
        detailsView.setVisibility(View.GONE);

        // The import button starts disabled; only a scan in onSelectDirectory that finds files and enough space
        // enables it.
        applyImportState(false);
    }

    public final void startImport() {
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The count is read once, so the loop works over the list as it stood when the
                // import started.
                final int fileCount = files.size();
                int failed = 0;

                for (int i = 0; i < fileCount; i++) {
                    try {
                        // Posted before file i is imported: with 5 files the screen shows 1/5 and
                        // 20% while the first one runs.
                        updateProgressOf(ImportActivity.this, fileCount, (i + 1));

                        // A failing file is counted and skipped; the loop, the closing toast, which
                        // tells whether any file failed, and the event still follow.
                        if (!StorageUtils.importToInternal(getContext(ImportActivity.this), files.get(i))) failed++;
                    } catch (Exception e) { failed++; }
                }

                // Picked after the loop: any single failure switches to the failure message.
                final int message = failed == 0 ? StringIds.importDone : StringIds.importFailed;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(ImportActivity.this), message, Toast.LENGTH_LONG).show();
                    }
                });

                // The event is posted even when some files failed, so listeners refresh after
                // partial imports too.
                EventBus.getDefault().post(new RecordingsImportedEvent());

                // Finishes right after posting, without waiting for the toast.
                finish();
            }
        });
    }

    public final void applyImportState(boolean state) {
        // Guard for calls made before the views are bound.
        if (importButton == null) return;

        // true hides the status, shows the button with its enabled background and attaches the
        // listener; false reverses this, and INVISIBLE keeps the layout space.
        if (state) {
            statusView.setVisibility(View.GONE);

            importButton.setVisibility(View.VISIBLE);
            importButton.setBackgroundResource(DrawableIds.drawableEnabled);
            importButton.setOnClickListener(this);
        } else {
            statusView.setVisibility(View.VISIBLE);

            importButton.setVisibility(View.INVISIBLE);
            importButton.setBackgroundResource(DrawableIds.drawableDisabled);
            importButton.setOnClickListener(null);
        }
    }

    public final void updateProgress(final int total, final int done) {
        // Guards against division by zero when there are no files.
        if (total == 0) return;

        // Integer division rounds down: 2 of 3 gives 66.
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

        if (id == ViewIds.importChooseFolder) {
            // The chooser's new-folder name is fixed and cannot be edited, and read-only folders
            // may be picked, since import only needs to read them.
            final DirectoryChooserConfig.Builder config = DirectoryChooserConfig.builder();
            config.newDirectoryName("new_folder");
            config.allowReadOnlyDirectory(true);
            config.allowNewDirectoryNameModification(false);

            folderDialog = DirectoryChooserFragment.newInstance(config.build());

            folderDialog.show(getFragmentManager(), null);
        } else if (id == ViewIds.importButton) {
            // Removing the button first means a second tap cannot start a second import.
            importButton.setVisibility(View.GONE);

            startImport();
        }
    }

    @Override
    public void onSelectDirectory(String path) {
        final File file = new File(path);

        // Only existence and readability are checked; unlike export, there is no write check.
        if (!(file.exists() && file.canRead())) {
            Toast.makeText(this, StringIds.folderNotReadable, Toast.LENGTH_LONG).show();

            return;
        }

        // On failure the method returned above, so the dialog stays open for another pick.
        if (folderDialog != null) folderDialog.dismiss();

        // The path text is set before the scan starts; the scan's result compares against it to
        // tell whether it is still current.
        pathView.setVisibility(View.VISIBLE);
        pathView.setText(path);

        countView.setVisibility(View.VISIBLE);
        detailsView.setVisibility(View.VISIBLE);

        // A new worker runs for each accepted pick, so several scans can be running at the same
        // time.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final List<File> fileList = StorageUtils.listRecordableFiles(ImportActivity.this, file);
                // Each scan fills its own list, so scans of two picks never mix their files.
                final List<File> found = new ArrayList<>();
                long fileSize = 0;
                // A null listing is treated as an empty folder.
                if (fileList != null) {
                    for (File item : fileList) {
                        try {
                            // If length() throws, the add below is skipped, so the file is neither
                            // counted nor imported.
                            fileSize += item.length();

                            found.add(item);
                        } catch (Exception e) { }
                    }
                }

                final long allFileSize = fileSize;

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A scan of an earlier pick that ends late is dropped.
                        if (!path.equals(pathView.getText().toString())) return;
                        // The list is replaced only here, on the main thread, after the stale-scan
                        // check.
                        files = found;
                        final int fileCount = files.size();

                        countView.setText(getString(
                                StringIds.importSummary,
                                fileCount,
                                MediaUtils.formatFileSize(allFileSize)));

                        if (fileCount > 0) {
                            // Internal free space is compared strictly: 300 bytes free for 300
                            // bytes of files still gives not-enough-space.
                            if (StorageUtils.getFreeBytes(ImportActivity.this) > allFileSize) {
                                setImportState(ImportActivity.this, true);
                            } else {
                                statusView.setText(getString(StringIds.notEnoughSpace));

                                setImportState(ImportActivity.this, false);
                            }
                        } else {
                            statusView.setText(getString(StringIds.noRecordingsFound));

                            setImportState(ImportActivity.this, false);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void onCancelChooser() {
        // Cancelling only closes the dialog; the shown path, the files and the button state are
        // kept.
        if (folderDialog != null) folderDialog.dismiss();
    }

    /*
     * MainThreadDispatcher
     */
    public static final class MainThreadDispatcher {
        /**
         * Handler on the main looper, so post works from any thread.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        public void post(Runnable runnable) { handler.post(runnable); }
    }

    /**
     * Static forwarders that let the inner Runnables reach instance members.
     */
    public static void updateProgressOf(ImportActivity importActivity, int total, int done) {
        importActivity.updateProgress(total, done);
    }

    public static Context getContext(ImportActivity importActivity) {
        return importActivity.context;
    }

    public static void setImportState(ImportActivity importActivity, boolean state) {
        importActivity.applyImportState(state);
    }
}
