/*
 * Keeps a single-choice row of labelled buttons inside a holder view, each tagged with a String
 * value. addButton creates a GroupButton whose click first highlights that value across the group
 * through selectValue, then calls the caller's callback with the value. selectValue walks the
 * buttons in insertion order and styles each one as selected only when its value matches. The
 * constructor empties the holder, so the holder's children are the buttons added through this
 * group.
 */
package app.category.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.model.AppUtilKt;
import app.model.ColorIds;
import app.model.DrawableIds;
import app.model.IconIds;
import app.model.LayoutIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashSet;
import java.util.Set;

public final class CategoryButtonGroup {

    public final ViewGroup holder;

    /**
     * LinkedHashSet keeps insertion order. GroupButton does not override equals, so two buttons
     * with the same value are both kept and both highlighted when that value is selected.
     */
    public final Set<GroupButton> buttons;

    public CategoryButtonGroup(@NotNull ViewGroup holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        this.holder = holder;
        this.buttons = new LinkedHashSet<>();
        // Clears any views already in the holder, so it only ends up holding buttons added here.
        this.holder.removeAllViews();
    }

    public final void addButton(@NotNull final String value, @StringRes int textResId, @NotNull final Function1<? super String, Unit> click) {
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(click, "click");
        Context context = this.holder.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "holder.context");
        // Bridges to Function1: invoke casts its argument to String and returns Unit, while handle
        // ignores the argument and uses the captured value.
        final class ClickHandler extends Lambda implements Function1 {

            public final void handle(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // The selection is updated before the callback runs, so the callback sees the new
                // highlight already applied.
                selectValue(value);
                click.invoke(value);
            }

            @Override
            public Object invoke(Object arg) {
                this.handle((String) arg);
                return Unit.INSTANCE;
            }

            public ClickHandler() {
                super(1);
            }
        }
        ClickHandler handler = new ClickHandler();
        final GroupButton button = new GroupButton(context, value, textResId, handler);
        this.buttons.add(button);
        // A new button is not styled by this class until selectValue runs, so at first it has
        // whatever look the layout defines.
        this.holder.addView(button);
    }

    public final void selectValue(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        for (GroupButton button : this.buttons) {
            button.applySelected(Intrinsics.areEqual(button.getValue(), value));
        }

    }

    public static final class GroupButton extends LinearLayout {

        @NotNull
        public final String value;
        @NotNull
        public final View root;
        @NotNull
        public final View button;
        @NotNull
        public final TextView label;

        @NotNull
        public final String getValue() {
            return this.value;
        }

        public final void applySelected(boolean selected) {
            this.button.setBackgroundResource(selected ? DrawableIds.drawableSelected : DrawableIds.drawableUnselected);
            this.label.setTextColor(AppUtilKt.getColor(selected ? ColorIds.colorSelected : ColorIds.colorUnselected));
        }

        public GroupButton(@NotNull Context context, @NotNull String value, @StringRes int textResId, @NotNull final Function1<? super String, Unit> click) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(value, "value");
            Intrinsics.checkNotNullParameter(click, "click");
            this.value = value;
            // Two-argument inflate with a non-null root attaches the layout to this view and
            // returns it, so root is the GroupButton itself.
            this.root = LayoutInflater.from(context).inflate(LayoutIds.groupButton, this);
            this.button = this.root.findViewById(IconIds.groupButton);
            this.button.setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Reports this button's own value to the handler supplied by the group.
                    click.invoke(GroupButton.this.getValue());
                }
            }));

            TextView label = this.root.findViewById(IconIds.groupButtonText);
            label.setText(context.getText(textResId));
            this.label = label;
        }
    }
}
