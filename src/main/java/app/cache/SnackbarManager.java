/*
 * Keeps at most one shown snackbar (current) and one waiting snackbar (pending), each wrapped in
 * an Entry that weakly holds its Callback, and switches between them under one lock. show() queues
 * or refreshes a request and asks the current snackbar to dismiss. onDismissed() then clears
 * current and promotes pending through showNext(). Timeouts are delayed messages on a main-looper
 * Handler that use the Entry itself as the token, so they can be cancelled or rescheduled per
 * entry.
 */
package app.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

public class SnackbarManager {
    /**
     * Fallback delay in ms for any duration that is not positive, LENGTH_SHORT or
     * LENGTH_INDEFINITE, which includes LENGTH_LONG (0).
     */
    private static final int LONG_DURATION_MS = 2750;
    private static final int SHORT_DURATION_MS = 1500;
    public static volatile SnackbarManager snackbarManager;
    public Entry current;
    public Entry pending;
    /**
     * Guards current and pending; isCurrent and isPending read them without locking, and every
     * call to them shown here is made from inside this lock.
     */
    public final Object lock = new Object();
    /**
     * Runs on the main thread and handles only messages with what 0, each carrying the timed-out
     * Entry as obj.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what != 0) {
                return false;
            }
            handleTimeout((Entry) message.obj);
            return true;
        }
    });

    public interface Callback {
        void dismiss(int event);

        void show();
    }

    public static class Entry {
        /**
         * Weak, so a queued entry does not keep its snackbar alive; dismissEntry and showNext
         * treat a cleared reference as a snackbar that is gone.
         */
        public final WeakReference<Callback> callback;
        public int duration;

        public Entry(int duration, Callback callback) {
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        /**
         * Matches by identity against the live callback, so it returns false for a null argument
         * or once the reference is cleared.
         */
        public boolean isSnackbar(Callback callback) {
            return callback != null && this.callback.get() == callback;
        }
    }

    /**
     * Returns false when the callback is gone. show() uses that to promote the pending entry at
     * once instead of waiting for onDismissed. A timeout still queued for the entry is dropped.
     */
    public final boolean dismissEntry(Entry entry, int event) {
        Callback callback = entry.callback.get();
        if (callback != null) {
            this.handler.removeCallbacksAndMessages(entry);
            callback.dismiss(event);
            return true;
        }
        return false;
    }

    public static SnackbarManager getInstance() {
        if (snackbarManager == null) {
            snackbarManager = new SnackbarManager();
        }
        return snackbarManager;
    }

    public final void handleTimeout(Entry entry) {
        synchronized (this.lock) {
            // A message that fires for an entry no longer current or pending does nothing, because
            // that entry was replaced or cleared after its timeout was posted.
            if (this.current == entry || this.pending == entry) {
                dismissEntry(entry, Snackbar.Callback.DISMISS_EVENT_TIMEOUT);
            }
        }
    }

    public final boolean isCurrent(Callback callback) {
        Entry entry = this.current;
        return entry != null && entry.isSnackbar(callback);
    }

    public final boolean isPending(Callback callback) {
        Entry entry = this.pending;
        return entry != null && entry.isSnackbar(callback);
    }

    public final void scheduleTimeout(Entry entry) {
        int duration = entry.duration;
        // A duration of -2 never times out.
        if (duration == Snackbar.LENGTH_INDEFINITE) {
            return;
        }
        int delay = LONG_DURATION_MS;
        // Example: 4000 waits 4000 ms, LENGTH_SHORT (-1) waits 1500 ms, and LENGTH_LONG (0) keeps
        // 2750 ms.
        if (duration > 0) {
            delay = duration;
        } else if (duration == Snackbar.LENGTH_SHORT) {
            delay = SHORT_DURATION_MS;
        }
        // Drops any earlier timeout posted for this entry, so at most one is queued for it.
        this.handler.removeCallbacksAndMessages(entry);
        this.handler.sendMessageDelayed(Message.obtain(this.handler, 0, entry), delay);
    }

    public final void showNext() {
        Entry entry = this.pending;
        if (entry != null) {
            // Promotion empties pending; if the callback is already gone, current returns to null
            // so the next show() starts fresh.
            this.current = entry;
            this.pending = null;
            Callback callback = entry.callback.get();
            if (callback != null) {
                callback.show();
            } else {
                this.current = null;
            }
        }
    }

    public void cancelTimeout(Callback callback) {
        synchronized (this.lock) {
            if (isCurrent(callback)) {
                // Stops the auto-dismiss for the shown snackbar; restartTimeout or resumeTimeout
                // posts a new one.
                this.handler.removeCallbacksAndMessages(this.current);
            }
        }
    }

    public void dismiss(Callback callback, int event) {
        synchronized (this.lock) {
            if (isCurrent(callback)) {
                dismissEntry(this.current, event);
            } else if (isPending(callback)) {
                dismissEntry(this.pending, event);
            }
        }
    }

    public boolean isCurrentOrNext(Callback callback) {
        boolean queued;
        synchronized (this.lock) {
            queued = isCurrent(callback) || isPending(callback);
        }
        return queued;
    }

    public void onDismissed(Callback callback) {
        synchronized (this.lock) {
            if (isCurrent(callback)) {
                // Current is cleared before promotion so the pending entry can take its place; a
                // callback that is not current is ignored.
                this.current = null;
                if (this.pending != null) {
                    showNext();
                }
            }
        }
    }

    public void restartTimeout(Callback callback) {
        synchronized (this.lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(this.current);
            }
        }
    }

    public void resumeTimeout(Callback callback) {
        synchronized (this.lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(this.current);
            }
        }
    }

    public void show(int duration, Callback callback) {
        synchronized (this.lock) {
            if (isCurrent(callback)) {
                // Showing the current snackbar again only updates its duration and restarts its
                // timer from zero.
                this.current.duration = duration;
                this.handler.removeCallbacksAndMessages(this.current);
                scheduleTimeout(this.current);
                return;
            }
            if (isPending(callback)) {
                // A repeat request for the pending callback only updates its duration, while any
                // other callback replaces the pending entry outright.
                this.pending.duration = duration;
            } else {
                this.pending = new Entry(duration, callback);
            }
            Entry entry = this.current;
            // If the current snackbar is still alive, it is told to dismiss as consecutive and
            // pending waits for onDismissed; otherwise pending is promoted at once.
            if (entry != null && dismissEntry(entry, Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE)) {
                return;
            }
            this.current = null;
            showNext();
        }
    }
}
