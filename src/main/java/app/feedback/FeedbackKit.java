/*
 * Sets up and holds a process-wide feedback component. The Builder's constructor opens the
 * greenDAO database "lib_feedback_db" and creates the reply notification channel. build checks the
 * required settings, wires the config, network client and manager into a new instance published
 * through Companion, seeds two system messages into an empty store and asks for a Firebase token.
 * Callers then reach the instance through Companion.getInstance to open the conversation screen,
 * show a confirmation dialog or sync the unread count. Any getter or Companion.getInstance call
 * made before build throws UninitializedPropertyAccessException.
 */
package app.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.feedback.model.UnreadCountEvent;
import app.feedback.net.FeedbackClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mivelor.lib.feedback.data.DaoMaster;
import com.mivelor.lib.feedback.data.DaoSession;
import com.mivelor.lib.feedback.data.DatabaseOpener;
import com.mivelor.lib.feedback.data.Feedback;
import com.mivelor.lib.feedback.data.Source;
import com.mivelor.lib.feedback.ui.ConversationActivity;

import kotlin.UninitializedPropertyAccessException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.database.Database;

import java.util.Date;

public final class FeedbackKit {

    /**
     * Collects the settings for one FeedbackKit. Constructing it already creates the database
     * tables and the notification channel, so those side effects happen even if build later
     * throws.
     */
    public static final class Builder {

        private final DaoSession database;
        private final String defaultTitle;
        private final String defaultMessage;

        private int highlightColor;
        /**
         * Not checked by build; whatever value it holds, 0 by default, goes into Config.
         */
        private int statusColor;
        private int pngIcon;
        private int svgIcon;
        private Theme theme;
        private String appId;
        private String appName;
        private String appVersion;
        private Intent pushIntent;

        public Builder(Context context) {
            // Both strings are read now, while a Context is at hand, because build takes no
            // Context but still needs them for the seed messages.
            String title = context.getString(R.string.lib_feedback_default_1);
            this.defaultTitle = title;
            String message = context.getString(R.string.lib_feedback_default_2);
            this.defaultMessage = message;
            DatabaseOpener helper = new DatabaseOpener(context, "lib_feedback_db");
            Database db = helper.getWritableDb();
            // Passing true creates only the tables that are missing, so reopening keeps existing
            // rows.
            DaoMaster.createAllTables(db, true);
            DaoSession session = new DaoMaster(db).newSession();
            this.database = session;
            createNotificationChannel(context);
        }

        public final Builder setHighlightColor(int color) {
            this.highlightColor = color;
            return this;
        }

        public final Builder setPngIcon(int id) {
            this.pngIcon = id;
            return this;
        }

        public final Builder setSvgIcon(int id) {
            this.svgIcon = id;
            return this;
        }

        public final Builder setTheme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public final Builder setAppId(String id) {
            this.appId = id;
            return this;
        }

        public final Builder setAppName(String name) {
            this.appName = name;
            return this;
        }

        public final Builder setAppVersion(String version) {
            this.appVersion = version;
            return this;
        }

        public final Builder setPushIntent(Intent intent) {
            this.pushIntent = intent;
            return this;
        }

