/*
 * Robolectric tests for SettingsActivity, where each row either opens a picker dialog or starts
 * another screen. The tests check what is saved in AppPrefs, the row's summary text, toasts and
 * started activities. Only the picker test registers on EventBus, to count RetryState events,
 * while tearDown unregisters after every test and then cleans up V2UiHost. Picker results are
 * checked after V2UiHost.pass(300), since the row texts are read only once that time has passed.
 */
package com.dalvanix.voicerecorder.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvanix.voicerecorder.v1.activity.AboutActivity;
import com.dalvanix.voicerecorder.v2.ui.activity.CategoryActivity;
import com.dalvanix.voicerecorder.v2.ui.activity.SettingsActivity;
import com.dalvanix.voicerecorder.v2.ui.activity.export.ExportActivity;

import app.model.AppCore;
import app.model.IconIds;
import app.model.ResourceIds;
import app.model2.RetryState;
import app.prefs2.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The v2 settings screen. */
@RunWith(RobolectricTestRunner.class)
public class V2UiSettingsTest {
    /**
     * Counts the RetryState events received while the test is registered.
     */
    private int retries;

    @Subscribe
    public void onEvent(RetryState event) {
        retries++;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        V2UiHost.tearDown();
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void pickersSaveQualityFormatAndBooster() {
        V2UiHost.setUp(true);
        EventBus.getDefault().register(this);
        SettingsActivity settings = V2UiHost.launch(SettingsActivity.class);

        V2UiHost.click(settings.findViewById(IconIds.settingRecordQuality));
        // The sample rate is already saved right after the choice, while the row text is checked
        // only after pass(300). Its text is the rate followed by " Hz".
        V2UiHost.choose(V2UiHost.dialog().findViewById(IconIds.dialogQualityItemHolder), "22050");
        assertEquals(22050, AppPrefs.INSTANCE.getSampleRate());
        V2UiHost.pass(300);
        assertEquals("22050 Hz", text(settings, IconIds.settingRecordQualityText));

        V2UiHost.click(settings.findViewById(IconIds.settingRecordFormat));
        V2UiHost.choose(V2UiHost.dialog().findViewById(IconIds.dialogFormatItemHolder), "m4a");
        V2UiHost.pass(300);
        assertEquals("m4a", AppPrefs.INSTANCE.getAudioFormat());
        assertEquals("m4a", text(settings, IconIds.settingRecordFormatText));

        V2UiHost.click(settings.findViewById(IconIds.settingVolumeBooster));
        // Opening the booster picker marks its hint as shown before anything is chosen.
        assertTrue(AppPrefs.INSTANCE.isShownVolumeBoosterHint());
        V2UiHost.choose(V2UiHost.dialog().findViewById(IconIds.dialogVolumeBoosterItemHolder), "true");
        V2UiHost.pass(300);
        assertTrue(AppPrefs.INSTANCE.isUseVolumeBooster());
        // Turning the booster on posts exactly one RetryState, and the row shows the "on" label.
        assertEquals(1, retries);
        assertEquals(settings.getString(ResourceIds.volumeBoosterOn), text(settings, IconIds.settingVolumeBoosterText));
    }

    @Test
    public void manageCategoriesNeedsACategory() {
        Application app = V2UiHost.setUp(true);
        SettingsActivity settings = V2UiHost.launch(SettingsActivity.class);
        V2UiHost.click(settings.findViewById(IconIds.settingManageCategory));
        // With no categories, the row only shows a toast, and no activity is started.
        assertEquals(settings.getString(ResourceIds.noCategory), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        V2UiHost.category("Work");
        // After a category is added, posting a RecordsFooter event refreshes the row text. It
        // reads "1 categories", with no singular form.
        EventBus.getDefault().post(new app.model2.RecordsFooter());
        assertEquals("1 categories", text(settings, IconIds.settingManageCategoryText));
        V2UiHost.click(settings.findViewById(IconIds.settingManageCategory));
        assertEquals(CategoryActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareAboutAndExportAllOpenTheirScreens() throws Exception {
        Application app = V2UiHost.setUp(true);
        SettingsActivity settings = V2UiHost.launch(SettingsActivity.class);

        V2UiHost.click(settings.findViewById(IconIds.settingExport));
        // With an empty store, export shows a toast instead of opening a screen.
        assertEquals(settings.getString(ResourceIds.noRecordsToExport), ShadowToast.getTextOfLatestToast());

        V2UiHost.click(settings.findViewById(IconIds.settingShare));
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text carries a store details link with the app's package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.dalvanix.voicerecorder"));

        V2UiHost.click(settings.findViewById(IconIds.settingAbout));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        V2UiHost.record("2020_01_01_10_00_00.mp3", null, 1000);
        // Thread.sleep waits in real time, unlike pass(), before export is tried again. The export
        // then queues the single record and opens ExportActivity.
        Thread.sleep(700);
        V2UiHost.click(settings.findViewById(IconIds.settingExport));
        assertEquals(1, AppCore.exporter.getRecordCount());
        assertEquals(ExportActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
