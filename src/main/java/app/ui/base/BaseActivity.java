/*
 * Provides shared behaviour for screens built on AppCompatActivity. Its navigation helpers skip a launch
 * when AppCore reports the target class as debounced. Toasts are suppressed once the activity is
 * finishing or destroyed, and the same transition is applied after both starting and finishing.
 * Each instance registers through EventBus.getDefault() in onCreate and unregisters in onDestroy; it closes
 * on an EmptyState event and posts a VisibilityState on every focus change. Subclasses get the
 * display mode through onDisplayModeChanged after creation and on every multi-window change, and
 * exitPending gates back presses.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.Window;

import app.model.AnimRes;
import app.model.AppCore;
import app.model.LayoutMode;
import app.model.ResourceIds;
import app.model.ViewUtilsKt;
import app.analytics.Analytics;
import app.data.repository.RecordRepository;
import app.model2.EmptyState;
import app.model2.VisibilityState;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for all the activities with debounced navigation, an event-bus close listener,
 * toasts, transitions and multi-window handling.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Fetched from AppCore once per activity instance, when the instance is constructed.
     */
    public final RecordRepository repository = AppCore.companion.getStorage();
    public long lastBackPressTime;
    public boolean exitPending;
    /**
     * Holds the last state reported by the multi-window callbacks; isInMultiWindow reads it only
     * below API 24.
     */
    public boolean inMultiWindow;

    /**
     * A non-null handler always throws; when bit value 2 is set in mask, the params argument is
     * ignored and an empty map is used instead.
     */
    public static void openActivityWithParams$default(BaseActivity activity, Class<?> target, Map<String, ?> params, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startActivity");
        }
        activity.openActivityWithParams(target, (mask & 2) != 0 ? MapsKt.emptyMap() : params);
    }

    /**
     * When bit value 2 is set in mask, the toast is short (false) whatever longDuration says; the
     * message variant below uses the same rule.
     */
    public static void showToast$default(BaseActivity activity, int messageRes, boolean longDuration, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toast");
        }
        activity.showToast(messageRes, (mask & 2) != 0 ? false : longDuration);
    }

    public static void showMessageToast$default(BaseActivity activity, String message, boolean longDuration, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toast");
        }
        activity.showMessageToast(message, (mask & 2) != 0 ? false : longDuration);
    }

    public final RecordRepository getRepository() {
        return repository;
    }

    public final boolean isInMultiWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return this.isInMultiWindowMode();
        }
        return this.inMultiWindow;
    }

    public final boolean isFinishingOrDestroyed() {
        return isDestroyed() || isFinishing();
    }

    public final void logEnterView() {
        // Derived from the runtime class, so each subclass logs under its own name without
        // overriding this method.
        String screenName = StringsKt.replace(this.getClass().getSimpleName(), "activity", "", true);
        Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_ENTER_VIEW, new Function1() {
            private void applyEnterView(Analytics.EventBuilder receiver) {
                receiver.putParam(Analytics.ParamKey.ENTER_VIEW, ViewUtilsKt.humpToUnderline(screenName));
            }

            @Override
            public Object invoke(Object o1) {
                this.applyEnterView((Analytics.EventBuilder) o1);
                return Unit.INSTANCE;
            }
        });
    }

    public final void setExitPending(boolean exitPending) {
        this.exitPending = exitPending;
    }

    @Override
    public void finish() {
        // Called right after super.finish(), the position Android needs for
        // overridePendingTransition to change this activity's closing animation.
        super.finish();
        this.overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    public void onExitWarning() {
    }

    public void onDisplayModeChanged(LayoutMode mode) {
    }

    public final void applyTransition() {
        this.overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    public final void openActivityWithBundle(Class<?> activity, Bundle params) {
        // If AppCore reports this target class as debounced, the request is dropped and no intent
        // is started.
        if (!AppCore.isDebouncedForDefault(AppCore.companion.getInstance(), activity, 0L, 2, null)) {
            Intent intent = new Intent(this, activity);
            intent.putExtras(params);
            this.startActivity(intent);
            this.applyTransition();
        }
    }

    public final void openActivityWithParams(Class<?> activity, Map<String, ?> params) {
        if (!AppCore.isDebouncedForDefault(AppCore.companion.getInstance(), activity, 0L, 2, null)) {
            Intent intent = new Intent(this, activity);
            // Every value is stored with putString via toString(), so the receiver must read each
            // extra as a String whatever its original type; a null value throws
            // NullPointerException, and an empty map adds no extras.
            if (!params.isEmpty()) {
                Bundle bundle = new Bundle();
                Iterator entries = params.entrySet().iterator();

                while (entries.hasNext()) {
                    Map.Entry e = (Map.Entry) entries.next();
                    bundle.putString((String) e.getKey(), e.getValue().toString());
                }

                intent.putExtras(bundle);
            }

            this.startActivity(intent);
            this.applyTransition();
        }
    }

    public final void showToast(int messageRes, boolean longDuration) {
        // Ignored once the activity is finishing or destroyed, so late callbacks show nothing
        // against a closing screen.
        if (!this.isFinishingOrDestroyed()) {
            AppCore.companion.getToaster().showResource(this, messageRes, !longDuration);
        }
    }

    public final void showMessageToast(String message, boolean longDuration) {
        if (!this.isFinishingOrDestroyed()) {
            AppCore.companion.getToaster().show(this, message, !longDuration);
        }
    }

    @Override
    @SuppressLint({"ObsoleteSdkInt"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Fade fade = new Fade(Fade.OUT);
            fade.setDuration(500L);
            Window window = this.getWindow();
            window.setExitTransition(fade);
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration made in onCreate and runs before super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // while an exit is pending, the first press only shows a hint; another press within 3.5 s leaves
        if (this.exitPending && currentTime - this.lastBackPressTime > 3500L) {
            showToast$default(this, ResourceIds.exitHint, false, 2, null);
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            // Reached when exitPending is false, which finishes at once, or on a second press
            // within 3500 ms. Example: presses at t=0 and t=2000 show the hint, then call
            // onExitWarning and finish; presses at t=0 and t=4000 show the hint twice.
            if (this.exitPending) {
                this.onExitWarning();
            }

            this.finish();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onEventMainThread(EmptyState event) {
        // Any EmptyState event closes each registered activity through finish, so the closing
        // transition still applies.
        this.finish();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.0F);
        }

        // Gives subclasses the starting layout mode once after creation; later changes arrive
        // through the multi-window callbacks.
        this.onDisplayModeChanged(this.isInMultiWindow() ? LayoutMode.SPLIT : LayoutMode.SINGLE);
        this.logEnterView();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Cached so that isInMultiWindow still has a value on versions below 24.
        this.inMultiWindow = isInMultiWindowMode;
        this.onDisplayModeChanged(this.inMultiWindow ? LayoutMode.SPLIT : LayoutMode.SINGLE);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        this.inMultiWindow = isInMultiWindowMode;
        this.onDisplayModeChanged(isInMultiWindowMode ? LayoutMode.SPLIT : LayoutMode.SINGLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posted on every focus change, carrying true when focus is gained and false when it is
        // lost.
        EventBus.getDefault().post(new VisibilityState(hasFocus));
    }
}
