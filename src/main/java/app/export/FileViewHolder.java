/*
 * Holds one file row and binds it: the file's name goes into a text view, and a click on the row's
 * button calls the callback with that file.
 */
package app.export;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import app.model.IconIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public final class FileViewHolder extends RecyclerView.ViewHolder {

  public final View root;

  public FileViewHolder(@NotNull View view) {
    super(view);
    Intrinsics.checkNotNullParameter(view, "view");
    this.root = view;
  }

  public final void bind(@NotNull final File file, @NotNull final Function1<? super File, Unit> callback) {
    Intrinsics.checkNotNullParameter(file, "file");
    Intrinsics.checkNotNullParameter(callback, "callback");
    ((TextView)this.findView(IconIds.fileName)).setText((CharSequence)file.getName());
    // The listener is replaced on every bind, so a recycled row reports the file it currently
    // shows.
    this.findView(IconIds.fileButton).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        callback.invoke(file);
      }
    }));
  }

  /**
   * Casts the result to whatever view type the caller expects; a missing id fails the not-null
   * check at once rather than later.
   */
  public final <T extends View> T findView(@IdRes int id) {
    T view = this.root.findViewById(id);
    Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(id)");
    return view;
  }

}
