/*
 * Fills an analytics event with device facts: manufacturer, screen aspect ratio, language,
 * time-zone offset and SDK level. SplashActivity.trackLaunch passes the shared stateless INSTANCE
 * to Analytics.logEvent on the first launch only, and that call reaches logDeviceInfo through
 * invoke with the event builder.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import android.os.Build;

import app.model.AppUtilKt;
import app.model.ViewUtilsKt;
import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Locale;

// Device information
public final class DeviceInfoLogger extends Lambda implements Function1 {
   public static final DeviceInfoLogger INSTANCE = new DeviceInfoLogger();

   public DeviceInfoLogger() {
      super(1);
   }

   public final void logDeviceInfo(Analytics.EventBuilder receiver) {
      receiver.putParam(Analytics.ParamKey.USER_DEVICE_MANUFACTURER, Build.MANUFACTURER);
      Analytics.ParamKey ratioKey = Analytics.ParamKey.USER_DEVICE_RATIO;

      String ratio;
      // The ratio is rounded to one decimal using the default locale, so 2.1666 becomes "2.2", or
      // "2,2" where a comma is the decimal mark. The text is then lowercased, and any exception
      // records "nan" instead.
      try {
         Object[] formatArgs = new Object[]{AppUtilKt.getScreenAspectRatio()};
         String format = "%.1f";
         String formatted = String.format(format, formatArgs);
         ratio = ViewUtilsKt.lower(formatted);
      } catch (Exception e) {
         ratio = "nan";
      }

      receiver.putParam(ratioKey, ratio);
      Analytics.ParamKey languageKey = Analytics.ParamKey.USER_LANGUAGE;

      String language;
      // The language code is lowercased, and any exception records "unknown", so the parameter is
      // always put.
      try {
         Locale locale = Locale.getDefault();
         language = locale.getLanguage();
         language = ViewUtilsKt.lower(language);
      } catch (Exception e) {
         language = "unknown";
      }

      receiver.putParam(languageKey, language);
      receiver.putParam(Analytics.ParamKey.USER_TIMEZONE, AppUtilKt.getTimeZoneOffsetHours());
      receiver.putParam(Analytics.ParamKey.USER_SDK_VERSION, Build.VERSION.SDK_INT);
   }

   @Override
   public Object invoke(Object builder) {
      // The cast throws ClassCastException if the argument is not an Analytics.EventBuilder.
      logDeviceInfo((Analytics.EventBuilder) builder);
      return Unit.INSTANCE;
   }
}
