/*
 * Lists the recording categories with their counts and lets each one be renamed or deleted from a
 * row popup. populateCategories builds one row per category from RecordingDatabase and gives each
 * row's button a CategoryRowClickListener, which leads to showRenameDialog or showDeleteDialog
 * with a RenameAction or DeleteAction callback. On success a dialog updates the database, calls
 * back to fix the row, posts an EventBus event that MainActivity uses to adjust its filter, and
 * rebuilds the list. The list is also rebuilt on every resume.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.voice.recorder.core.R;
import app.activity.BaseActivity;
import app.recording.database.RecordingDatabase;
import app.recording.data.NameHolder;
import app.recording.data.StringPair;
import app.recording.model.Recording;
import app.storage.Analytics;
import app.audio.util.MediaUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("InflateParams")
public class ManageCategoryActivity extends BaseActivity {
    public ViewGroup listContainer;
    public RecordingDatabase recordStore;
    public Context appContext;

    /**
     * Removes all existing rows first, so repeated calls from onResume or after a dialog do not
     * duplicate rows.
     */
    public final void populateCategories() {
        listContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(appContext);
        for (String categoryName : recordStore.getCategories()) {
            View row = inflater.inflate(R.layout.category_row_layout, listContainer, false);
            TextView nameView = row.findViewById(R.id.category_name_txt);
            nameView.setText(categoryName);
            int count = recordStore.countByDescription(categoryName);
            TextView subText = row.findViewById(R.id.category_stat_txt);
            // Only a count above 1 uses the plural string; for example, 3 uses the multi form,
            // while 1 and 0 both use the single form.
            String statText = getString(count > 1 ? R.string.category_stat_txt_multi
                    : R.string.category_stat_txt_single, count);
            subText.setText(statText);
            View moreButton = row.findViewById(R.id.more_button);
            moreButton.setOnClickListener(new CategoryRowClickListener(this, categoryName, nameView, row));
            listContainer.addView(row);
        }
    }

    /**
     * Static entry point that the dialog listeners call with ManageCategoryActivity.this.
     */
    public static void refreshList(ManageCategoryActivity instance) {
        instance.populateCategories();
    }

    /**
     * The dialog cannot be cancelled by touching outside it, and only the yes button changes data.
     */
    public void showDeleteDialog(final String categoryName, final OnDeleteListener listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(appContext);
        LayoutInflater inflater = LayoutInflater.from(appContext);
        View dialogView = inflater.inflate(R.layout.delete_dialog_layout, null, false);
        dialogBuilder.setPositiveButton(getString(R.string.delete_dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Each recording in the category gets a null description, the uncategorized group
                // that MainActivity counts with null, before the category entry itself is removed.
                for (Recording rec : recordStore.findAllByDescription(categoryName)) {
                    recordStore.updateDescription(rec.getId(), null);
                }
                recordStore.removeDescription(categoryName);
                listener.onConfirmed();
                dialog.dismiss();
                showSnackbar(R.string.snack_msg_category_deleted);
                // MainActivity resets its filter to all recordings when the deleted category was
                // the active one. The list rebuild that follows also replaces the row the callback
                // removed.
                EventBus.getDefault().post(new NameHolder(categoryName));
                Analytics.logEventWithParams(appContext, "cta_category", new HashMap<String, String>() {
                    {
                        put("action", "delete");
                    }
                });
                ManageCategoryActivity.refreshList(ManageCategoryActivity.this);
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.delete_dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        dialogBuilder.create().show();
    }

    /**
     * Input is limited by the file-name filter and to 20 characters. The field starts with the
     * current name and the cursor at its end.
     */
    public void showRenameDialog(final String categoryName, final OnRenameListener listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(appContext);
        LayoutInflater inflater = LayoutInflater.from(appContext);
        View dialogView = inflater.inflate(R.layout.rename_dialog_layout, null, false);
        final EditText categoryInput = dialogView.findViewById(R.id.folder_name_text_field);
        categoryInput.setFilters(new InputFilter[]{
                MediaUtils.createFileNameFilter(),
                new InputFilter.LengthFilter(20)
        });
        categoryInput.setText(categoryName);
        categoryInput.setSelection(categoryInput.getText().toString().length());
        dialogBuilder.setTitle(R.string.rename_dialog_title);
        // The positive button gets its own click listener after the dialog is shown.
        dialogBuilder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        final AlertDialog renameDialog = dialogBuilder.create();
        renameDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                categoryInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(categoryInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        renameDialog.show();
        // The button exists only after show(). Setting its listener directly replaces
        // AlertDialog's default handling, which would dismiss the dialog on every click; this lets
        // empty input keep the dialog open.
        final Button positiveButton = renameDialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The input is trimmed first; an unchanged name just closes the dialog.
                String folderName = categoryInput.getText().toString().trim();
                if (folderName.equals(categoryName)) {
                    renameDialog.dismiss();
                    return;
                }
                // Empty input does nothing and leaves the dialog open. Order matters: renaming
                // "Work" to "Jobs" first adds "Jobs", then moves every "Work" recording to it,
                // then removes "Work".
                if (folderName.length() > 0) {
                    recordStore.addDescription(folderName);
                    for (Recording rec : recordStore.findAllByDescription(categoryName)) {
                        recordStore.updateDescription(rec.getId(), folderName);
                    }
                    recordStore.removeDescription(categoryName);
                    listener.onRenamed(folderName);
                    renameDialog.dismiss();
                    showSnackbar(R.string.snack_msg_category_renamed);
                    // StringPair(old, new) lets MainActivity move its active filter to the new
                    // name.
                    EventBus.getDefault().post(new StringPair(categoryName, folderName));
                    Analytics.logEventWithParams(appContext, "cta_category", new HashMap<String, String>() {
                        {
                            put("action", "rename");
                        }
                    });
                    ManageCategoryActivity.refreshList(ManageCategoryActivity.this);
                }
            }
        });
        // Added after setText, so it does not run for the prefilled name. While the trimmed text
        // is empty, the button is greyed out and set not clickable.
        categoryInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                boolean isTextPresent = s.toString().trim().length() > 0;
                positiveButton.setTextColor(ContextCompat.getColor(renameDialog.getContext(),
                        isTextPresent ? R.color.color_93c47d : R.color.color_434B5E));
                positiveButton.setClickable(isTextPresent);

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }

    /**
     * Anchored on the list container, so it must be called after onCreate has assigned it.
     */
    public void showSnackbar(int resId) {
        Snackbar.make(listContainer, resId, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_category_layout);
        setupToolbar(R.string.manage_category_label);
        appContext = this;
        recordStore = new RecordingDatabase(appContext);
        // The rows are filled in onResume, which runs after onCreate, so the container is ready by
        // then.
        listContainer = findViewById(R.id.category_box);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        populateCategories();
    }

    /**
     * Called only after the dialog has written the rename to the database, and before the list is
     * rebuilt.
     */
    public interface OnRenameListener {
        void onRenamed(String newName);
    }

    public interface OnDeleteListener {
        void onConfirmed();
    }
}
