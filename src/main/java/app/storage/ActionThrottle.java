/*
 * Drops repeated actions: a call that comes within the window after the last accepted time returns
 * true, and any other call stores the current time and returns false. Because the time starts at
 * 0, the first call passes.
 */
package app.storage;

public class ActionThrottle {
    public long lastActionTime;

    public boolean isDebounced() {
        long now = System.currentTimeMillis();
        long diff = Math.abs(now - lastActionTime);
        if (diff < 500) {
            return true;
        }

        lastActionTime = now;
        return false;
    }

    public boolean isDebouncedFor(long millis) {
        long now = System.currentTimeMillis();
        long diff = Math.abs(now - lastActionTime);
        if (diff < millis) {
            return true;
        }
        lastActionTime = now;
        return false;
    }
}