        /**
         * Fields are checked in the order below, so only the first missing one is reported, and a
         * resource id of 0 counts as missing. Each call creates and publishes a new instance,
         * replacing any earlier one in Companion.
         */
        public final FeedbackKit build() {
            if (highlightColor == 0) throw new IllegalStateException("missing highlight color");
            if (pngIcon == 0) throw new IllegalStateException("missing png icon");
            if (svgIcon == 0) throw new IllegalStateException("missing svg icon");
            if (theme == null) throw new IllegalStateException("missing theme");
            if (appId == null) throw new IllegalStateException("missing app id");
            if (appName == null) throw new IllegalStateException("missing app name");
            if (appVersion == null) throw new IllegalStateException("missing app version");
            if (pushIntent == null) throw new IllegalStateException("missing push intent");

            FeedbackKit controller = new FeedbackKit();
            controller.setDatabase(database);
            controller.setConfig(new Config(highlightColor, statusColor, pngIcon, svgIcon,
                    theme, appId, appName, appVersion, pushIntent));
            // getConfig works here only because setConfig ran on the line above; reordering the
            // two would throw UninitializedPropertyAccessException.
            controller.setRemote(new FeedbackClient(controller.getConfig()));
            // The instance is published before the manager is attached and before the store is
            // read. From here on, build goes through Companion.getInstance rather than the local
            // variable.
            Companion.setInstance(controller);
            Companion.getInstance().setController(new FeedbackManager());

            FeedbackManager.LocalStore store = Companion.getInstance().getController().getStore();
            // Seeding happens only when the store is empty, so a repeated build adds no
            // duplicates. The title gets Date(0) and the message Date(1), which gives the title
            // the earlier timestamp.
            if (store.loadAll().length == 0) {
                store.save(new Feedback(0, Source.SYSTEM, defaultTitle,
                        new Date(0), 0, true, true, 0L));
                store.save(new Feedback(0, Source.SYSTEM, defaultMessage,
                        new Date(1), 1, true, true, 0L));
            }
            // Requests a Firebase token only if none is stored yet. The result arrives
            // asynchronously, so build returns before the token is saved.
            ensureRegistered(Companion.getInstance());
            return Companion.getInstance();
        }

        /**
         * Returns without changes below API 26, when the service is unavailable, or when the
         * channel already exists, so running it on every Builder construction creates the channel
         * at most once.
         */
        public final void createNotificationChannel(Context context) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
            NotificationManager systemService = (NotificationManager)
                    context.getSystemService(NotificationManager.class);
            if (systemService == null) return;

            if (systemService.getNotificationChannel("channel_feedback_reply") != null) return;

            NotificationChannel channel = new NotificationChannel("channel_feedback_reply",
                    context.getString(R.string.lib_feedback_channel), NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            systemService.createNotificationChannel(channel);
        }
    }

    /**
     * Immutable settings captured by build. showDialog resolves highlightColor with
     * ContextCompat.getColor, so it holds a color resource id rather than an ARGB value.
     */
    public static final class Config {

        private final int highlightColor;
        private final String appId;
        private final String appName;
        private final int pngIcon;
        private final Intent pushIntent;

        private final int statusColor;
        private final int svgIcon;
        private final Theme theme;
        private final String appVersion;

        public Config(int color, int status, int pngIcon, int svgIcon, Theme theme,
                      String id, String name, String version, Intent push) {
            this.highlightColor = color;
            this.statusColor = status;
            this.pngIcon = pngIcon;
            this.svgIcon = svgIcon;
            this.theme = theme;
            this.appId = id;
            this.appName = name;
            this.appVersion = version;
            this.pushIntent = push;
        }

        public final int getHighlightColor() {
            return highlightColor;
        }

        public final String getAppId() {
            return appId;
        }

        public final String getAppName() {
            return appName;
        }

        public final int getPngIcon() {
            return pngIcon;
        }

        public final Intent getPushIntent() {
            return pushIntent;
        }

        public final int getStatusColor() {
            return statusColor;
        }

        public final int getSvgIcon() {
            return svgIcon;
        }

        public final Theme getTheme() {
            return theme;
        }

        public final String getAppVersion() {
            return appVersion;
        }

        @Override
        public String toString() {
            return "Config(color=" + highlightColor + ", status=" + statusColor + ", pngIcon="
                    + pngIcon + ", svgIcon=" + svgIcon + ", theme=" + theme + ", id="
                    + appId + ", name=" + appName + ", version=" + appVersion + ", push="
                    + pushIntent + ")";
        }

