/*
 * Event posted on the default EventBus when a holder's ad reports a click, impression or close.
 */
package ads.holder;

public final class AdEvent {
    public final Action action;

    public AdEvent(AdHolder holder, Action action) {
        this.action = action;
    }

    public final Action getAction() {
        return this.action;
    }

    public enum Action {
        CLICK, IMPRESSION, CLOSE
    }
}
