/*
 * A shared do-nothing callback returning Unit, used by setNegativeButtonDefault when mask bit 2
 * replaces the caller's callback.
 */
package app.category.picker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultNegativeNoOp extends Lambda implements Function0 {

		public static final DefaultNegativeNoOp INSTANCE = new DefaultNegativeNoOp();
		
		public DefaultNegativeNoOp() {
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
