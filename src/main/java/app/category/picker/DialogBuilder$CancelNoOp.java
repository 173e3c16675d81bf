package app.category.picker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared stateless default cancel callback. invoke() does nothing and returns Unit.
 */
public final class DialogBuilder$CancelNoOp extends Lambda implements Function0 {

		public static final DialogBuilder$CancelNoOp INSTANCE = new DialogBuilder$CancelNoOp();
		
		public DialogBuilder$CancelNoOp() {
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
