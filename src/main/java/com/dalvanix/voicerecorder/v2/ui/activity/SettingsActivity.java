/*
 * Settings screen that wires each settings row to an action and keeps the row labels in step with
 * the stored preferences. onCreate binds the click listeners and fills each label once. The
 * quality, format and booster rows open picker dialogs whose selectors write AppPrefs, then after
 * a delay refresh the matching label and dismiss the dialog. The category label is refreshed again
 * whenever a RecordsFooter event arrives on the main thread. All row views are looked up through
 * findCachedView, which keeps them in viewCache4, and most taps log a CTA_SETTING analytics event.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.model.AppCore;
import app.model.AppUtilKt;
import app.model.IconIds;
import app.model.LayoutIds;
import app.model.ResourceIds;
import app.model.ViewUtilsKt;
import app.analytics.Analytics;
import app.data.repository.RecordRepository;
import app.model2.RecordsFooter;
import app.prefs2.AppPrefs;
import app.category.picker.CategoryButtonGroup;
import app.ui.base.BaseActivity;
import app.ui.base.TitlebarActivity;
import app.export.RecordExporter;

import com.dalvanix.voicerecorder.v2.ui.activity.export.ExportActivity;
import com.dalvanix.voicerecorder.v2.ui.custom.typeface.MediumTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.text.MessageFormat;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SettingsActivity extends TitlebarActivity {
    /**
     * Map from view id to View, filled by findCachedView; it stays null until the first lookup
     * creates it.
     */
    public HashMap viewCache4;

    /**
     * Passes the repository's category count as the single MessageFormat argument to the
     * manageCategoryCount string, so a count of 3 fills its first placeholder with 3.
     */
    public final void updateCategoryText() {
        MediumTextView setting_manage_category_text = (MediumTextView) findCachedView(IconIds.settingManageCategoryText);
        Intrinsics.checkNotNullExpressionValue(setting_manage_category_text, "setting_manage_category_text");
        setting_manage_category_text.setText(MessageFormat.format(getString(ResourceIds.manageCategoryCount), Integer.valueOf(getRepository().getCategories().countCategories())));
    }

    /**
     * Picks the on or off label to match the stored booster flag; BoostDismissAction calls this
     * after each change.
     */
    public final void updateVolumeBoosterText() {
        MediumTextView setting_volume_booster_text = (MediumTextView) findCachedView(IconIds.settingVolumeBoosterText);
        Intrinsics.checkNotNullExpressionValue(setting_volume_booster_text, "setting_volume_booster_text");
        setting_volume_booster_text.setText(AppPrefs.INSTANCE.isUseVolumeBooster() ? getString(ResourceIds.volumeBoosterOn) : getString(ResourceIds.volumeBoosterOff));
    }

    /**
     * Shows the stored audio format string as is, for example "mp3"; FormatDismissAction calls
     * this after each change.
     */
    public final void updateRecordFormatText() {
        MediumTextView setting_record_format_text = (MediumTextView) findCachedView(IconIds.settingRecordFormatText);
        Intrinsics.checkNotNullExpressionValue(setting_record_format_text, "setting_record_format_text");
        setting_record_format_text.setText(AppPrefs.INSTANCE.getAudioFormat());
    }

    /**
     * Passes the stored sample rate as the format argument of recordQualityValue, so a stored
     * 44100 is inserted as 44100.
     */
    public final void updateRecordQualityText() {
        MediumTextView setting_record_quality_text = (MediumTextView) findCachedView(IconIds.settingRecordQualityText);
        Intrinsics.checkNotNullExpressionValue(setting_record_quality_text, "setting_record_quality_text");
        setting_record_quality_text.setText(getString(ResourceIds.recordQualityValue, new Object[]{Integer.valueOf(AppPrefs.INSTANCE.getSampleRate())}));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the first findCachedView call, because the lookups use
        // findViewById on this content view.
        setContentView(LayoutIds.activitySettings);
        getTitlebar().setTitle(ResourceIds.settingsTitle);
        ((LinearLayout) findCachedView(IconIds.settingRecordQuality)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {

                openQualityDialog();
            }
        });
        // Each label is filled right after its row is wired, so the screen shows the current
        // preferences when it opens.
        updateRecordQualityText();
        ((LinearLayout) findCachedView(IconIds.settingRecordFormat)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {

                openFormatDialog();
            }
        });
        updateRecordFormatText();
        ((LinearLayout) findCachedView(IconIds.settingVolumeBooster)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {

                openVolumeBoosterDialog();
            }
        });
        updateVolumeBoosterText();
        ((LinearLayout) findCachedView(IconIds.settingManageCategory)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {

                // The count is read at tap time, so categories added after onCreate are seen. With
                // zero categories only a toast appears and no event is logged.
                if (getRepository().getCategories().countCategories() > 0) {
                    Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_SETTING, CategoryActionTracker.INSTANCE);
                    BaseActivity.openActivityWithParams$default(SettingsActivity.this, CategoryActivity.class, null, 2, null);
                    return;
                }
                BaseActivity.showToast$default(SettingsActivity.this, ResourceIds.noCategory, false, 2, null);
            }
        });
        updateCategoryText();
        ((LinearLayout) findCachedView(IconIds.settingShare)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {

                // The event is logged before openShare runs, so it is recorded even if building or
                // launching the share fails.
                Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_SETTING, ShareActionTracker.INSTANCE);
                openShare();
            }
        });
        ((LinearLayout) findCachedView(IconIds.settingAbout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {

                SettingsActivity settingsActivity = SettingsActivity.this;
                Class<?> aboutActivity = com.dalvanix.voicerecorder.v1.activity.AboutActivity.class;
                // The about row starts AboutActivity with a plain Intent and, unlike the other
                // rows, logs no analytics event.
                settingsActivity.startActivity(new Intent(settingsActivity, aboutActivity));
            }
        });
        ((LinearLayout) findCachedView(IconIds.settingExport)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // A debounced repeat tap does nothing. Otherwise the shared exporter from AppCore
                // is reset before records are added, so entries from an earlier fill do not
                // remain.
                if (!AppCore.isDebouncedDefault(AppCore.companion.getInstance(), 0L, 1, null)) {
                    RecordExporter helper = AppCore.companion.getExporter();
                    helper.reset();
                    // Fills the exporter from the repository's records, and its record count then
                    // decides between a toast and opening ExportActivity.
                    helper.addRecords(RecordRepository.RecordStore.listByCategoryWithDefaults(getRepository().getRecords(), null, 1, null));
                    if (helper.getRecordCount() == 0) {
                        BaseActivity.showToast$default(SettingsActivity.this, ResourceIds.noRecordsToExport, false, 2, null);
                    } else {
                        // ExportActivity is opened with no parameters, and the records remain in
                        // the shared exporter filled above.
                        BaseActivity.openActivityWithParams$default(SettingsActivity.this, ExportActivity.class, null, 2, null);
                        Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_EXPORT, ExportFromSettingTracker.INSTANCE);
                    }
                    // Logged on both branches; when records exist, it comes after the CTA_EXPORT
                    // event.
                    Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_SETTING, ExportSettingTracker.INSTANCE);
                }
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the label can be updated directly.
     * The event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(RecordsFooter event) {
        Intrinsics.checkNotNullParameter(event, "event");
        updateCategoryText();
    }

    public final void openShare() {
        // Any exception while building the text or starting the chooser is caught, reported
        // through Analytics.logException and shown as a shareFailed toast.
        try {
            int appName = ResourceIds.appNameRes;
            StringBuilder builder2 = new StringBuilder();
            // The newlines and indentation are there for trimIndent, which removes the common
            // leading whitespace and the blank first and last lines. This leaves the app name, the
            // message, a blank line and then the link built from the package id.
            builder2.append("\n                ");
            builder2.append(getString(appName));
            builder2.append("\n                ");
            builder2.append(getString(ResourceIds.shareMessage));
            builder2.append("\n\n                https://play.google.com/store/apps/details?id=");
            builder2.append("com.dalvanix.voicerecorder");
            builder2.append("\n\n                ");
            String text = StringsKt.trimIndent(builder2.toString());
            // Plain-text ACTION_SEND with the app name as its subject, wrapped in a chooser titled
            // with shareChooserTitle.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(appName));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, getString(ResourceIds.shareChooserTitle)));
        } catch (Exception exception) {
            BaseActivity.showToast$default(this, ResourceIds.shareFailed, false, 2, null);
            Analytics.INSTANCE.logException(exception);
        }
    }

    public final void openFormatDialog() {
        View layout2 = getLayoutInflater().inflate(LayoutIds.dialogFormat, null);
        // The dialog is shown first so the handler can hold it and dismiss it later from the
        // delayed action.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(layout2).show();
        final FormatDialogHandler handler = new FormatDialogHandler(this, dialog);
        View findViewById = layout2.findViewById(IconIds.dialogFormatItemHolder);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.dialog_format_item_holder)");
        CategoryButtonGroup formatGroup = new CategoryButtonGroup((ViewGroup) findViewById);
        // Each button key equals the string its selector hands to applyFormat, so the stored
        // format given to selectValue can match a key; for example, "m4a" matches the second
        // button.
        formatGroup.addButton("mp3", ResourceIds.formatMp3, new FormatMp3Selector(handler));
        formatGroup.addButton("m4a", ResourceIds.formatM4a, new FormatM4aSelector(handler));
        formatGroup.selectValue(AppPrefs.INSTANCE.getAudioFormat());
    }

    /**
     * Quality picker with three fixed sample rates in Hz, each keyed by its decimal string. The
     * labels switch to the Split resources while isInMultiWindow() is true.
     */
    public final void openQualityDialog() {
        int resourceId;
        int resourceId2;
        int resourceId3;
        View layout2 = getLayoutInflater().inflate(LayoutIds.dialogQuality, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(layout2).show();
        // Local handler shared by the three rate selectors. It captures dialog and this activity,
        // stores the rate, defers the label refresh and dismissal through runDelayed(300), and
        // logs a CTA_SETTING event.
        final class QualityDialogHandler extends Lambda implements Function1 {
            public final void applyQuality(int rate) {
                AppPrefs.INSTANCE.setSampleRate(rate);
                final class QualityDismissAction extends Lambda implements Function0 {
                    public final void onQualitySaved() {
                        updateRecordQualityText();
                        dialog.dismiss();
                    }

                    @Override
                    public Object invoke() {
                        onQualitySaved();
                        return Unit.INSTANCE;
                    }

                    public QualityDismissAction() {
                        super(0);
                    }
                }
                AppUtilKt.runDelayed(300L, new QualityDismissAction());
                Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_SETTING, QualityChangeTracker.INSTANCE);
            }

            @Override
            public Object invoke(Object obj) {
                // invoke expects a Number, while the selectors below call applyQuality directly
                // with an int.
                applyQuality(((Number) obj).intValue());
                return Unit.INSTANCE;
            }

            public QualityDialogHandler() {
                super(1);
            }
        }
        QualityDialogHandler qualityHandler = new QualityDialogHandler();
        View findViewById = layout2.findViewById(IconIds.dialogQualityItemHolder);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.dialog_quality_item_holder)");
        CategoryButtonGroup qualityGroup = new CategoryButtonGroup((ViewGroup) findViewById);
        // For example, in multi-window mode the 11025 button is labelled with qualityLowSplit, and
        // otherwise with qualityLow.
        if (isInMultiWindow()) {
            resourceId = ResourceIds.qualityLowSplit;
        } else {
            resourceId = ResourceIds.qualityLow;
        }
        final class SampleRate11025Selector extends Lambda implements Function1 {
            public final void selectSampleRate11025(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                qualityHandler.applyQuality(11025);
            }

            @Override
            public Object invoke(Object obj) {
                selectSampleRate11025((String) obj);
                return Unit.INSTANCE;
            }

            public SampleRate11025Selector(SettingsActivity activity) {
                super(1);
            }
        }
        // The key "11025" is what selectValue is later compared against, and that value is built
        // the same way from the stored int.
        qualityGroup.addButton(String.valueOf(11025), resourceId, new SampleRate11025Selector(this));
        if (isInMultiWindow()) {
            resourceId2 = ResourceIds.qualityMediumSplit;
        } else {
            resourceId2 = ResourceIds.qualityMedium;
        }
        final class SampleRate22050Selector extends Lambda implements Function1 {
            public final void selectSampleRate22050(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                qualityHandler.applyQuality(22050);
            }

            @Override
            public Object invoke(Object obj) {
                selectSampleRate22050((String) obj);
                return Unit.INSTANCE;
            }

            public SampleRate22050Selector(SettingsActivity activity) {
                super(1);
            }
        }
        qualityGroup.addButton(String.valueOf(22050), resourceId2, new SampleRate22050Selector(this));
        if (isInMultiWindow()) {
            resourceId3 = ResourceIds.qualityHighSplit;
        } else {
            resourceId3 = ResourceIds.qualityHigh;
        }
        final class SampleRate44100Selector extends Lambda implements Function1 {
            public final void selectSampleRate44100(String it) {
                Intrinsics.checkNotNullParameter(it, "it");
                qualityHandler.applyQuality(44100);
            }

            @Override
            public Object invoke(Object obj) {
                selectSampleRate44100((String) obj);
                return Unit.INSTANCE;
            }

            public SampleRate44100Selector(SettingsActivity activity) {
                super(1);
            }
        }
        qualityGroup.addButton(String.valueOf(44100), resourceId3, new SampleRate44100Selector(this));
        // A stored rate of 22050 becomes "22050", which matches the middle button's key.
        qualityGroup.selectValue(String.valueOf(AppPrefs.INSTANCE.getSampleRate()));
    }

    public final void openVolumeBoosterDialog() {
        // Opening the dialog records that the booster hint has been shown, before any view is
        // inflated.
        AppPrefs.INSTANCE.setShownVolumeBoosterHint(true);
        View layout2 = getLayoutInflater().inflate(LayoutIds.dialogVolumeBooster, null);
        View findViewById2 = layout2.findViewById(IconIds.dialogVolumeBoosterMessage);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById<View>(…g_volume_booster_message)");
        // The explanatory message is hidden in multi-window mode and shown otherwise.
        ViewUtilsKt.visible(findViewById2, !isInMultiWindow());
        AlertDialog dialog = new AlertDialog.Builder(this).setView(layout2).show();
        final BoostDialogHandler handler = new BoostDialogHandler(this, dialog);
        View findViewById3 = layout2.findViewById(IconIds.dialogVolumeBoosterItemHolder);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.d…lume_booster_item_holder)");
        CategoryButtonGroup boosterGroup = new CategoryButtonGroup((ViewGroup) findViewById3);
        // The keys are "true" and "false". They match both String.valueOf of the stored flag
        // passed to selectValue below and the strings the selectors hand to applyBoost.
        boosterGroup.addButton(String.valueOf(true), ResourceIds.volumeBoosterOn, new BoostOnSelector(handler));
        boosterGroup.addButton(String.valueOf(false), ResourceIds.volumeBoosterOff, new BoostOffSelector(handler));
        boosterGroup.selectValue(String.valueOf(AppPrefs.INSTANCE.isUseVolumeBooster()));
    }

    // Looks a view up by id once and caches it for later calls.
    public View findCachedView(int i) {
        if (this.viewCache4 == null) {
            this.viewCache4 = new HashMap();
        }
        View findViewById = (View) this.viewCache4.get(Integer.valueOf(i));
        // A null lookup result is stored too, but get returns null for it, so an id that is not
        // found is searched again on every call.
        if (findViewById == null) {
            findViewById = findViewById(i);
            this.viewCache4.put(Integer.valueOf(i), findViewById);
        }
        return findViewById;
    }
}
