/*
 * Settings screen that shows the current recording format, sample rate, category count and save
 * folder, and sends a tap on each row to a dialog, a folder chooser or another screen. Choices
 * made in dialogs are written through RecorderSettings or RecorderPrefs, then copied into the
 * matching row and confirmed with a Snackbar. The activity is registered on the default EventBus
 * from onCreate to onDestroy, so NameHolder events refresh the category count for as long as it
 * exists, and it posts SampleRateChangedEvent after a sample-rate change. The folder chooser is
 * kept in folderDialog so that its callbacks can dismiss it.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.dalvanix.voicerecorder.v1.feedback.FeedbackActivity;
import com.dalvanix.voicerecorder.v1.view.SettingsItemView;

import app.main.AudioFormats;
import app.main.DrawableIds2;
import app.main.LayoutRes;
import app.main.StringIds;
import app.activity.BaseActivity;
import app.recording.data.NameHolder;
import app.voice.recorder.main.data.SampleRateChangedEvent;
import app.recording.database.RecordingDatabase;
import app.prefs.RecorderPrefs;
import app.prefs.RecorderSettings;
import app.storage.Analytics;
import app.storage.StorageUtils;

import java.io.File;
import java.util.HashMap;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen. Also receives folder picker callbacks through onCancelChooser and
 * onSelectDirectory.
 */
