package app.category.picker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared stateless default dismiss callback. invoke() does nothing and returns Unit.
 */
public final class ActionPopup$Builder$DismissNoOp extends Lambda implements Function0 {

	public static final ActionPopup$Builder$DismissNoOp INSTANCE = new ActionPopup$Builder$DismissNoOp();
	
	public ActionPopup$Builder$DismissNoOp() {
		super(0);
	}

	public final void noop() {
	}

	@Override
	public Object invoke() {
		noop();
		return Unit.INSTANCE;
	}
}
