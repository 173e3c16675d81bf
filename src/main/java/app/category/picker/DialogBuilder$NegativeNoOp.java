package app.category.picker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared stateless default negative callback. invoke() does nothing and returns Unit.
 */
public final class DialogBuilder$NegativeNoOp extends Lambda implements Function0 {

		public static final DialogBuilder$NegativeNoOp INSTANCE = new DialogBuilder$NegativeNoOp();

		public DialogBuilder$NegativeNoOp() {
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