        /**
         * Value equality over all nine fields; Intrinsics.areEqual treats two nulls as equal and
         * never calls equals on null.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Config)) return false;
            Config o = (Config) other;
            return highlightColor == o.highlightColor
                    && statusColor == o.statusColor
                    && pngIcon == o.pngIcon
                    && svgIcon == o.svgIcon
                    && Intrinsics.areEqual(theme, o.theme)
                    && Intrinsics.areEqual(appId, o.appId)
                    && Intrinsics.areEqual(appName, o.appName)
                    && Intrinsics.areEqual(appVersion, o.appVersion)
                    && Intrinsics.areEqual(pushIntent, o.pushIntent);
        }

        @Override
        public int hashCode() {
            // Combines the same nine fields with the usual 31 multiplier, counting a null as 0, so
            // equal configs produce equal hashes.
            int result = highlightColor;
            result = 31 * result + statusColor;
            result = 31 * result + pngIcon;
            result = 31 * result + svgIcon;
            result = 31 * result + (theme != null ? theme.hashCode() : 0);
            result = 31 * result + (appId != null ? appId.hashCode() : 0);
            result = 31 * result + (appName != null ? appName.hashCode() : 0);
            result = 31 * result + (appVersion != null ? appVersion.hashCode() : 0);
            result = 31 * result + (pushIntent != null ? pushIntent.hashCode() : 0);
            return result;
        }
    }

    /**
     * These four start null and are filled by build through the setters. The getters below throw
     * UninitializedPropertyAccessException while a field is still null.
     */
    private DaoSession database;
    private Config config;
    private FeedbackManager controller;
    private FeedbackClient remote;

    private boolean initialized;
    /**
     * True while a dialog from showDialog is open. Within this class only the two dialog buttons
     * set it back to false.
     */
    private boolean dialogShown;
    private AlertDialog dialog;

    /**
     * Time in milliseconds of the last accepted openConversation call. It starts at 0, so the
     * first call always gets through.
     */
    private long lastOpenTime;

    public enum Theme {
        DARK, LIGHT
    }

    public static final Companion Companion = new Companion(null);

    /**
     * Stores the token only when it is non-null, non-empty and the task succeeded. Exceptions are
     * swallowed, so a failure stores nothing and the next registerFcmToken call tries again.
     */
    private static final class FcmTokenListener<TResult> implements OnCompleteListener<String> {

        static final FcmTokenListener instance = new FcmTokenListener();

