/*
 * Shows toasts while suppressing repeats. show() drops a message equal to the last one if it comes
 * within that message's display time (2000 ms short, 3500 ms long). Otherwise it records the
 * message and posts a task to the main thread. That task cancels every toast this instance has
 * shown, clears the list and shows the new toast, so each new toast replaces earlier ones.
 */
package app.category.picker;

import android.content.Context;
import android.widget.Toast;

import app.model.AppCore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Toaster {

	public String lastMessage;
	
	public long lastShownTime;
	
	public long duration;
	
	/**
	 * A copy-on-write list lets the posted task iterate and modify it without
	 * concurrent-modification errors.
	 */
	public final CopyOnWriteArrayList<Toast> activeToasts;
	
	public Toaster() {
		super();
		this.activeToasts = new CopyOnWriteArrayList<Toast>();
	}

	public static final CopyOnWriteArrayList getActiveToasts(Toaster toaster) {
		return toaster.activeToasts;
	}
	
	public final void showResource(final Context context, int messageRes, boolean shortDuration) {
		String message = context.getString(messageRes);
		show(context, message, shortDuration);
	}

	// Bit 4 of the mask selects the default (long) duration
	public static void showResourceWithDefaults(Toaster toaster, Context context, int messageRes, boolean shortDuration, int mask, Object marker) {
		// For example, mask 4 forces a long toast whatever shortDuration was passed.
		if(((mask & 0x4) != 0)) {
			shortDuration = false;
		}
		
		toaster.showResource(context, messageRes, shortDuration);
	}

	public final void show(final Context context, final String message, final boolean shortDuration) {
		long currentTime = System.currentTimeMillis();
		
		// Skip the same message while its previous toast is still on screen
		if(Intrinsics.areEqual(message, this.lastMessage) && Math.abs(currentTime - this.lastShownTime) < this.duration) {
			return;
		}
		
		this.lastMessage = message;
		this.lastShownTime = currentTime;
		this.duration = shortDuration ? 2000L : 3500L;
		
		final class ShowToast extends Lambda implements Function0 {

			ShowToast() {
				super(0);
			}

			public final void run() {
				Iterator iterator = getActiveToasts(Toaster.this).iterator();
				while(iterator.hasNext()) {
					((Toast)iterator.next()).cancel();
				}
				getActiveToasts(Toaster.this).clear();
				int length = !shortDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, message, length);
				toast.show();
				Toaster.getActiveToasts(Toaster.this).add(toast);
			}
			
			@Override
			public Object invoke() {
				run();
				return Unit.INSTANCE;
			}
		}
		
		// The toast work runs later on the main thread, so show() can be called from any thread.
		AppCore.companion.getMainThreadRunner().post(new ShowToast());
	}
}
