/*
 * Runs the v2 recorder's home-screen widget the same way the v1 provider does, but it works
 * through RecorderWidget and its companion object. Each broadcast calls register first, so the
 * companion's component, intent and extra key point at this provider. Button actions go to a new
 * RecorderWidget, and system broadcasts go to the base class. onUpdate calls onWidgetUpdate before
 * it reads the state and elapsed time, then rebuilds every button's visibility, label and
 * PendingIntent.
 */
package app.widget2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.dalvanix.voicerecorder.R;

import app.model.AppUtilKt;

/**
 * The home-screen widget of the v2 recorder. It points WidgetUpdater at itself, draws the state and
 * elapsed time that RecorderWidget reads from the v2 RecorderService, and hands each button to
 * RecorderWidget.
 */
public class RecorderWidgetProvider extends AppWidgetProvider {
    public static final String ACTION_START = "app.widget2.action.START";
    public static final String ACTION_PAUSE = "app.widget2.action.PAUSE";
    public static final String ACTION_RESUME = "app.widget2.action.RESUME";
    public static final String ACTION_STOP = "app.widget2.action.STOP";
    public static final String ACTION_OPEN = "app.widget2.action.OPEN";

    /** Sets the fields WidgetUpdater waits for, once per process. */
    public static void register(Context context) {
        // The companion's intent is the done flag: once it is set, later calls leave all three
        // values unchanged.
        if (RecorderWidget.Companion.getIntent() != null) return;
        RecorderWidget.Companion.setComponentName(new ComponentName(context, RecorderWidgetProvider.class));
        RecorderWidget.Companion.setIntent(new Intent(context, RecorderWidgetProvider.class));
        RecorderWidget.Companion.setExtraKey("force_update");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called on every broadcast, so the companion is filled in however the process was
        // started.
        register(context);
        String action = intent.getAction();
        // A fresh RecorderWidget is made for each broadcast, so no instance state survives from
        // one click to the next.
        RecorderWidget widget = new RecorderWidget();
        if (ACTION_START.equals(action)) {
            widget.onStartClick(context);
        } else if (ACTION_PAUSE.equals(action)) {
            widget.onPauseClick(context);
        } else if (ACTION_RESUME.equals(action)) {
            widget.onResumeClick(context);
        } else if (ACTION_STOP.equals(action)) {
            widget.onStopClick(context);
        } else if (ACTION_OPEN.equals(action)) {
            // Unlike the v1 widget, nothing is logged before the launch; if the package has no
            // launcher intent, the click does nothing.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
        } else {
            // The system's update, enabled and disabled broadcasts reach the methods below through
            // AppWidgetProvider.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        register(context);
        RecorderWidget widget = new RecorderWidget();
        // onWidgetUpdate runs before the state and time are read, so the drawn values reflect
        // whatever it has done.
        widget.onWidgetUpdate();
        int state = widget.getRecorderState();
        // Values 1 and 2 show pause and stop; any other value is drawn as idle with only the
        // record button. State 2 gives the resume text and ACTION_RESUME, and state 1 gives the
        // pause text and ACTION_PAUSE.
        boolean idle = state != 1 && state != 2;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_recorder);
        views.setTextViewText(R.id.widget_time, AppUtilKt.formatDuration(widget.getElapsedTime()));
        views.setViewVisibility(R.id.widget_record, idle ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.widget_pause, idle ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.widget_stop, idle ? View.GONE : View.VISIBLE);
        views.setTextViewText(R.id.widget_pause, context.getString(state == 2 ? R.string.widget_resume : R.string.widget_pause));
        views.setOnClickPendingIntent(R.id.widget_record, button(context, ACTION_START));
        views.setOnClickPendingIntent(R.id.widget_pause, button(context, state == 2 ? ACTION_RESUME : ACTION_PAUSE));
        views.setOnClickPendingIntent(R.id.widget_stop, button(context, ACTION_STOP));
        views.setOnClickPendingIntent(R.id.widget_time, button(context, ACTION_OPEN));
        // All widget ids passed in get the same views.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onEnabled(Context context) {
        // Enable and disable each use a throwaway RecorderWidget; the context is not passed on.
        new RecorderWidget().onWidgetEnabled();
    }

    @Override
    public void onDisabled(Context context) {
        new RecorderWidget().onWidgetDisabled();
    }

    /**
     * Intents that differ only in action are kept as separate PendingIntents even though all of
     * them use request code 0.
     */
    public static PendingIntent button(Context context, String action) {
        Intent intent = new Intent(context, RecorderWidgetProvider.class).setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
