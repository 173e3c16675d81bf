/*
 * Sets up app-wide services once, when an AppCore is constructed with the Application, and
 * publishes them through static fields. The constructor registers itself as instance, reads the
 * package version, resets the ad manager and registers two placements, opens records.db and
 * creates its tables, then builds the booter, rating and feedback objects. The static getters and
 * the Companion only return these fields, so instance, feedback and rater read as null until the
 * constructor has reached them. Separately, each instance keeps timestamps that let callers drop
 * repeated clicks or repeated screen launches.
 */
package app.model;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.ads.view.AdManager;
import app.category.picker.Toaster;
import app.data.db.DatabaseHelper;
import app.data.repository.RecordRepository;
import app.export.RecordExporter;
import app.feedback.FeedbackKit;
import app.reboot.ForegroundListener;
import app.review.RatingManager;
import com.dalvanix.voicerecorder.v2.data.model.DaoMaster;
import com.dalvanix.voicerecorder.v2.data.model.DaoSession;
import com.dalvanix.voicerecorder.v2.ui.activity.SplashActivity;
import com.mivelor.lib.reboot.AppBooter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.greendao.database.Database;

public final class AppCore {

    public static final Companion companion = new Companion(null);

    /** The same object under the name Java callers use: AppCore.Companion.getX() reads this field. */
    public static final Companion Companion = companion;

    /**
     * Assigned by the constructor; a second construction replaces the earlier object.
     */
    public static AppCore instance;

    public static int versionCode;
    /**
     * Holds the empty string until the constructor stores the package version name.
     */
    public static String versionName = "";

    public static final RecordRepository storage = new RecordRepository();
    public static final Toaster toaster = new Toaster();
    public static final RecordExporter exporter = new RecordExporter();

    public static FeedbackKit feedback;
    public static RatingManager rater;

    public final Application app;

    public final DaoSession daoSession;

    public AppCore(Application app) {
        this.app = app;

        instance = this;

        int vc = 0;
        try {
            // From API 28 the long version code is cast to int, which keeps only its low 32 bits;
            // older releases read the int field. Any exception leaves the value 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                vc = (int) pi.getLongVersionCode();
            } else {
                vc = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            }
        } catch (Exception ignored) {
        }
        versionCode = vc;

        String vn;
        try {
            // A failed lookup falls back to "1.0.0".
            vn = this.app.getPackageManager().getPackageInfo(this.app.getPackageName(), 0).versionName;
        } catch (Exception e2) {
            vn = "1.0.0";
        }
        versionName = vn;

        ads.holder.AdManager adManager = ads.holder.AdManager.Companion.getInstance();
        adManager.reset();
        AdManager placements = AdManager.INSTANCE;
        adManager.register(placements.getInsertPlacement());
        adManager.register(placements.getNativePlacement());

        Context appContext = this.app.getApplicationContext();
        DatabaseHelper opener = new DatabaseHelper(appContext, "records.db");
        Database writableDb = opener.getWritableDb();
        // The true argument is greenDAO's ifNotExists flag, so tables already in an existing
        // records.db are kept rather than recreated.
        DaoMaster.createAllTables(writableDb, true);
        // A single session over the writable database is kept and shared through getDaoSession.
        this.daoSession = new DaoMaster(writableDb).newSession();

        AppBooter.Builder booterBuilder = new AppBooter.Builder();
        booterBuilder.setListener(new BooterListener());
        // The built booter is not stored; BooterListener is what links it back to this class.
        booterBuilder.build();

        RatingManager.RatingConfigBuilder ratingBuilder = new RatingManager.RatingConfigBuilder();
        ratingBuilder.setStart(0);
        ratingBuilder.setInterval(7);
        ratingBuilder.setMaximal(10);
        ratingBuilder.setTheme(RatingManager.Theme.LIGHT);
        // The same color is used for the rating prompt and for the feedback highlight.
        int colorRes = ColorIds.colorPrimary;
        ratingBuilder.setColor(colorRes);
        rater = ratingBuilder.build();

        Context appContext1 = this.app.getApplicationContext();
        FeedbackKit.Builder feedbackBuilder = new FeedbackKit.Builder(appContext1);
        String packageName = this.app.getPackageName();
        feedbackBuilder.setAppId(packageName);
        String appName = this.app.getString(ResourceIds.appNameRes);
        feedbackBuilder.setAppName(appName);
        // versionName is already resolved above, so the feedback kit gets the real version or the
        // fallback.
        feedbackBuilder.setAppVersion(versionName);
        feedbackBuilder.setHighlightColor(colorRes);
        feedbackBuilder.setPngIcon(DrawableIds.appIconPng);
        feedbackBuilder.setSvgIcon(DrawableIds.appIconSvg);
        feedbackBuilder.setTheme(FeedbackKit.Theme.DARK);