@SuppressLint("InflateParams")
public class SettingsActivity extends BaseActivity implements View.OnClickListener
        , DirectoryChooserFragment.OnFragmentInteractionListener {

    public SettingsItemView formatItem;
    public SettingsItemView qualityItem;
    public SettingsItemView categoryItem;
    public SettingsItemView folderItem;
    /**
     * Set each time the folder row is tapped; the chooser callbacks dismiss the current instance
     * and skip dismissal while it is null.
     */
    public DirectoryChooserFragment folderDialog;

    /**
     * Binds every row to this activity's onClick and fills the format, quality, category and
     * folder rows from stored values. It must run after setContentView, and categoryItem must be
     * assigned before updateCategoryCount runs.
     */
    public final void initViews() {
        formatItem = findViewById(DrawableIds2.formatItem);
        formatItem.setOnClickListener(this);
        formatItem.setContent(RecorderSettings.getAudioFormat(this));

        qualityItem = findViewById(DrawableIds2.qualityItem);
        qualityItem.setOnClickListener(this);
        // Shows the raw rate with an Hz suffix, e.g. 22050Hz.
        qualityItem.setContent(RecorderSettings.getSampleRate(this) + "Hz");

        categoryItem = findViewById(DrawableIds2.categoryItem);
        categoryItem.setOnClickListener(this);
        updateCategoryCount();

        folderItem = findViewById(DrawableIds2.folderItem);
        folderItem.setOnClickListener(this);
        RecorderPrefs prefs = new RecorderPrefs(this);
        folderItem.setContent(prefs.getFilePath());

        findViewById(DrawableIds2.importExportItem).setOnClickListener(this);
        findViewById(DrawableIds2.feedbackItem).setOnClickListener(this);
        findViewById(DrawableIds2.aboutItem).setOnClickListener(this);
        findViewById(DrawableIds2.shareItem).setOnClickListener(this);
        findViewById(DrawableIds2.importItem).setOnClickListener(this);
        findViewById(DrawableIds2.exportItem).setOnClickListener(this);

        View folderGroup = findViewById(DrawableIds2.folderGroup);
        View importExportGroup = findViewById(DrawableIds2.importExportGroup);
        View backupGroup = findViewById(DrawableIds2.backupGroup);
        // With private storage the folder and import/export rows are hidden and the backup group
        // is shown; otherwise it is the reverse.
        if (StorageUtils.usesPrivateStorage(this)) {
            folderGroup.setVisibility(View.GONE);
            importExportGroup.setVisibility(View.GONE);
            backupGroup.setVisibility(View.VISIBLE);
        } else {
            folderGroup.setVisibility(View.VISIBLE);
            importExportGroup.setVisibility(View.VISIBLE);
            backupGroup.setVisibility(View.GONE);
        }
    }

    public void showMessage(int textId) {
        // Anchored on formatItem, so it can only be used after initViews has assigned that field.
        Snackbar.make(formatItem, textId, Snackbar.LENGTH_SHORT).show();
    }

    public final void showFormatDialog() {
        LayoutInflater inflater = getLayoutInflater();
        RadioGroup radioGroup = (RadioGroup) inflater.inflate(LayoutRes.layoutFormatList, null, false);
        final SparseArray<String> formatIds = new SparseArray<>();

        // Radio ids start at 100 and go up by one for each format shown, and formatIds maps each
        // id back to its extension, e.g. the first non-wav format gets 100 and the next gets 101.
        // wav is never offered.
        int viewId = 100;
        for (String ext : AudioFormats.SUPPORTED_FORMATS) {
            if (ext.equals("wav"))
                continue;
            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(LayoutRes.layoutRadioItem, radioGroup, false);
            radioButton.setText(ext);
            // The current format is checked before the change listener is attached, so this
            // initial state saves nothing.
            radioButton.setChecked(RecorderSettings.getAudioFormat(this).equals(ext));
            radioButton.setId(viewId);
            formatIds.put(viewId, ext);
            radioGroup.addView(radioButton);
            viewId++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.chooseFormat);
        builder.setView(radioGroup);
        // The dialog is created before the listener so that the listener can close it.
        final AlertDialog alertDialog = builder.create();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any new selection saves the extension, updates the row and closes the dialog, so
                // one tap makes one change.
                String ext = formatIds.get(radioGroup.getCheckedRadioButtonId());
                RecorderSettings.setAudioFormat(SettingsActivity.this, ext);
                formatItem.setContent(ext);
                showMessage(StringIds.formatChanged);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Presets the radio button that matches the stored rate, then saves 11025, 22050 or 44100 for
     * the chosen button, refreshes the row from the saved value and notifies subscribers.
     */
    public final void showQualityDialog() {
        LayoutInflater inflater = getLayoutInflater();
        RadioGroup radioGroup = (RadioGroup) inflater.inflate(LayoutRes.layoutQualityList, null, false);
        RadioButton lowButton = radioGroup.findViewById(DrawableIds2.qualityLow);
        RadioButton mediumButton = radioGroup.findViewById(DrawableIds2.qualityMedium);
        RadioButton highButton = radioGroup.findViewById(DrawableIds2.qualityHigh);

        // Only 11025 and 22050 map to low and medium; any other stored rate, e.g. 16000, shows as
        // high, and picking high stores 44100.
        if (RecorderSettings.getSampleRate(this) == 11025) {
            lowButton.setChecked(true);
        } else if (RecorderSettings.getSampleRate(this) == 22050) {
            mediumButton.setChecked(true);
        } else highButton.setChecked(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.chooseQuality);
        builder.setView(radioGroup);
        final AlertDialog alertDialog = builder.create();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (radioGroup.getCheckedRadioButtonId() == DrawableIds2.qualityLow) {
                    RecorderSettings.setSampleRate(11025, SettingsActivity.this);
                } else if (radioGroup.getCheckedRadioButtonId() == DrawableIds2.qualityMedium) {
                    RecorderSettings.setSampleRate(22050, SettingsActivity.this);
                } else
                    RecorderSettings.setSampleRate(44100, SettingsActivity.this);
                alertDialog.dismiss();

                showMessage(StringIds.qualityChanged);
                qualityItem.setContent(RecorderSettings.getSampleRate(SettingsActivity.this) + "Hz");

                // Posted after the new rate is saved, so subscribers that read RecorderSettings
                // see the new value.
                EventBus.getDefault().post(new SampleRateChangedEvent());
            }
        });

        alertDialog.show();
    }

    public final void updateCategoryCount() {
        // Opens a new RecordingDatabase on each call and counts getCategories().
        RecordingDatabase database = new RecordingDatabase(this);
        int count = database.getCategories().size();

        // The plural is used only for counts above one: 0 and 1 use the singular string, and 2
        // uses the plural.
        categoryItem.setContent(count + " " + getString(count > 1 ? StringIds.categories : StringIds.category));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == DrawableIds2.formatItem) {
            // Most rows log a cta_setting event with an action name before acting; the
            // import/export and folder rows log nothing.
            Analytics.logEventWithParams(this, "cta_setting", new HashMap<String, String>() {
                {
                    put("action", "format");
                }
            });
            showFormatDialog();
        } else if (id == DrawableIds2.qualityItem) {
            Analytics.logEventWithParams(this, "cta_setting", new HashMap<String, String>() {
                {
                    put("action", "quality");
                }
            });
            showQualityDialog();
        } else if (id == DrawableIds2.categoryItem) {
            Analytics.logEventWithParams(this, "cta_setting", new HashMap<String, String>() {
                {
                    put("action", "category");
                }
            });
            openScreen(ManageCategoryActivity.class);
        } else if (id == DrawableIds2.importExportItem) {
            openScreen(ImportExportActivity.class);
        } else if (id == DrawableIds2.shareItem) {
            Analytics.logEventWithParams(this, "cta_setting", new HashMap<String, String>() {
                {
                    put("action", "share");
                }
            });
            // Opens a chooser for a plain-text share built from the subject, the share text and
            // the store link; a failure to start it is recorded instead of thrown.
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.shareSubject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(StringIds.shareSubject) + "\n"
                        + getString(StringIds.shareText) + "\n\n"
                        + "https://play.google.com/store/apps/details?id=com.dalvanix.voicerecorder"
                        + "\n\n");
                startActivity(Intent.createChooser(sendIntent, getString(StringIds.shareVia)));
            } catch (Exception e) {
                Analytics.recordException(e, this);
            }
        } else if (id == DrawableIds2.feedbackItem) {
            Analytics.logEventWithParams(this, "cta_setting", new HashMap<String, String>() {
                {
                    put("action", "feedback");
                }
            });
            this.openScreen(FeedbackActivity.class);
        } else if (id == DrawableIds2.aboutItem) {
            Analytics.logEventWithParams(this, "cta_setting", new HashMap<String, String>() {
                {
                    put("action", "about");
                }
            });
            this.openScreen(AboutActivity.class);
        } else if (id == DrawableIds2.folderItem) {
            RecorderPrefs prefs = new RecorderPrefs(this);
            String filepath = prefs.getFilePath();
            // Drops one trailing slash and then keeps the parent folder, e.g.
            // /sdcard/VoiceRecorder/ becomes /sdcard/VoiceRecorder and then /sdcard. The chooser
            // starts there because onSelectDirectory appends the VoiceRecorder folder to whatever
            // is picked.
            if (filepath.charAt(filepath.length() - 1) == '/') {
                filepath = filepath.substring(0, filepath.length() - 1);
            }
            filepath = FilenameUtils.getFullPathNoEndSeparator(filepath);

            DirectoryChooserConfig.Builder properties = DirectoryChooserConfig.builder();
            properties.newDirectoryName("new_folder");
            properties.allowNewDirectoryNameModification(true);
            // Read-only folders are not accepted, and the user may rename the new folder from
            // new_folder.
            properties.allowReadOnlyDirectory(false);
            properties.initialDirectory(filepath);

            // Kept in a field so onCancelChooser and onSelectDirectory can dismiss it.
            folderDialog = DirectoryChooserFragment.newInstance(properties.build());
            folderDialog.show(getFragmentManager(), null);
        } else if (id == DrawableIds2.exportItem) {
            Analytics.logEventWithParams(this, "cta_setting", new HashMap<String, String>() {
                {
                    put("action", "export");
                }
            });
            openScreen(ExportActivity.class);
        } else if (id == DrawableIds2.importItem) {
            Analytics.logEventWithParams(this, "cta_setting", new HashMap<String, String>() {
                {
                    put("action", "import");
                }
            });
            openScreen(ImportActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layoutSettings);

        setupToolbar(StringIds.settings);
        initViews();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, which pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameHolder holder) {
        updateCategoryCount();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the screen but still falls through to the superclass handler.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCancelChooser() {
        // Cancelling only dismisses the chooser; no setting changes.
        if (folderDialog != null)
            folderDialog.dismiss();
    }

    @Override
    public void onSelectDirectory(String path) {
        // The picked folder is not used directly: recordings go in a VoiceRecorder subfolder
        // inside it, e.g. picking /sdcard/Music stores /sdcard/Music/VoiceRecorder.
        String appPath = path + File.separatorChar + "VoiceRecorder";

        RecorderPrefs prefs = new RecorderPrefs(this);
        // Picking the folder already in use only closes the chooser and shows no message.
        if (prefs.getFilePath().equals(appPath)) {
            if (folderDialog != null)
                folderDialog.dismiss();
            return;
        }

        File file = new File(appPath);
        if (!file.exists()) {
            // mkdir creates a single level, so the picked folder must already exist; on failure a
            // toast is shown and the chooser stays open with the old path kept.
            if (!file.mkdir()) {
                Toast.makeText(this, StringIds.folderCreateFailed, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The path is saved and shown in the row, then the chooser closes and a Snackbar confirms
        // the change.
        prefs.setFilePath(appPath);
        folderItem.setContent(appPath);
        if (folderDialog != null)
            folderDialog.dismiss();

        showMessage(StringIds.folderChanged);
    }
}
