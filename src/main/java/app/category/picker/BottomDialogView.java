/*
 * Builds a full-screen bottom dialog from an inflated layout and keeps references to its headline,
 * message, action button with spinner, and close control. A caller must call attachTo with a
 * holder before show or detach, because both throw IllegalStateException while the attached flag
 * is false. The headline and message setters keep the String field and the TextView in step. The
 * inner ButtonSection and CloseSection put click callbacks on the button and close views. The root
 * is passed to ViewUtilsKt.hide in the constructor, and show later reveals it and fades in the
 * mask view.
 */
package app.category.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.ColorIds;
import app.model.IconIds;
import app.model.LayoutIds;
import app.model.ViewUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BottomDialogView extends LinearLayout {

    public final View root;
    public final View maskView;
    public final TextView headlineView;
    public final TextView messageView;
    public final View buttonView;
    public final TextView buttonText;
    public final View buttonSpinner;
    public final View closeView;
    public final TextView closeText;
    public String headline;
    public String message;
    public final ButtonSection button;
    public final CloseSection close;
    /**
     * Only attachTo sets this to true, and show and detach both check it before touching the root.
     */
    public boolean attached;


    public BottomDialogView(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");

        // With attachToRoot true, inflate returns this view itself, so root and this are the same
        // object and each lookup below searches the inflated children.
        root = LayoutInflater.from(context).inflate(LayoutIds.bottomDialog, this, true);
        View maskView = this.root.findViewById(IconIds.bottomDialogMask);
        Intrinsics.checkNotNullExpressionValue(maskView, "root.findViewById(R.id.bottom_dialog_mask)");
        this.maskView = maskView;
        View headlineView = this.root.findViewById(IconIds.bottomDialogHeadline);
        Intrinsics.checkNotNullExpressionValue(headlineView, "root.findViewById(R.id.bottom_dialog_headline)");
        this.headlineView = (TextView) headlineView;

        View messageView = this.root.findViewById(IconIds.bottomDialogMessage);
        Intrinsics.checkNotNullExpressionValue(messageView, "root.findViewById(R.id.bottom_dialog_message)");
        this.messageView = (TextView) messageView;

        View buttonView = this.root.findViewById(IconIds.bottomDialogButton);
        Intrinsics.checkNotNullExpressionValue(buttonView, "root.findViewById(R.id.bottom_dialog_button)");
        this.buttonView = buttonView;
        View buttonText = this.root.findViewById(IconIds.bottomDialogButtonText);
        Intrinsics.checkNotNullExpressionValue(buttonText, "root.findViewById(R.id.bottom_dialog_button_text)");
        this.buttonText = (TextView) buttonText;


        View buttonSpinner = this.root.findViewById(IconIds.bottomDialogButtonSpin);
        Intrinsics.checkNotNullExpressionValue(buttonSpinner, "root.findViewById(R.id.bottom_dialog_button_spin)");
        this.buttonSpinner = buttonSpinner;


        View closeView = this.root.findViewById(IconIds.bottomDialogClose);
        Intrinsics.checkNotNullExpressionValue(closeView, "root.findViewById(R.id.bottom_dialog_close)");
        this.closeView = closeView;
        View closeText = this.root.findViewById(IconIds.bottomDialogCloseText);
        Intrinsics.checkNotNullExpressionValue(closeText, "root.findViewById(R.id.bottom_dialog_close_text)");
        this.closeText = (TextView) closeText;
        // Both strings start empty so getHeadline and getMessage never return null before a setter
        // runs; until then the TextViews keep whatever text the layout gives them.
        this.headline = "";
        this.message = "";
        this.button = new ButtonSection();
        this.close = new CloseSection();
        this.setBackgroundColor(ContextCompat.getColor(context, ColorIds.colorBackground));
        // MATCH_PARENT in both directions makes the dialog fill its holder once it is added there.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Intrinsics.checkNotNullExpressionValue(this.root, "root");
        // The root goes through ViewUtilsKt.hide here, so nothing of the dialog appears until show
        // is called.
        ViewUtilsKt.hide(this.root);
        this.attached = false;
    }

    /**
     * These static accessors let ButtonSection and CloseSection reach the views of a given dialog
     * through an explicit argument.
     */
    public static final TextView getButtonText(BottomDialogView dialog) {
        return dialog.buttonText;
    }

    public static final View getButtonSpinner(BottomDialogView dialog) {
        return dialog.buttonSpinner;
    }

    public static final TextView getCloseText(BottomDialogView dialog) {
        return dialog.closeText;
    }

    public static final View getButtonView(BottomDialogView dialog) {
        return dialog.buttonView;
    }

    public static final View getCloseView(BottomDialogView dialog) {
        return dialog.closeView;
    }

    /**
     * Sets the flag before handing the holder and this view to ViewUtilsKt.single, so a later show
     * or detach passes its check.
     */
    public final void attachTo(@NotNull ViewGroup holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        this.attached = true;
        ViewUtilsKt.single(holder, this);
    }

    /**
     * Throws if attachTo never ran. Otherwise it only hides the root and leaves both the view in
     * its holder and the flag set, so show can be called again.
     */
    public final void detach() {
        if (!this.attached) {
            throw new IllegalStateException("forget to attach your dialog?");
        } else {
            View root = this.root;
            Intrinsics.checkNotNullExpressionValue(root, "root");
            ViewUtilsKt.hide(root);
        }
    }

    @NotNull
    public final CloseSection getClose() {
        return this.close;
    }

    @NotNull
    public final String getMessage() {
        return this.message;
    }

    @NotNull
    public final ButtonSection getButton() {
        return this.button;
    }

    @NotNull
    public final String getHeadline() {
        return this.headline;
    }

    /**
     * Stores the value and pushes it to the TextView in one step, so getMessage and the displayed
     * text agree.
     */
    public final void setMessage(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.message = value;
        this.messageView.setText(value);
    }

    public final void setHeadline(@NotNull String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.headline = value;
        this.headlineView.setText(value);
    }

    /**
     * Throws IllegalStateException unless attachTo ran first; otherwise it shows the root before
     * fading in the mask.
     */
    public final void show() {
        if (!this.attached) {
            throw new IllegalStateException("forget to attach your dialog?");
        } else {
            View root = this.root;
            Intrinsics.checkNotNullExpressionValue(root, "root");
            ViewUtilsKt.show(root);
            // The default alpha, duration and completion.
            ViewUtilsKt.fadeIn(this.maskView, 1.0F, 300L, NoOpAction.INSTANCE);
        }
    }

    /**
     * Drives the close control. Each setAction call replaces the click listener, so only the
     * latest action runs, and setText changes the label.
     */
    public final class CloseSection {

        public Function0<Unit> action;

        /**
         * The listener calls the captured value directly, so the stored action field is not read
         * on click.
         */
        public final void setAction(@NotNull final Function0<Unit> value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this.action = value;
            getCloseView(BottomDialogView.this).setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ((Function0) value).invoke();
                }
            }));
        }

        public final void setText(@NotNull String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            getCloseText(BottomDialogView.this).setText(value);
        }

    }

    /**
     * Follows the same pattern as CloseSection for the main button, but a click is dropped unless
     * the spinner's visibility is GONE; VISIBLE and INVISIBLE both block the action.
     */
    public final class ButtonSection {
        public Function0<Unit> action;

        public ButtonSection() {
            // The default no-op action is read but never stored.
            NoOpAction initial = NoOpAction.INSTANCE;
        }

        public final void setAction(@NotNull final Function0<Unit> value) {
            Intrinsics.checkNotNullParameter(value, "value");
            this.action = value;
            BottomDialogView.getButtonView(BottomDialogView.this).setOnClickListener((OnClickListener) (new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Ignore clicks while the spinner is showing.
                    if (BottomDialogView.getButtonSpinner(BottomDialogView.this).getVisibility() == View.GONE) {
                        ((Function0) value).invoke();
                    }
                }
            }));
        }

        public final void setText(@NotNull String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            getButtonText(BottomDialogView.this).setText(value);
        }

    }
}
