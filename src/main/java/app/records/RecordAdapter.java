/*
 * Lists recordings straight from RecordingDatabase: getItemCount and getRecord query it on every
 * call, filtered by filterText, so the adapter keeps no copy of the rows. The records list holds
 * only the batch selection, which a long-press starts and clicks extend; moveToCategory,
 * deleteSelectedFiles and shareSelectedRecords act on it. setSelectionListenerCallback must run
 * before any path that reaches resetSelection, which calls the listener without a null check.
 */
package app.records;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.voicerecorder.v1.activity.VoicePlayActivity;

import app.audio.util.MediaUtils;
import app.main.DrawableIds;
import app.main.DrawableIds2;
import app.main.LayoutRes;
import app.main.StringIds;
import app.recording.database.RecordingDatabase;
import app.recording.model.Recording;
import app.storage.Analytics;
import app.ui.dialog.FeedbackDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordHolder> {
    public Context context;
    /**
     * Created from the constructor's context and used for every count, lookup, update and delete.
     */
    public final RecordingDatabase database;
    public final LinearLayoutManager layoutManager;
    /**
     * Holds the selected recordings only, not the visible rows; contains and remove depend on
     * Recording's equality, since each bind looks the row up again.
     */
    public final List<Recording> records = new ArrayList<>();
    public SelectionListener selectionListener;
    public SelectionMode selectionMode = SelectionMode.STATUS_NOT_BATCH; //批量选择模式
    /**
     * Passed to every count and lookup query, so changing it reshapes all positions.
     */
    public String filterText = "";  //过滤字符

    public RecordAdapter(Context context, LinearLayoutManager layoutManager) {
        this.context = context;
        database = new RecordingDatabase(this.context);
        this.layoutManager = layoutManager;
    }

    /**
     * Writes toCategory as the description of every selected row, then leaves batch mode and
     * empties the selection.
     */
    public void moveToCategory(String toCategory) {
        for (Recording record : records) {
            database.updateDescription(record.getId(), toCategory);
        }
        selectionMode = SelectionMode.STATUS_NOT_BATCH;
        records.clear();
        notifyDataSetChanged();

        Analytics.logEventWithParams(context, "cta_category", new HashMap<String, String>() {
            {
                put("action", "add");
                put("from", "list");
            }
        });
    }

    /**
     * A file that is already missing still has its row deleted and its id returned; a file whose
     * delete fails keeps its row and id. Example: three selected, one missing and one undeletable,
     * returns two ids.
     */
    public List<Long> deleteSelectedFiles() {
        List<Long> ids = new ArrayList<>();
        for (Recording record : records) {
            File file = new File(record.getFilePath());
            long id = record.getId();
            if (!file.exists()) {
                database.deleteRecording(id);
                ids.add(id);
                continue;
            }
            if (file.delete()) {
                database.deleteRecording(id);
                ids.add(id);
            }
        }
        selectionMode = SelectionMode.STATUS_NOT_BATCH;
        records.clear();
        notifyDataSetChanged();
        return ids;
    }

    public final void resetSelection() {
        selectionMode = SelectionMode.STATUS_NOT_BATCH;
        selectionListener.onSelectionChanged(false, false);
    }

    public final Recording getRecord(int realPosition) {
        return database.findByPosition(realPosition, filterText);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecordHolder holder, int position) {
        final Recording record = getRecord(position);
        // Stored per holder so the click listener opens the id of the row bound now.
        holder.recordId = record.getId();

        holder.nameView.setText(record.getName());

        holder.durationView.setText(MediaUtils.formatDuration(record.getLength()));
        holder.sizeView.setText(MediaUtils.formatFileSize(record.getSize()));
        holder.dateView.setText(MediaUtils.formatDateTime(context, record.getTimeAdded()));

        // Checked at bind time and captured by the click listener below, so it reflects the file
        // as of the last bind.
        final boolean exists = new File(record.getFilePath()).exists();
        if (exists) {
            // Rows whose file is missing turn red instead.
            holder.nameView.setTextColor(Color.BLACK);
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
        }

        // Views are recycled, so the background is set for both states on every bind.
        if (records.contains(record)) {
            holder.itemLayout.setBackgroundResource(DrawableIds.drawableSelected);
        } else {
            holder.itemLayout.setBackgroundResource(DrawableIds.drawableUnselected);
        }
        // A long-press always enters batch mode and toggles this row. The listener then gets the
        // selection mode and whether the selected count equals getItemCount; for example, 4 of 4
        // gives true, true.
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectionMode = SelectionMode.STATUS_BATCH;
                if (records.contains(record)) {
                    holder.itemLayout.setBackgroundResource(DrawableIds.drawableUnselected);
                    records.remove(record);
                } else {
                    holder.itemLayout.setBackgroundResource(DrawableIds.drawableSelected);
                    records.add(record);
                }
                // Removing the last selected row by long-press leaves batch mode through
                // resetSelection.
                if (records.isEmpty()) {
                    resetSelection();
                } else if (records.size() == getItemCount()) {
                    selectionListener.onSelectionChanged(true, true);
                } else {
                    selectionListener.onSelectionChanged(true, false);
                }

                return true;
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside batch mode a click opens the player for an existing file or shows the
                // error dialog. Inside batch mode it toggles the selection like a long-press, but
                // without telling the listener whether all rows are selected.
                if (selectionMode == SelectionMode.STATUS_NOT_BATCH) {
                    if (exists) {
                        Intent intent = new Intent(context, VoicePlayActivity.class);
                        intent.putExtra("record_id", holder.recordId);
                        intent.putExtra("record_category", filterText);
                        intent.putExtra("auto_play", false);
                        context.startActivity(intent);
                    } else {
                        FeedbackDialog.showErrorDialog(context, 2);
                    }
                } else if (records.contains(record)) {
                    holder.itemLayout.setBackgroundResource(DrawableIds.drawableUnselected);
                    records.remove(record);
                    if (records.isEmpty()) {
                        resetSelection();
                    }
                } else {
                    holder.itemLayout.setBackgroundResource(DrawableIds.drawableSelected);
                    records.add(record);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new holder replaces context with the parent's, so later intents, dialogs and toasts
        // use the RecyclerView's context.
        context = parent.getContext();
        return new RecordHolder(LayoutInflater.from(context).inflate(LayoutRes.recordItem, parent, false));
    }

    /**
     * Both refresh and reload only rebind; rows are re-read from the database during binding.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void reload() {
        notifyDataSetChanged();
    }

    public enum SelectionMode {
        STATUS_BATCH,
        STATUS_NOT_BATCH
    }

    /**
     * Caches the row's child views so binding does not look them up again.
     */
    public static class RecordHolder extends RecyclerView.ViewHolder {
        public long recordId;

        public TextView nameView;
        public TextView durationView;
        public TextView sizeView;
        public TextView dateView;
        public LinearLayout itemLayout;

        public RecordHolder(View v) {
            super(v);

            nameView = v.findViewById(DrawableIds2.recordName);
            durationView = v.findViewById(DrawableIds2.recordDuration);
            sizeView = v.findViewById(DrawableIds2.recordSize);
            dateView = v.findViewById(DrawableIds2.recordDate);
            itemLayout = v.findViewById(DrawableIds2.recordItemLayout);
        }
    }

    public void refreshAndScroll() {
        notifyDataSetChanged();
        scrollToEnd();
    }

    public void scrollToEnd() {
        layoutManager.scrollToPosition(getItemCount() - 1);
    }

    /**
     * Changing the filter re-queries the count and rows and jumps to the last row; selected
     * recordings are kept even if they no longer match.
     */
    public void setFilterText(String keyword) {
        this.filterText = keyword;
        notifyDataSetChanged();
        scrollToEnd();
    }

    public void setSelectionListenerCallback(SelectionListener callback) {
        selectionListener = callback;
    }

    /**
     * isSelectionMode tells whether batch mode is on; isSelectedAll tells whether the selection
     * count equals getItemCount.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean isSelectionMode, boolean isSelectedAll);
    }

    /**
     * With force true, every row matching the filter is selected, which acts as select all; with
     * force false the selection is cleared. An empty result, for example force with no matching
     * rows, resets batch mode and notifies the listener.
     */
    public void loadRecords(boolean force) {
        records.clear();
        if (force) {
            records.addAll(database.findAllByDescription(filterText));
        }
        if (records.isEmpty()) {
            resetSelection();
        }
        notifyDataSetChanged();
    }

    public boolean shareSelectedRecords() {
        // Logs single_share for exactly one selected recording and batch_share otherwise,
        // including zero.
        Analytics.logEventWithParams(context, "cta_record", new HashMap<String, String>() {
            {
                put("action", records.size() == 1 ? "single_share" : "batch_share");
            }
        });
        try {
            // The authority must match a FileProvider declared in the manifest; getUriForFile
            // throws for a file outside its paths, and that exception is caught below.
            final String authority = context.getPackageName() + ".fileProvider";
            Intent sendIntent = new Intent();
            sendIntent.setType("audio/*");
            // One file goes through ACTION_SEND, or a toast if it is gone; several go through
            // ACTION_SEND_MULTIPLE with missing files skipped, so the list can end up empty.
            if (records.size() == 1) {
                sendIntent.setAction(Intent.ACTION_SEND);
                File file = new File(records.get(0).getFilePath());
                if (file.exists()) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, authority, file));
                    context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(StringIds.shareChooserTitle)));
                } else {
                    Toast.makeText(context, StringIds.fileMissing, Toast.LENGTH_SHORT).show();
                }
            } else {
                ArrayList<Uri> filesToSend = new ArrayList<>();
                for (Recording record : records) {
                    File file = new File(record.getFilePath());
                    if (file.exists()) {
                        filesToSend.add(FileProvider.getUriForFile(context, authority, file));
                    }
                }
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToSend);
                sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

                context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(StringIds.shareChooserTitle)));
            }
        } catch (Exception e) {
            // Any failure, such as no activity to start or a bad URI, is reported and returns
            // false; true means only that no exception was thrown.
            Analytics.recordException(e, context);
            return false;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // Counted by the database on each call, so it follows filterText and any rows changed
        // elsewhere.
        return database.countByDescription(filterText);
    }
}
