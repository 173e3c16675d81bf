/*
 * Common ad slot contract; consumed marks a slot as shown or failed, so AdPool skips it and later
 * removes it.
 */
package app.ads;

public abstract class AdSlot {
    public boolean consumed = false;

    public abstract boolean isExpired();
    public abstract boolean isReady();
    public abstract void show();

    public boolean getConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }
}