        @Override
        public final void onComplete(Task<String> task) {
            try {
                // getResult is read before isSuccessful; on a failed or unfinished task it throws,
                // and the catch below absorbs that.
                String token = task.getResult();
                if (token == null) return;
                if (!task.isSuccessful()) return;
                if (token.length() <= 0) return;
                FeedbackPrefs.instance.setFirebaseToken(token);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Turns the unread count into an UnreadCountEvent on the default EventBus. The argument must be
     * a Number.
     */
    private static final class UnreadCountAction extends Lambda implements Function1 {

        static final UnreadCountAction instance = new UnreadCountAction();

        private UnreadCountAction() {
            super(1);
        }

        private void post(int count) {
            EventBus.getDefault().post(new UnreadCountEvent(count));
        }

        @Override
        public Object invoke(Object value) {
            int count = ((Number) value).intValue();
            post(count);
            return Unit.INSTANCE;
        }
    }

    /**
     * Static entry point called at the end of build; it only delegates to registerFcmToken.
     */
    public static void ensureRegistered(FeedbackKit controller) {
        controller.registerFcmToken();
    }

    /**
     * Any non-empty stored token ends the call, so once the listener has saved a token, later
     * calls make no Firebase request. Exceptions while obtaining FirebaseMessaging or the token
     * task are swallowed, leaving the stored token empty for the next attempt.
     */
    public final void registerFcmToken() {
        if (FeedbackPrefs.instance.getFirebaseToken().length() > 0) return;
        try {
            FirebaseMessaging instance = FirebaseMessaging.getInstance();
            instance.getToken().addOnCompleteListener(FcmTokenListener.instance);
        } catch (Exception ignored) {
        }
    }

    public final DaoSession getDatabase() {
        if (database == null) {
            throw new UninitializedPropertyAccessException("lateinit property database has not been initialized");
        }
        return database;
    }

    public final Config getConfig() {
        if (config == null) {
            throw new UninitializedPropertyAccessException("lateinit property config has not been initialized");
        }
        return config;
    }

    public final FeedbackManager getController() {
        if (controller == null) {
            throw new UninitializedPropertyAccessException("lateinit property controller has not been initialized");
        }
        return controller;
    }

    public final FeedbackClient getRemote() {
        if (remote == null) {
            throw new UninitializedPropertyAccessException("lateinit property remote has not been initialized");
        }
        return remote;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public final void setConfig(Config config) {
        this.config = config;
    }

    public final void setDatabase(DaoSession database) {
        this.database = database;
    }

    public final void setController(FeedbackManager controller) {
        this.controller = controller;
    }

    public final void setRemote(FeedbackClient remote) {
        this.remote = remote;
    }

    public final void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    /**
     * Stored in FeedbackPrefs rather than on this object, so the value does not depend on which
     * instance was built.
     */
    public final void setUserId(String uid) {
        FeedbackPrefs.instance.setUserId(uid);
    }

    /**
     * Example: a last accepted open at 10000 ms and a tap at 10300 ms give 300 < 500, so nothing
     * opens and lastOpenTime stays 10000. Math.abs also rejects a reading up to 500 ms earlier
     * than the last one.
     */
    public final void openConversation(Activity activity) {
        long currentTimeMillis = System.currentTimeMillis();
        // ignore repeated taps within half a second
        if (Math.abs(currentTimeMillis - lastOpenTime) < 500) {
            return;
        }
        lastOpenTime = currentTimeMillis;
        Intent intent = new Intent(activity, ConversationActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition has to follow startActivity directly to apply the library's
        // enter and exit animations to this launch.
        activity.overridePendingTransition(R.anim.lib_feedback_anim_enter, R.anim.lib_feedback_anim_exit);
    }

    /**
     * While a dialog is marked shown, the stored dialog is returned instead of a new one being
     * built. A finishing or destroyed activity gets null and leaves the flag untouched. The flag
     * is set before the dialog is built, and the dialog is not cancelable, so only its two buttons
     * clear the flag again.
     */
    public final AlertDialog showDialog(Activity activity, Function0<Unit> callback) {
        if (dialogShown) return dialog != null ? dialog : null;
        if (activity.isFinishing() || activity.isDestroyed()) return null;

        dialogShown = true;
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.lib_feedback_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .show();
        // The resolved highlight color is applied to both the header background and the confirm
        // text.
        int color = ContextCompat.getColor(activity, getConfig().getHighlightColor());
        view.findViewById(R.id.dialogHeader).setBackgroundColor(color);
        TextView confirm = view.findViewById(R.id.dialogConfirm);
        confirm.setTextColor(color);
        confirm.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Confirm runs the caller's callback first, then dismisses the dialog and clears
                // the flag so the next showDialog call can build a new dialog.
                callback.invoke();
                dialog.dismiss();
                FeedbackKit.this.setDialogShown(false);
            }
        });
        view.findViewById(R.id.dialogCancel).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                dialog.dismiss();
                FeedbackKit.this.setDialogShown(false);
            }
        });
        // Kept so that a repeated showDialog call made while this dialog is open returns the same
        // dialog.
        this.dialog = dialog;
        return dialog;
    }

    /**
     * Throws UninitializedPropertyAccessException until build has attached the manager.
     */
    public final void syncUnreadCount() {
        // The request goes through the controller's remote, and UnreadCountAction posts the count
        // it receives.
        getController().getRemote().sync(UnreadCountAction.instance);
    }

    /**
     * Static access point for the single published FeedbackKit; getInstance throws until build or
     * setInstance has stored one.
     */
    public static final class Companion {

        public final FeedbackKit getInstance() {
            if (instance == null) {
                throw new UninitializedPropertyAccessException("lateinit property instance has not been initialized");
            }
            return instance;
        }

        public final void setInstance(FeedbackKit manager) {
            instance = manager;
        }

        private Companion() {
        }

        /**
         * Used by the static field initializer with a null marker; the argument is ignored.
         */
        public Companion(DefaultConstructorMarker arg) {
            this();
        }
    }

    /**
     * Backing field for Companion. It is public and static, so assigning it directly also changes
     * what getInstance returns.
     */
    public static FeedbackKit instance;

}
