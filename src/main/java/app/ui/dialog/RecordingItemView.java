/*
 * A LinearLayout that inflates the recording details layout into itself and fills its fields from
 * a Recording through bind(). The constructor runs initViews(), so every view field is set before
 * bind can be called.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.audio.util.MediaUtils;
import app.main.LayoutRes;
import app.main.ViewIds;
import app.recording.model.Recording;
import app.storage.StorageUtils;

import java.io.File;

public class RecordingItemView extends LinearLayout {
    public final Context context;
    //File name
    public TextView nameView;
    //Save path
    public TextView pathView;
    //Storage space
    public TextView sizeView;
    //Length
    public TextView durationView;
    //Remarks
    public TextView noteView;
    //Time added
    public TextView dateView;
    //Container of the remarks
    public ViewGroup noteContainer;
    //Shown when the file is outside the records directory
    public View locationBadge;

    public RecordingItemView(Context context) {

        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Inflates with this view as parent, so the layout's views are attached here and then looked
     * up by id.
     */
    public final void initViews() {

        View view = LayoutInflater.from(context).inflate(LayoutRes.recordingDetails, this);
        nameView = (TextView) view.findViewById(ViewIds.nameText);
        pathView = (TextView) view.findViewById(ViewIds.pathText);
        dateView = (TextView) view.findViewById(ViewIds.dateText);
        sizeView = (TextView) view.findViewById(ViewIds.sizeText);
        durationView = (TextView) view.findViewById(ViewIds.durationText);
        noteView = (TextView) view.findViewById(ViewIds.descriptionText);
        noteContainer = (ViewGroup) view.findViewById(ViewIds.descriptionContainer);
        locationBadge = view.findViewById(ViewIds.locationBadge);
    }

    /**
     * The passed context serves the records-directory check and the date format, while the text
     * colour uses the context given at construction.
     */
    public void bind(Context context, Recording recording) {

        nameView.setText(recording.getName());
        final File file = new File(recording.getFilePath());

        // A name whose file no longer exists is shown in red, any other in black.
        if (!file.exists()) {
            nameView.setTextColor(ContextCompat.getColor(this.context, android.R.color.holo_red_dark));
        } else {
            nameView.setTextColor(Color.BLACK);
        }
        // The badge is visible only when StorageUtils says the file lies outside the records
        // directory.
        if(StorageUtils.isInRecordsDir(context, file)) {
            locationBadge.setVisibility(View.GONE);
        } else {
            locationBadge.setVisibility(View.VISIBLE);
        }
        // Removes the separator plus the file name to leave the folder, so "/music/rec/a.m4a" with
        // name "a.m4a" becomes "/music/rec". Every occurrence of that piece is removed, not only
        // the last.
        pathView.setText(recording.getFilePath().replace(File.separator + recording.getName(), ""));
        sizeView.setText(MediaUtils.formatFileSize(recording.getSize()));
        durationView.setText(MediaUtils.formatDuration(recording.getLength()));
        dateView.setText(MediaUtils.formatDateTime(context, recording.getTimeAdded()));
        String description = recording.getDescription();

        // Only null hides the description row; an empty description still shows the row, with no
        // text.
        if (description == null) {
            noteContainer.setVisibility(View.GONE);
        } else {
            noteContainer.setVisibility(View.VISIBLE);
            noteView.setText(description);
        }
    }
}
