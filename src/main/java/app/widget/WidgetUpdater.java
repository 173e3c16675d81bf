/*
 * Broadcasts ACTION_APPWIDGET_UPDATE to every widget instance of WidgetActions.widgetComponent,
 * using a copy of WidgetActions.updateIntent. forceUpdate adds a true boolean under
 * WidgetActions.extraKey, while updateWidgets sends no extras.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class WidgetUpdater {

    public static void forceUpdate(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(WidgetActions.extraKey, true);
        sendUpdate(context, bundle);
    }

    public static void sendUpdate(Context context, Bundle bundle) {
        ComponentName widgetComponent = WidgetActions.widgetComponent;
        Intent updateIntent = WidgetActions.updateIntent;
        // Nothing is sent until both shared fields are set.
        if (widgetComponent == null || updateIntent == null) {
            return;
        }
        // A copy, so extras added here don't stay on the shared intent for later calls.
        updateIntent = new Intent(updateIntent);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        if (bundle != null) {
            updateIntent.putExtras(bundle);
        }
        // The widget IDs are looked up again on each call, so instances added or removed since the
        // last update are covered.
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(widgetComponent));
        context.sendBroadcast(updateIntent);
    }

    public static void updateWidgets(Context context) {
        sendUpdate(context, null);
    }
}
