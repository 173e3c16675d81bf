/*
 * Binds one breadcrumb row: it shows the directory name, makes the row's button report that path,
 * and colors the title to mark the current directory. Both the arrow and the button are shown
 * again on every bind before the position rules hide one of them, so recycled rows do not keep a
 * stale hidden state.
 */
package app.export;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ColorIds;
import app.model.IconIds;
import app.model.ViewUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public final class PathViewHolder extends RecyclerView.ViewHolder {

  public final View root;

  public PathViewHolder(@NotNull View view) {
    super(view);
    Intrinsics.checkNotNullParameter(view, "view");

    this.root = view;
  }

  public final void bind(@NotNull final File path, final int position, boolean isLast,
      @NotNull final Function1<? super File, Unit> callback) {
    Intrinsics.checkNotNullParameter(path, "path");
    Intrinsics.checkNotNullParameter(callback, "callback");
    final TextView title = this.findView(IconIds.pathName);
    title.setText((CharSequence) path.getName());
    final ImageView arrow = this.findView(IconIds.pathArrow);
    // Both views are shown first because a recycled holder may have had them hidden at position 0
    // or 1.
    ViewUtilsKt.show(arrow);
    View button = this.findView(IconIds.pathButton);
    ViewUtilsKt.show(button);
    button.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        callback.invoke(path);
      }
    }));
    // The first entry has no click target, the second one no arrow.
    if (position == 0) {
      // Positions from 2 onward keep both the arrow and the button.
      ViewUtilsKt.hide(button);
    } else {
      if (position == 1) {
        ViewUtilsKt.hide(arrow);
      }
    }

    int selected = ContextCompat.getColor(this.root.getContext(), ColorIds.colorSelected);
    int unselected = ContextCompat.getColor(this.root.getContext(), ColorIds.colorUnselected);
    // Only the last entry, the current directory, uses the selected color; all earlier entries get
    // the unselected color.
    if (isLast) {
      title.setTextColor(selected);
    } else {
      title.setTextColor(unselected);
    }
  }

  public final <T extends View> T findView(@IdRes int id) {
    T view = this.root.findViewById(id);
    Intrinsics.checkNotNullExpressionValue(view, "view.findViewById(id)");
    return view;
  }

}
