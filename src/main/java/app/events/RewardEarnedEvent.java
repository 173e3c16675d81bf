package app.events;

/**
 * A rewarded ad granted its reward; the main screen stores when.
 */
public class RewardEarnedEvent {
}
