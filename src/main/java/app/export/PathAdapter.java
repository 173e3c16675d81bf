/*
 * Keeps a breadcrumb stack of directories for a RecyclerView, oldest first, with the current
 * directory last. navigateTo either trims the stack back to a path already in it or pushes a new
 * one. pop drops the last entry while keeping at least one. Each row is bound through
 * PathViewHolder.bind with its position and whether it is last, and clicks go to the callback
 * given at construction.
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

public final class PathAdapter extends RecyclerView.Adapter<PathViewHolder> {

    public final Function1<File, Unit> callback;
    public CopyOnWriteArrayList<File> paths;

    public PathAdapter(@NotNull Function1<? super File, Unit> callback) {
        super();
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = (Function1<File, Unit>) callback;
        this.paths = new CopyOnWriteArrayList();
    }

    @NotNull
    @Override
    public PathViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.pathItem, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new PathViewHolder(view);
    }

    @NotNull
    public final File pop() {
        // The only remaining entry is never removed, so with one path pop returns that path
        // unchanged; on an empty list, last throws NoSuchElementException.
        if (this.paths.size() > 1) {
            CollectionsKt.removeLast(this.paths);
        }

        File p = CollectionsKt.last(this.paths);
        Intrinsics.checkNotNullExpressionValue(p, "data.last()");
        return p;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    public final void navigateTo(@NotNull File path) {
        Intrinsics.checkNotNullParameter(path, "path");
        if (this.paths.contains(path)) {
            // Trims back to an entry already in the stack; for example, [/, /a, /a/b] with /a
            // becomes [/, /a]. File equality compares the path names.
            while (!this.paths.isEmpty() && !Intrinsics.areEqual(CollectionsKt.last(this.paths), path)) {
                CollectionsKt.removeLast(this.paths);
            }
        } else {
            // A path not yet in the stack is pushed on top, whatever its relation to the current
            // one.
            this.paths.add(path);
        }

        this.notifyDataSetChanged();
    }

    @NotNull
    public final File getCurrentPath() {
        // Throws NoSuchElementException if no path has been added yet.
        File p = CollectionsKt.last(this.paths);
        Intrinsics.checkNotNullExpressionValue(p, "data.last()");
        return p;
    }

    @Override
    public void onBindViewHolder(@NotNull PathViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (position >= this.paths.size()) {
            return;
        }
        File file = this.paths.get(position);
        Intrinsics.checkNotNullExpressionValue(file, "data[position]");
        // isLast marks the current directory, which the holder highlights.
        holder.bind(file, position, position == this.paths.size() - 1, this.callback);
    }
}
