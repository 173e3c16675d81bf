/*
 * Collects a dialog's title, message, button labels, callbacks and cancelability through chained
 * setters. show() then inflates a custom layout, displays it in an AlertDialog and fills in its
 * views. Title and message are required, but both are checked only after the dialog is on screen,
 * so a missing one throws while it is already showing. Each button dismisses the dialog before
 * running its callback, and the cancel callback runs only when the dialog is cancelled, not on a
 * button tap.
 */
package app.category.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.model.IconIds;
import app.model.LayoutIds;
import app.model.ResourceIds;
import app.model.ViewUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogBuilder {

	public final Context context;

	/**
	 * Null means no message was set, which makes show() throw.
	 */
	public String message;

	/**
	 * Zero means no title was set, which makes show() throw.
	 */
	public int titleRes;

	/**
	 * Defaults to the ok string, so the positive button always has a label.
	 */
	public int positiveRes;

	/**
	 * Zero hides the negative button entirely.
	 */
	public int negativeRes;

	public Function0<Unit> positiveCallback;

	public Function0<Unit> negativeCallback;

	/**
	 * When true, back or an outside touch cancels the dialog and runs cancelCallback.
	 */
	public boolean cancelable;

	public Function0<Unit> cancelCallback;

	public DialogBuilder(Context context) {
		super();
		this.context = context;
		this.positiveRes = ResourceIds.ok;
		this.cancelable = true;
		this.cancelCallback = CancelNoOp.INSTANCE;
		this.negativeCallback = NegativeNoOp.INSTANCE;
		this.positiveCallback = PositiveNoOp.INSTANCE;
	}

	public static final Function0<Unit> getNegativeCallback(DialogBuilder dialogBuilder) {
		return dialogBuilder.negativeCallback;
	}

	public static final Function0<Unit> getCancelCallback(DialogBuilder dialogBuilder) {
		return dialogBuilder.cancelCallback;
	}

	public static final Function0<Unit> getPositiveCallback(DialogBuilder dialogBuilder) {
		return dialogBuilder.positiveCallback;
	}

	public final DialogBuilder setTitle(int resourceId) {
		this.titleRes = resourceId;
		return this;
	}
	
	public final DialogBuilder setMessage(int resourceId) {
		// The string is resolved at once with the builder's context, not when the dialog is shown.
		this.message = this.context.getString(resourceId);
		return this;
	}

	public final DialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}
	
	public final DialogBuilder setNegativeButton(int resourceId, Function0<Unit> callback) {
		this.negativeRes = resourceId;
		this.negativeCallback = callback;
		return this;
	}

    public final DialogBuilder setPositiveButton(int resourceId, Function0<Unit> callback) {
        this.positiveRes = resourceId;
        this.positiveCallback = callback;
        return this;
    }
	
	public final DialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	public final void show() {
		final View view = LayoutInflater.from(this.context).inflate(LayoutIds.dialog, null);
		// show() is called here, before any checks, so the dialog is visible while its views are
		// still empty.
		final AlertDialog dialog = new AlertDialog.Builder(this.context)
			.setCancelable(this.cancelable)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public final void onCancel(DialogInterface dialogInterface) {
					DialogBuilder.getCancelCallback(DialogBuilder.this).invoke();
				}
			})
			.setView(view).show();
		if (this.titleRes == 0) {
			throw new IllegalStateException("dialog must have a title");
		} else {
			TextView titleView = view.findViewById(IconIds.dialog_title);
			titleView.setText(this.context.getString(this.titleRes));
			if (this.message == null) {
				throw new IllegalStateException("dialog must have a message");
			} else {
				TextView messageView = view.findViewById(IconIds.dialog_message);
				messageView.setText(this.message);
				View negativeView = view.findViewById(IconIds.dialogCancel);
				TextView cancelView = view.findViewById(IconIds.dialog_negative_text);
				// A zero label hides the button and leaves its click listener unset.
				if (this.negativeRes == 0) {
					ViewUtilsKt.hide(negativeView);
				} else {
					cancelView.setText(this.context.getString(this.negativeRes));
					ViewUtilsKt.show(negativeView);
					negativeView.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public final void onClick(View clicked) {
								// dismiss() does not trigger the cancel listener, so only this
								// button's callback runs.
								dialog.dismiss();
								DialogBuilder.getNegativeCallback(DialogBuilder.this).invoke();
							}
						});
				} 
				TextView confirmButton = view.findViewById(IconIds.dialog_positive_text);
				confirmButton.setText(this.context.getString(this.positiveRes));
				view.findViewById(IconIds.dialog_positive).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public final void onClick(View clicked) {
							dialog.dismiss();
							DialogBuilder.getPositiveCallback(DialogBuilder.this).invoke();
						}
					});
			}
		}
	}

	// Bit 2 of the mask selects the default no-op callback
	public static DialogBuilder setNegativeButtonDefault(DialogBuilder dialogBuilder, int resourceId, Function0 callback, int mask, Object marker) {
		// For example, mask 2 discards the passed callback and uses a no-op, while the label is
		// still applied.
		if((mask & 2) != 0)
		callback = DefaultNegativeNoOp.INSTANCE;
		dialogBuilder.setNegativeButton(resourceId, callback);
		return dialogBuilder;
	}
}
