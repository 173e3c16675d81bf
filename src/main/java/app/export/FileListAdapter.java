/*
 * Feeds a RecyclerView with a list of files, one row per file, and forwards row clicks to a
 * callback given at construction. setFiles replaces the whole list and asks for a full redraw.
 * onCreateViewHolder inflates a row, and onBindViewHolder hands the file and the callback to
 * FileViewHolder.bind.
 */
package app.export;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.LayoutIds;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FileListAdapter extends RecyclerView.Adapter<FileViewHolder> {

    /**
     * Each mutation of a CopyOnWriteArrayList copies its backing array, so reads during binding
     * never throw ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<File> files;
    public final Function1<File, Unit> callback;

    public FileListAdapter(@NotNull Function1<? super File, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = (Function1<File, Unit>) callback;
        this.files = new CopyOnWriteArrayList();
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    public final void setFiles(@NotNull File[] files) {
        Intrinsics.checkNotNullParameter(files, "files");
        // Clearing first means the new array fully replaces the old entries; an empty array leaves
        // zero rows.
        this.files.clear();
        CollectionsKt.addAll(this.files, files);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NotNull FileViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // A position past the end leaves the row unbound instead of throwing
        // IndexOutOfBoundsException.
        if (position >= this.files.size()) {
            return;
        }
        File file = this.files.get(position);
        Intrinsics.checkNotNullExpressionValue(file, "data[position]");
        holder.bind(file, this.callback);
    }

    @NotNull
    @Override
    public FileViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.fileItem, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new FileViewHolder(view);
    }
}
