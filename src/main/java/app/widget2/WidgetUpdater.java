/*
 * Broadcasts APPWIDGET_UPDATE to every placed instance of the widget, using the component and
 * template intent stored on RecorderWidget.Companion. requestUpdate adds the companion's extra key
 * set to true, and refresh adds no extras. Nothing is sent until both component and intent are
 * set.
 */
package app.widget2;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class WidgetUpdater {

  public static void requestUpdate(Context context) {
    Bundle extras = new Bundle();
    extras.putBoolean(RecorderWidget.Companion.getExtraKey(), true);
    updateWidgets(context, extras);
  }

  public static void refresh(Context context) {
    updateWidgets(context, null);
  }

  public static void updateWidgets(Context context, Bundle params) {
    ComponentName componentName = RecorderWidget.Companion.getComponentName();
    Intent intent = RecorderWidget.Companion.getIntent();
    if (componentName != null && intent != null) {
      // A copy, so extras added here don't stay on the shared intent for later calls.
      intent = new Intent(intent);
      intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
      if (params != null) {
        intent.putExtras(params);
      }

      // The id array can be empty when no widget is placed. The broadcast is still sent.
      int[] widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
      context.sendBroadcast(intent);
    }

  }
}
