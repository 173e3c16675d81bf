/*
 * A shared do-nothing callback returning Unit, used by DialogBuilder as its default cancel
 * callback.
 */
package app.category.picker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CancelNoOp extends Lambda implements Function0 {

		public static final CancelNoOp INSTANCE = new CancelNoOp();
		
		public CancelNoOp() {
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
