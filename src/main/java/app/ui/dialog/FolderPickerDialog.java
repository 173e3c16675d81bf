/*
 * Builds two single-choice dialogs from the description names stored in RecordingDatabase: one
 * reassigns a recording's description, the other picks a description to filter by. Each inflates
 * radio buttons into a shared choice layout, numbers them from 100 upward and keeps a SparseArray
 * from id to description, so a checked id can be turned back into a value. After show() the
 * positive button's click handler is replaced, so the dialog closes only when a choice is handled,
 * and the chosen value goes to OnPathSelectedListener. setPositiveEnabled greys out and blocks the
 * positive button while the custom-name field is blank.
 */
package app.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.audio.util.MediaUtils;
import app.main.ColorRes;
import app.main.LayoutRes;
import app.main.StringIds;
import app.main.ViewIds;
import app.recording.database.RecordingDatabase;
import app.recording.model.Recording;
import app.storage.ActionThrottle;

/**
 * Dialogs that offer the saved description names of the recordings as radio choices.
 */
public class FolderPickerDialog {

    /**
     * Receives the chosen description. Null stands for the "none" choice, and in the filter dialog
     * an empty string stands for its first choice.
     */
    public interface OnPathSelectedListener {
        void onPathSelected(String path);
    }

    /**
     * Lists every stored description plus a "none" and a "custom" choice, writes the chosen value
     * to the recording with recordingUid, shows a toast and passes the same value to the listener.
     * With two stored descriptions, they get ids 100 and 101, none gets 102 and custom gets 103.
     */
    @SuppressLint("InflateParams")
    public static void showMoveDialog(final Context context, final long recordingUid,
                                      final OnPathSelectedListener listener) {

        final ActionThrottle throttle = new ActionThrottle();
        final RecordingDatabase database = new RecordingDatabase(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(LayoutRes.choiceDialog, null, false);
        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(ViewIds.radioGroup);
        final ViewGroup groupContainer = (ViewGroup) dialogView.findViewById(ViewIds.customNameContainer);
        final SparseArray<String> savedDescriptions = new SparseArray<>();
        // May be null; then no choice starts checked, and a click with nothing checked is ignored
        // below.
        final Recording recording = database.findById(recordingUid);

        int index = 100;
        for (String description : database.getCategories()) {
            RadioButton radioButton = (RadioButton) inflater.inflate(
                    LayoutRes.choiceItem, radioGroup, false);
            // A choice starts checked only when it equals the recording's current description; the
            // null checks keep a missing recording or description from throwing.
            radioButton.setChecked(recording != null && recording.getDescription() != null
                    && recording.getDescription().equals(description));
            radioButton.setText(context.getString(StringIds.optionNamed, description,
                    database.countByDescription(description)));
            radioButton.setId(index);
            // The positive handler reads this mapping, so each button's id and its map key must
            // stay the same value.
            savedDescriptions.put(index, description);
            radioGroup.addView(radioButton);
            ++index;
        }

        RadioButton radioButton = (RadioButton) inflater.inflate(
                LayoutRes.choiceItem, radioGroup, false);
        radioButton.setChecked(recording != null && recording.getDescription() == null);
        radioButton.setText(context.getString(StringIds.optionNone,
                database.countByDescription(null)));
        radioButton.setId(index);
        // The none choice maps to null, so the shared lookup below writes null as the description.
        savedDescriptions.put(index, null);
        radioGroup.addView(radioButton);
        // The custom choice takes the id after none and has no map entry; its value comes from the
        // text field instead.
        final int customId = ++index;
        radioButton = (RadioButton) inflater.inflate(LayoutRes.choiceItem, radioGroup, false);
        radioButton.setText(StringIds.optionCustom);

        radioButton.setId(customId);
        radioGroup.addView(radioButton);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringIds.moveTitle);
        dialogView.requestLayout();
        builder.setView(dialogView);

        final EditText descriptionEditText
                = (EditText) dialogView.findViewById(ViewIds.customNameInput);
        // Input is capped at 20 characters and also passes through
        // MediaUtils.createFileNameFilter().
        descriptionEditText.setFilters(new InputFilter[]{MediaUtils.createFileNameFilter(),
                new InputFilter.LengthFilter(20)});

        // An empty placeholder that makes the button exist; its real handler is set on the button
        // after show().
        builder.setPositiveButton(StringIds.moveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(StringIds.cancelButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        // Add a listener to react to radio button checks.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Picking custom enables the positive button only if the field already holds
                // non-blank text, so "  " keeps it disabled. Any other choice re-enables it.
                if (group.getCheckedRadioButtonId() == customId) {
                    // Show the edit text box for a custom description name.
                    groupContainer.setVisibility(View.VISIBLE);
                    descriptionEditText.requestFocus();

                    InputMethodManager imm = (InputMethodManager)context.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(descriptionEditText,
                                InputMethodManager.SHOW_IMPLICIT);
                    }

                    setPositiveEnabled(dialog, descriptionEditText.getText()
                            .toString().trim().length() > 0);
                } else {
                    // Hide the edit text box for a custom description name.
                    groupContainer.setVisibility(View.GONE);
                    setPositiveEnabled(dialog, true);
                }
            }
        });

        // show() must run before getButton, which has no button until the dialog is shown.
        dialog.show();
        // Added after show(), so every edit can reach the positive button; blank or
        // whitespace-only text disables it.
        descriptionEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                setPositiveEnabled(dialog, s.toString().trim().length() > 0);
            }
        });

        // Replacing the positive button's click listener stops the automatic dismiss, so
        // the dialog closes only where this code calls dismiss().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click for which ActionThrottle.isDebounced() is true is dropped before any
                // database write.
                if (throttle.isDebounced()) {
                    return;
                }

                int id = radioGroup.getCheckedRadioButtonId();

                // -1 means no radio button is checked, which happens when the recording was not
                // found; the dialog then stays open.
                if (id == -1) {
                    return;
                }

                // A custom name is trimmed before saving, so " Work " is stored as "Work". A blank
                // name writes nothing and leaves the dialog open.
                if (id == customId) {
                    String name = descriptionEditText.getText().toString().trim();
                    if (name.length() > 0) {
                        database.updateDescription(recordingUid, name);
                        dialog.dismiss();
                        Toast.makeText(context, StringIds.movedToast,
                                Toast.LENGTH_SHORT).show();
                        listener.onPathSelected(name);
                    }
                } else {
                    // For a stored or none choice, the array value, possibly null, is written and
                    // then sent to the listener.
                    database.updateDescription(recordingUid, savedDescriptions.get(id));
                    dialog.dismiss();
                    Toast.makeText(context, StringIds.movedToast,
                                    Toast.LENGTH_SHORT).show();
                    listener.onPathSelected(savedDescriptions.get(id));
                }
            }
        });

        // The positive button starts usable, since the custom field stays hidden until its choice
        // is picked.
        setPositiveEnabled(dialog, true);
    }

    /**
     * Needs a shown dialog, because getButton has no button before show(). Sets the text colour
     * from ColorRes and makes the button ignore clicks through setClickable.
     */
    public static void setPositiveEnabled(AlertDialog dialog, boolean enabled) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(dialog.getContext(), enabled
                        ? ColorRes.buttonEnabled : ColorRes.buttonDisabled));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setClickable(enabled);
    }

    /**
     * Offers an empty-string choice (id 100), a none choice (id 101) and each stored description
     * from id 102 on. It pre-checks the choice equal to currentPath and reports the picked value
     * without writing to the database.
     */
    @SuppressLint("InflateParams")
    public static void showFolderDialog(final Context context, final String currentPath,
                                        final OnPathSelectedListener listener) {

        final ActionThrottle throttle = new ActionThrottle();
        final RecordingDatabase database = new RecordingDatabase(context);
        final LayoutInflater inflater = LayoutInflater.from(context);

        View dialogView = inflater.inflate(LayoutRes.choiceDialog, null, false);
        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(ViewIds.radioGroup);
        final SparseArray<String> savedDescriptions = new SparseArray<>();

        RadioButton radioAll = (RadioButton) inflater.inflate(
                LayoutRes.choiceItem, radioGroup, false);
        // Checked only for currentPath "", just as the none choice is checked only for null.
        radioAll.setChecked(currentPath != null && currentPath.equals(""));
        radioAll.setText(context.getString(StringIds.optionEmpty,
                database.countByDescription("")));
        // Ids 100 and 101 have no array entry; the click handler maps them straight to "" and
        // null.
        radioAll.setId(100);
        radioGroup.addView(radioAll);

        RadioButton radioNone = (RadioButton) inflater.inflate(
                LayoutRes.choiceItem, radioGroup, false);
        radioNone.setChecked(currentPath == null);
        radioNone.setText(context.getString(StringIds.optionNone,
                database.countByDescription(null)));
        radioNone.setId(101);
        radioGroup.addView(radioNone);

        int index = 102;
        for (String description : database.getCategories()) {
            RadioButton radioButton = (RadioButton) inflater.inflate(
                    LayoutRes.choiceItem, radioGroup, false);
            radioButton.setChecked(description.equals(currentPath));
            radioButton.setText(context.getString(StringIds.optionNamed,
                    description, database.countByDescription(description)));

            radioButton.setId(index);
            savedDescriptions.put(index, description);
            radioGroup.addView(radioButton);
            ++index;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringIds.folderTitle);
        dialogView.requestLayout();
        builder.setView(dialogView);

        builder.setPositiveButton(StringIds.selectButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(StringIds.cancelButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();

        // Shown before getButton so that the positive button exists.
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (throttle.isDebounced()) {
                    return;
                }

                int id = radioGroup.getCheckedRadioButtonId();

                // Ids from 102 up take their name from savedDescriptions. The dialog is dismissed
                // after the listener runs, whichever choice was made.
                if (id == 100) {
                    listener.onPathSelected("");
                } else if (id == 101) {
                    listener.onPathSelected(null);
                } else {
                    listener.onPathSelected(savedDescriptions.get(id));
                }

                dialog.dismiss();
            }
        });
    }
}
