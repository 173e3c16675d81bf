/*
 * A shared do-nothing callback returning Unit, used as DialogBuilder's initial negative callback.
 */
package app.category.picker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NegativeNoOp extends Lambda implements Function0 {

		public static final NegativeNoOp INSTANCE = new NegativeNoOp();

		public NegativeNoOp() {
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
