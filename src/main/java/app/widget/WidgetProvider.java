/*
 * Runs the v1 recorder's home-screen widget. Every broadcast first calls register so the static
 * WidgetActions fields point at this provider; button actions then go to WidgetActions, and system
 * broadcasts go to the base class, which calls onUpdate, onEnabled or onDisabled. onUpdate reads
 * the recorder state and elapsed time from WidgetActions and rebuilds the whole RemoteViews each
 * time, so every redraw sets the visibility, label and PendingIntent of every button.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.dalvanix.voicerecorder.R;

import app.audio.util.MediaUtils;

/**
 * The home-screen widget of the v1 recorder. It points WidgetUpdater at itself, draws the state and
 * elapsed time that WidgetActions reads from the v1 RecorderService, and hands each button to
 * WidgetActions.
 */
public class WidgetProvider extends AppWidgetProvider {
    public static final String ACTION_START = "app.widget.action.START";
    public static final String ACTION_PAUSE = "app.widget.action.PAUSE";
    public static final String ACTION_RESUME = "app.widget.action.RESUME";
    public static final String ACTION_STOP = "app.widget.action.STOP";
    public static final String ACTION_OPEN = "app.widget.action.OPEN";

    /**
     * A helper for each provider instance; the component, intent and extra key it shares with
     * WidgetUpdater are static and are filled in by register.
     */
    public final WidgetActions actions = new WidgetActions();

    /** Sets the fields WidgetUpdater waits for, once per process. */
    public static void register(Context context) {
        // updateIntent doubles as the done flag: once it is set, later calls leave all three
        // static values as they are.
        if (WidgetActions.updateIntent != null) return;
        WidgetActions.widgetComponent = new ComponentName(context, WidgetProvider.class);
        WidgetActions.updateIntent = new Intent(context, WidgetProvider.class);
        WidgetActions.extraKey = "force_update";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called on every broadcast, so the statics are set however the process was started.
        register(context);
        String action = intent.getAction();
        if (ACTION_START.equals(action)) {
            actions.startRecording(context);
        } else if (ACTION_PAUSE.equals(action)) {
            actions.pauseRecording(context);
        } else if (ACTION_RESUME.equals(action)) {
            actions.resumeRecording(context);
        } else if (ACTION_STOP.equals(action)) {
            actions.stopRecording(context);
        } else if (ACTION_OPEN.equals(action)) {
            // The launch is logged first; if the package has no launcher intent, only the log
            // happens.
            actions.logLaunch(context);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        } else {
            // Any other action, including the system's update, enabled and disabled broadcasts,
            // goes to AppWidgetProvider, which calls the matching method below.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        register(context);
        // Values 1 and 2 show the pause and stop buttons; any other value counts as idle and shows
        // only the record button. Value 2 also switches the pause button's label and action: state
        // 2 shows the resume text and sends ACTION_RESUME, while state 1 shows the pause text and
        // sends ACTION_PAUSE.
        int state = actions.getRecorderState();
        boolean idle = state != 1 && state != 2;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_recorder);
        views.setTextViewText(R.id.widget_time, MediaUtils.formatDuration(actions.getElapsedTime()));
        views.setViewVisibility(R.id.widget_record, idle ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widget_pause, idle ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.widget_stop, idle ? View.GONE : View.VISIBLE);
        views.setTextViewText(R.id.widget_pause, context.getString(state == 2 ? R.string.widget_resume : R.string.widget_pause));
        views.setOnClickPendingIntent(R.id.widget_record, button(context, ACTION_START));
        views.setOnClickPendingIntent(R.id.widget_pause, button(context, state == 2 ? ACTION_RESUME : ACTION_PAUSE));
        views.setOnClickPendingIntent(R.id.widget_stop, button(context, ACTION_STOP));
        views.setOnClickPendingIntent(R.id.widget_time, button(context, ACTION_OPEN));
        // Every id the system passed gets the same views, so all placed copies of the widget show
        // the same state.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onEnabled(Context context) {
        actions.enableWidget(context);
    }

    @Override
    public void onDisabled(Context context) {
        actions.disableWidget(context);
    }

    /**
     * All buttons share request code 0, but intents with different actions stay separate
     * PendingIntents. FLAG_UPDATE_CURRENT reuses the existing one for the same action, and
     * FLAG_IMMUTABLE keeps the sender from changing its intent.
     */
    public static PendingIntent button(Context context, String action) {
        Intent intent = new Intent(context, WidgetProvider.class).setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
