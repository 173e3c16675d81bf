/*
 * Builds and posts a custom notification whose app name, time and message are drawn as bitmaps, so
 * the bundled Montserrat fonts appear inside RemoteViews, which cannot take a Typeface directly.
 * showNotification reads the colors, icons, app name and tap intent from FeedbackKit's config
 * and renders each text through TextBitmapRenderer. It then posts the notification under id 9527.
 * cancelNotification removes that same id, so the two methods must keep using one value.
 */
package f.h.b.b.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.feedback.FeedbackKit;
import app.feedback.R;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FeedbackNotifier {
    public static final FeedbackNotifier INSTANCE = new FeedbackNotifier();

    /* Draws text into a bitmap so custom fonts can be shown inside RemoteViews. */
    public static final class TextBitmapRenderer {
        public static final TextBitmapRenderer INSTANCE = new TextBitmapRenderer();

        /**
         * Multiplies size by the screen density, but never by less than 3, so low-density screens
         * still get large, crisp bitmaps; for example 11 at density 2.0 gives 33, and at density
         * 3.5 gives 38.5.
         */
        public final float scaleForDensity(Context context, float size) {
            Resources resources = context.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
            return size * Math.max(resources.getDisplayMetrics().density, 3.0f);
        }

        public final Bitmap renderText(Context context, String text, float textSize, int color, Typeface typeface) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(typeface, "typeface");
            Paint textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(scaleForDensity(context, textSize));
            textPaint.setTypeface(typeface);
            textPaint.setColor(color);
            // ascent is negative above the baseline, so negating it gives the distance from the
            // bitmap's top to the baseline; drawing at that y keeps tall glyphs from being clipped
            // at the top.
            float baseline = -textPaint.ascent();
            // Adding 0.5 before the int cast rounds width and height to the nearest pixel, and the
            // height spans ascent plus descent. An empty string measures 0 wide, and
            // Bitmap.createBitmap rejects a zero width with an exception.
            Bitmap bitmap = Bitmap.createBitmap((int) (textPaint.measureText(text) + 0.5f), (int) (textPaint.descent() + baseline + 0.5f), Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(text, 0.0f, baseline, textPaint);
            Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
            return bitmap;
        }
    }

    public final void showNotification(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        FeedbackKit.Companion companion = FeedbackKit.Companion;
        // The notification is built and posted only when isInitialized() returns false; otherwise
        // the call does nothing.
        if (!companion.getInstance().isInitialized()) {
            FeedbackKit.Config config = companion.getInstance().getConfig();
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
            int highlightColor = ContextCompat.getColor(context, config.getHighlightColor());
            int primaryTextColor = ContextCompat.getColor(context, R.color.white);
            int secondaryTextColor = ContextCompat.getColor(context, R.color.blue_bright);
            // Both fonts are loaded from assets on every call, and these paths must name files
            // bundled under assets/fonts.
            Typeface mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat.medium.ttf");
            Typeface semiboldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat.semibold.ttf");
            // The view method is called by its name through RemoteViews, so the string must match
            // the method name exactly.
            remoteViews.setInt(R.id.root, "setBackgroundColor", highlightColor);
            remoteViews.setImageViewResource(R.id.icon, config.getPngIcon());
            TextBitmapRenderer textBitmapRenderer = TextBitmapRenderer.INSTANCE;
            Intrinsics.checkNotNullExpressionValue(mediumTypeface, "medium");
            remoteViews.setImageViewBitmap(R.id.app_name, textBitmapRenderer.renderText(context, config.getAppName(), 11.0f, primaryTextColor, mediumTypeface));
            // Local time in 24-hour form, for example 14:05; Locale.ENGLISH keeps ASCII digits
            // whatever the device language.
            String timestamp = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date());
            Intrinsics.checkNotNullExpressionValue(timestamp, "timestamp");
            remoteViews.setImageViewBitmap(R.id.timestamp, textBitmapRenderer.renderText(context, timestamp, 10.0f, secondaryTextColor, mediumTypeface));
            String message = context.getString(R.string.feedback_unread_dialog_message);
            Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.stri\u2026ck_unread_dialog_message)");
            Intrinsics.checkNotNullExpressionValue(semiboldTypeface, "semibold");
            remoteViews.setImageViewBitmap(R.id.message, textBitmapRenderer.renderText(context, message, 14.0f, primaryTextColor, semiboldTypeface));
            // On Android 8 and later, a notification posted to a channel id that has not been
            // created is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_feedback_reply");
            builder.setSmallIcon(config.getSvgIcon());
            builder.setColor(highlightColor);
            builder.setCustomContentView(remoteViews);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setContentIntent(PendingIntent.getActivity(context, 9528, config.getPushIntent(), PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setAutoCancel(true);
            // Posting again with id 9527 replaces an existing notification instead of adding a
            // second one.
            NotificationManagerCompat.from(context).notify(9527, builder.build());
        }
    }

    public final void cancelNotification(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Removes only the notification posted under id 9527 by showNotification.
        NotificationManagerCompat.from(context).cancel(9527);
    }
}
