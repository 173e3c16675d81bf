/*
 * Bus event posted on each ad time update; holds no fields.
 */
package ads.holder;

public final class AdRequestEvent {
    public AdRequestEvent(AdQueue queue, long time) {
    }
}