        Context appContext2 = this.app.getApplicationContext();
        Intent intent = new Intent(appContext2, SplashActivity.class);
        // The intent is built from the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK to start an activity from there.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_arg_from_push", true);
        feedbackBuilder.setPushIntent(intent);
        feedback = feedbackBuilder.build();
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static RecordRepository getStorage() {
        return storage;
    }

    public static RecordExporter getExporter() {
        return exporter;
    }

    public static FeedbackKit getFeedback() {
        return feedback;
    }

    public static AppCore getInstance() {
        return instance;
    }

    public static RatingManager getRater() {
        return rater;
    }

    public static Toaster getToaster() {
        return toaster;
    }

    public static String getVersionName() {
        return versionName;
    }

    public final Context getAppContext() {
        return app.getApplicationContext();
    }

    public long lastCallTime;
    public long lastActivityTime;
    public Class<?> lastActivity;

    /**
     * Returns true while fewer than delay ms have passed since the last accepted call. Only an
     * accepted call moves lastCallTime, so rejected calls do not stretch the window. Example with
     * delay 600 and lastCallTime 1000: now 1400 gives true; now 1700 gives false and stores 1700.
     * Math.abs also treats a clock set back by less than delay as inside the window.
     */
    public final boolean isDebounced(long delay) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastCallTime) < delay) {
            return true;
        }
        lastCallTime = now;
        return false;
    }

    // Uses a delay of 600 ms when bit 0 of the mask is set.
    public static boolean isDebouncedDefault(AppCore appCore, long delay, int mask, Object marker) {
        long delay2;
        if ((mask & 1) != 0) {
            delay2 = 600;
        } else {
            delay2 = delay;
        }
        return appCore.isDebounced(delay2);
    }

    /**
     * Rejects only when both the time window holds and the class matches the last accepted one.
     * Example: after accepting A at 1000 with delay 500, A at 1200 gives true, but B at 1200 gives
     * false and makes B the tracked class with time 1200.
     */
    public final boolean isDebouncedFor(Class<?> activity, long delay) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastActivityTime) < delay && Intrinsics.areEqual(lastActivity, activity)) {
            return true;
        }
        lastActivityTime = now;
        lastActivity = activity;
        return false;
    }

    // Uses a delay of 500 ms when bit 1 of the mask is set.
    public static boolean isDebouncedForDefault(AppCore appCore, Class cls, long delay, int mask, Object marker) {
        long delay2;
        if ((mask & 2) != 0) {
            delay2 = 500;
        } else {
            delay2 = delay;
        }
        return appCore.isDebouncedFor(cls, delay2);
    }

    /**
     * Every getter forwards to the matching static getter, so it sees the same shared values.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public final int getVersionCode() {
            return AppCore.getVersionCode();
        }

        public final RecordRepository getStorage() {
            return AppCore.getStorage();
        }

        public final RecordExporter getExporter() {
            return AppCore.getExporter();
        }

        public final FeedbackKit getFeedback() {
            return AppCore.getFeedback();
        }

        public final AppCore getInstance() {
            return AppCore.getInstance();
        }

        /**
         * Each call builds a new runner with its own Handler.
         */
        public final MainThreadRunner getMainThreadRunner() {
            return new MainThreadRunner();
        }

        public final RatingManager getRater() {
            return AppCore.getRater();
        }

        public final Toaster getToaster() {
            return AppCore.getToaster();
        }

        public final String getVersionName() {
            return AppCore.getVersionName();
        }
    }


    public static final class MainThreadRunner {
        /**
         * Bound to the main looper, so posted actions run on the UI thread whatever thread calls
         * post.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());

        public final void post(Function0<Unit> runnable) {
            // The Kotlin function is wrapped in a Runnable, the type Handler.post accepts.
            handler.post(new RunnableAction(runnable));
        }
    }

    public final DaoSession getDaoSession() {
        return daoSession;
    }

    public static final class BooterListener implements ForegroundListener {
        @Override
        public void onForegroundChanged(boolean isForeground) {
            // The feedback kit is looked up at call time, not when the listener was registered.
            companion.getFeedback().setInitialized(isForeground);
        }

        @Override
        public void onForegroundReset() {}
    }
}
