/*
 * Shows one category as a selectable button with its name and record count, and reports clicks
 * through a callback given at construction. The constructor inflates the layout, fills the texts
 * and calls applySelected with the initial state. Later, updateSelection compares a chosen
 * category with this one and calls applySelected again. applySelected both restyles the button and
 * replaces its click listener, because the listener captures the selection state to decide which
 * category to report.
 */
package app.category.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvanix.voicerecorder.v2.data.model.Category;

import app.model.AppCore;
import app.model.AppUtilKt;
import app.model.ColorIds;
import app.model.DrawableIds;
import app.model.IconIds;
import app.model.LayoutIds;
import app.model.ResourceIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint({"ViewConstructor"})
public final class CategoryButton extends LinearLayout {

    public final View root;
    public final View button;
    public final TextView nameView;
    public final TextView countView;
    public final Category category;
    public final boolean cancellable;
    // Receives either this button's category or Category.UNCATEGORIZED, depending on cancellable
    // and on the selection state captured by the last applySelected call.
    public final Function1<Category, Unit> clicked;

    public CategoryButton(@NotNull Context context, @NotNull Category category,
                          boolean initial, boolean cancellable,
                          @NotNull Function1<? super Category, Unit> clicked) {

        super(context);

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(clicked, "clicked");
        this.category = category;
        this.cancellable = cancellable;
        this.clicked = (Function1) clicked;
        // With attachToRoot true, inflate returns this view, so root is the CategoryButton itself.
        View view = LayoutInflater.from(context).inflate(LayoutIds.categoryButton, this, true);


        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(cont…_button, this, true\n    )");
        this.root = view;
        View button = this.root.findViewById(IconIds.categoryButton);
        Intrinsics.checkNotNullExpressionValue(button, "view.findViewById(R.id.category_button)");
        this.button = button;

        View nameView = this.root.findViewById(IconIds.categoryName);
        Intrinsics.checkNotNullExpressionValue(nameView, "view.findViewById(R.id.category_name)");
        this.nameView = (TextView) nameView;

        View countView = this.root.findViewById(IconIds.categoryCount);
        Intrinsics.checkNotNullExpressionValue(countView, "view.findViewById(R.id.category_count)");
        this.countView = (TextView) countView;

        this.setBackgroundColor(AppUtilKt.getColor(ColorIds.colorBackground));
        this.nameView.setText((CharSequence) category.getName());


        // Counts this category's records through the app's storage once, at construction; nothing
        // in this class updates the count text afterwards.
        int count = AppCore.companion.getStorage().getRecords().countRecords(category);
        // The count is the single argument to the ResourceIds.categoryCount format string; for
        // example, 3 records pass 3 into it.
        this.countView.setText((CharSequence) context.getString(ResourceIds.categoryCount, new Object[]{count}));
        this.applySelected(initial);
    }

    public static final boolean isCancellable(CategoryButton button) {
        return button.cancellable;
    }

    public static final Function1 getClicked(CategoryButton button) {
        return button.clicked;
    }

    public static final Category getCategory(CategoryButton button) {
        return button.category;
    }

    // A null or different category gives false, so when every button gets the same call, only
    // buttons whose category equals it are highlighted.
    public final void updateSelection(@Nullable Category category) {
        this.applySelected(Intrinsics.areEqual(this.category, category));
    }

    // Reinstalls the click listener with selected captured, so the listener's behavior matches the
    // most recently applied state.
    public final void applySelected(final boolean selected) {
        this.button.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View view) {
                Category category;
                Function1 callback = getClicked(CategoryButton.this);
                // Clicking the chosen category again clears it when cancellable.
                if (isCancellable(CategoryButton.this) && selected) {
                    category = Category.UNCATEGORIZED;
                } else {
                    category = getCategory(CategoryButton.this);
                }

                Intrinsics.checkNotNullExpressionValue(category, "if (cancellable && chose…CATEGORIZED else category");
                callback.invoke(category);
            }
        }));
        // The background drawable and both text colors switch together between the selected and
        // unselected resources.
        this.button.setBackgroundResource(selected ? DrawableIds.drawableSelected : DrawableIds.drawableUnselected);
        int color = AppUtilKt.getColor(selected ? ColorIds.colorSelected : ColorIds.colorUnselected);
        this.nameView.setTextColor(color);
        this.countView.setTextColor(color);
    }
}
