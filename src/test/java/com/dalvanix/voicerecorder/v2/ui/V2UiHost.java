package com.dalvanix.voicerecorder.v2.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalvanix.voicerecorder.v2.data.model.Category;
import com.dalvanix.voicerecorder.v2.data.model.Record;

import app.category.picker.CategoryButtonGroup;
import app.model.AppCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part for the v2 screens under Robolectric: granted permissions, mounted storage with
 * free space, media durations, records on disk and in the store, and the activities a test
 * started, destroyed afterwards so that none stays registered on the bus.
 */
final class V2UiHost {
    static final List<ActivityController<?>> started = new ArrayList<>();

    static Application setUp(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int blocks = (int) (4_000_000_000L / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
        ShadowStatFs.registerStats(app.getFilesDir(), blocks, blocks, blocks);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // FileProvider keeps the roots it read in a static cache, but every test has its own data folder
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return app;
    }

    static void tearDown() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the test
            }
        }
        started.clear();
    }

    static <T extends Activity> T launch(ActivityController<T> controller) {
        started.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    static <T extends Activity> T launch(Class<T> cls) {
        return launch(Robolectric.buildActivity(cls));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for work on other threads that ends on the main looper. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            pass(50);
        }
    }

    /** A record file of some bytes outside the records folder, and its row. */
    static Record record(String name, String category, long timestamp) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v2ui");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return AppCore.storage.getRecords().addRecord(name, file.getAbsolutePath(), 60_000, file.length(),
                timestamp, category);
    }

    static Category category(String name) {
        return AppCore.storage.getCategories().findOrCreate(name);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the button of a CategoryButtonGroup holder that stands for value. */
    static void choose(ViewGroup holder, String value) {
        for (int i = 0; i < holder.getChildCount(); i++) {
            CategoryButtonGroup.GroupButton button = (CategoryButtonGroup.GroupButton) holder.getChildAt(i);
            if (button.getValue().equals(value)) {
                button.button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + value);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }
}
