/*
 * Hosts a two-page pager, a recording page and a recordings list page, and keeps the toolbar menu
 * and title matched to the selection, starred-only and category filter fields. Those fields change
 * through EventBus events from other screens and through menu actions, and each change calls
 * invalidateOptionsMenu so onPrepareOptionsMenu and updateMenuState redraw from them.
 * onPrepareOptionsMenu dereferences viewPager and, through updateMenuState, recordStore, and both
 * are assigned in onCreate. onPostCreate starts background file checks, logs analytics events and
 * may register a media receiver, which onDestroy unregisters under the same condition.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.voice.recorder.core.R;
import app.activity.BaseActivity;
import app.ads.AdLoader;
import app.ads.AdPolicy;
import app.ads.AdPool;
import app.ads.AdSlot;
import app.ads.InterstitialSlot;
import app.recording.database.RecordingDatabase;
import app.ui.dialog.FolderPickerDialog;
import app.voice.recorder.core.event.CategoryFilterEvent;
import app.recording.data.DeleteDialogRequestEvent;
import app.recording.data.FlagBox;
import app.recording.data.FlagPair;
import app.voice.recorder.core.event.MoveCategoryEvent;
import app.recording.data.NameHolder;
import app.events.RewardEarnedEvent;
import app.recording.data.SelectionActionEvent;
import app.recording.data.StringPair;
import f.h.c.f.recordings.RecordFragment;
import f.h.c.f.recordings.RecordingsFragment;
import app.prefs.RecorderPrefs;
import app.prefs.RecorderSettings;
import app.storage.Analytics;
import app.storage.SdcardTempChecker;
import app.storage.StorageUtils;
import app.storage.TempFileChecker;
import app.audio.util.CacheCleaner;
import app.audio.util.MediaUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Saved in onSaveInstanceState and restored in onCreate; when true after a restore, onCreate
     * returns before the startup ad code.
     */
    public boolean multiWindowMode = false;
    /**
     * True while the pager shows page 1. Set in onPageSelected and read by updateMenuState for the
     * filter item and the toolbar title.
     */
    public boolean onCategoryTab = false;
    /**
     * Category filter: "" means all recordings, null means uncategorized, any other value is a
     * category name, as read by updateMenuState.
     */
    public String currentCategory = "";
    /**
     * Set by FlagPair events and cleared by exitSelectionMode. The selection items appear only
     * while this is true and the pager is on page 1.
     */
    public boolean selectionMode;
    /**
     * Mirrors the checked state of the starred filter item. onPrepareOptionsMenu reapplies that
     * item's check, icon and title from this field on every menu rebuild.
     */
    public boolean starredOnly;

    public ViewPager viewPager;

    /**
     * Opened in onCreate. Its countByDescription gives the recording counts shown in the category
     * tab's title.
     */
    public RecordingDatabase recordStore;
    /**
     * Created on first request by TabPagerAdapter.getItem and kept here, so the pager listener can
     * reach the recording page; it may still be null during early callbacks.
     */
    public RecordFragment recordFragment;
    public RecordingsFragment recordingsFragment;

    /**
     * Set to this activity in onCreate, so dialogs, toasts and analytics calls get an activity
     * context.
     */
    public Context appContext;

    /**
     * Logs one "sys_exception" analytics event naming which of four media actions arrived. Null
     * intents, null actions and any other action are ignored, and the comparisons ignore case.
     */
    public BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED)) {
                    Analytics.logEventWithParams(appContext, "sys_exception", new HashMap<String, String>() {{
                        put("exception", "media_removed");
                    }});
                } else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                    Analytics.logEventWithParams(appContext, "sys_exception", new HashMap<String, String>() {{
                        put("exception", "media_bad_removal");
                    }});
                } else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)) {
                    Analytics.logEventWithParams(appContext, "sys_exception", new HashMap<String, String>() {{
                        put("exception", "media_unmounted");
                    }});
                } else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)) {
                    Analytics.logEventWithParams(appContext, "sys_exception", new HashMap<String, String>() {{
                        put("exception", "media_eject");
                    }});
                }
            }
        }
    };

    /**
     * Serves the two pages to the pager and builds an icon-only custom view for each tab.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The instance is created once and kept in the activity field, so later calls
                    // and other activity code use the same fragment object.
                    if (recordFragment == null) {
                        recordFragment = RecordFragment.newInstance();
                    }
                    return recordFragment;
                case 1:
                    if (recordingsFragment == null) {
                        recordingsFragment = RecordingsFragment.newInstance();
                    }
                    return recordingsFragment;
                // Positions other than 0 and 1 give no fragment; getCount() keeps the pager at two
                // pages.
                default:
                    return null;
            }
        }

        /**
         * Inflates the tab layout with no parent, which is why the lint warning is suppressed.
         * Position 0 and position 1 each get their own icon; any other position keeps the layout's
         * default image.
         */
        @SuppressLint("InflateParams")
        public View createTabView(int position) {
            RelativeLayout tabView = (RelativeLayout) getLayoutInflater().inflate(R.layout.tab_layout_item, null, false);
            ImageView tabImage = tabView.findViewById(R.id.imageView);
            switch (position) {
                case 0:
                    tabImage.setImageResource(R.drawable.ic_format_list_numbered);
                    break;
                case 1:
                    tabImage.setImageResource(R.drawable.ic_version_file);
                    break;
            }
            return tabView;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only page 1 counts as the category tab. The menu is invalidated so that the filter
            // item and the title follow the page change.
            onCategoryTab = position == 1;
            invalidateOptionsMenu();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The visualizer runs only while the pager is idle; the null check covers callbacks
            // before the fragment exists.
            if (recordFragment != null) {
                recordFragment.setVisualizerEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        }
    };

    /**
     * Clears the local flag, posts FlagBox(false) so other subscribers leave selection too, and
     * rebuilds the menu.
     */
    public final void exitSelectionMode() {
        selectionMode = false;
        EventBus.getDefault().post(new FlagBox(false));
        invalidateOptionsMenu();
    }

    /**
     * Custom tab views are set after setupWithViewPager, because that call builds the tabs from
     * the adapter's pages. An offscreen limit of 2 keeps both pages alive while the other one is
     * showing.
     */
    public final void setupTabs() {
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Both tabs come from the adapter's two pages; a null tab is skipped instead of failing.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
            }
        }
        viewPager.setCurrentItem(0);
    }

    /**
     * Logs a launch event only when the "arg_enter_from" extra equals "notification"; a null
     * intent or a missing extra does nothing. Called from both onCreate and onNewIntent, so a
     * notification that reaches an already running activity is counted too.
     */
    public final void handleNotificationIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("arg_enter_from");
        if ("notification".equals(action)) {
            Analytics.logEventWithParams(MainActivity.this, "cta_notification", new HashMap<String, String>() {
                {
                    put("action", "launch");
                }
            });
        }
    }

    /**
     * The parameter shadows the field. onPrepareOptionsMenu passes it already combined with the
     * page, so on page 0 the normal items show even while the field is true. The filter item also
     * needs page 1.
     */
    public final void updateMenuState(boolean selectionMode, Menu menu) {
        menu.findItem(R.id.action_filter).setVisible(onCategoryTab && !selectionMode);
        menu.findItem(R.id.action_settings).setVisible(!selectionMode);
        menu.findItem(R.id.action_star).setVisible(selectionMode);
        menu.findItem(R.id.action_delete).setVisible(selectionMode);
        menu.findItem(R.id.action_filter_star).setVisible(selectionMode);
        menu.findItem(R.id.action_move).setVisible(selectionMode);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The title carries the recording count for the active filter, e.g. null counts
            // uncategorized recordings while "" counts all of them.
            if (onCategoryTab) {
                if (currentCategory == null) {
                    ab.setTitle(getString(R.string.toolbar_title_category_uncategorized,
                            recordStore.countByDescription(null)));
                } else if ("".equals(currentCategory)) {
                    ab.setTitle(getString(R.string.toolbar_title_category_all,
                            recordStore.countByDescription("")));
                } else {
                    ab.setTitle(getString(R.string.toolbar_title_category_normal, currentCategory,
                            recordStore.countByDescription(currentCategory)));
                }
            } else {
                ab.setTitle(R.string.title_home);
            }
        }
    }

    /**
     * Creates the preference path and the records directory when they are missing. Each failed
     * mkdirs shows its own toast, so two toasts can appear.
     */
    public final void createDirectories() {
        RecorderPrefs prefs = new RecorderPrefs(appContext);
        File prefDir = new File(prefs.getFilePath());
        if (!prefDir.exists() && !prefDir.mkdirs()) {
            Toast.makeText(appContext, R.string.failed_to_mkdir, Toast.LENGTH_LONG).show();
        }
        File recordDir = new File(prefs.getRecordsDir());
        if (!recordDir.exists() && !recordDir.mkdirs()) {
            Toast.makeText(appContext, R.string.failed_to_mkdir, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; the activity closes only when no selection is active.
        if (selectionMode) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the multi-window flag is restored; the other fields start from their defaults.
        if (savedInstanceState != null) {
            multiWindowMode = savedInstanceState.getBoolean("multi_window_mode", false);
        }
        appContext = this;
        setContentView(R.layout.main_layout);
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        handleNotificationIntent(getIntent());
        setupTabs();
        createDirectories();
        recordStore = new RecordingDatabase(appContext);
        // The playback ad is preloaded only when AdPolicy does not report a special window.
        if (!isDestroyed() && !AdPolicy.isSpecialWindow(appContext)) {
            AdPool.loadPlaybackAd(getApplicationContext());
        }
        // A fresh start has the flag false, so only a restore that saved multi-window mode skips
        // the startup ad.
        if (multiWindowMode) {
            return;
        }
        // Slot 0 must exist, be ready and not be blocked by the weekly check. A loader slot opens
        // NativeAdsActivity and an interstitial shows in place; any other slot type shows nothing
        // but still gets the fade transition.
        final AdSlot adSlot = AdPool.getAd(0);
        if (adSlot == null || !adSlot.isReady() || AdPolicy.isCheckedThisWeek(this)) {
            return;
        }
        if (adSlot instanceof AdLoader) {
            NativeAdsActivity.launch(appContext, 0);
        } else if (adSlot instanceof InterstitialSlot) {
            adSlot.show();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        try {
            // Uses the same condition as the registration in onPostCreate. The catch absorbs the
            // exception unregisterReceiver throws when the receiver was never registered, for
            // example if registration failed.
            if (!MediaUtils.isPastDate("2020-07-31")) {
                unregisterReceiver(mediaReceiver);
            }
        } catch (Exception ignore) {}
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlagPair event) {
        selectionMode = event.getFirst();
        starredOnly = event.getSecond();
        invalidateOptionsMenu();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Keeps the flag current so onSaveInstanceState stores the latest value.
        multiWindowMode = isInMultiWindowMode;
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotificationIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; unknown ids go to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            openScreen(SettingsActivity.class);
        } else if (id == R.id.action_star) {
            EventBus.getDefault().post(new SelectionActionEvent());
        } else if (id == R.id.action_delete) {
            EventBus.getDefault().post(new DeleteDialogRequestEvent());
        } else if (id == R.id.action_filter) {
            // The picker opens on the current filter. The chosen path becomes the filter, goes out
            // as a CategoryFilterEvent, and the title count is recomputed.
            FolderPickerDialog.showFolderDialog(appContext, currentCategory,
                    new FolderPickerDialog.OnPathSelectedListener() {
                        public void onPathSelected(String path) {
                            currentCategory = path;
                            EventBus.getDefault().post(new CategoryFilterEvent(path));
                            invalidateOptionsMenu();
                        }
                    });
        } else if (id == R.id.action_move) {
            // The chosen path is posted as a MoveCategoryEvent; the activity keeps no state of its
            // own for a move.
            FolderPickerDialog.showMoveDialog(appContext, 0L, new FolderPickerDialog.OnPathSelectedListener() {
                public void onPathSelected(String path) {
                    EventBus.getDefault().post(new MoveCategoryEvent(path));
                }
            });
        } else if (id == R.id.action_filter_star) {
            // Toggles from the item's current check. A checked item turns starred-only off and
            // posts FlagBox(false); an unchecked item turns it on and posts FlagBox(true).
            // onPrepareOptionsMenu later applies the same icon and title from starredOnly.
            if (item.isChecked()) {
                starredOnly = false;
                item.setChecked(false);
                item.setTitle(R.string.sort_btn_all_tip);
                item.setIcon(R.drawable.ic_menu_star_not_selected);
                EventBus.getDefault().post(new FlagBox(false));
            } else {
                starredOnly = true;
                item.setChecked(true);
                item.setIcon(R.drawable.ic_menu_star_selected);
                item.setTitle(R.string.sort_btn_starred_tip);
                EventBus.getDefault().post(new FlagBox(true));
            }
        } else if (id == R.id.action_reward) {
            Analytics.logEventWithParams(MainActivity.this, "cta_reward", new HashMap<String, String>() {{
                put("action", "click");
            }});
            openScreen(AdLoaderActivity.class);
        } else if (id == android.R.id.home) {
            exitSelectionMode();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // File recovery and the temp checks further down are only started here and run
        // asynchronously.
        CacheCleaner.recoverFilesAsync(appContext);
        RecorderPrefs settings = new RecorderPrefs(appContext);
        // An open count of 1 or less counts as a new user. The manufacturer is lowercased with
        // Locale.ROOT so the value does not depend on the device language.
        if (settings.getAppOpenCount() <= 1) {
            Analytics.logEventWithParams(appContext, "sys_new_user", new HashMap<String, String>() {{
                put("manufacturer", Build.MANUFACTURER.toLowerCase(Locale.ROOT));
            }});
        }
        try {
            int sampleRate = RecorderSettings.getSampleRate(appContext);
            // If fewer than 1800 seconds (30 minutes) of recording fit at the current sample rate,
            // a storage-full event is logged with the number of external files directories. Any
            // exception is swallowed, so this check cannot stop startup.
            long remainingTime = StorageUtils.getRemainingRecordSeconds(appContext, sampleRate);
            if (remainingTime < 1800L) {
                Analytics.logEventWithParams(appContext, "sys_storage_full", new HashMap<String, String>() {{
                    put("when", "startapp");
                    put("storage", String.valueOf(appContext.getExternalFilesDirs(null).length));
                }});
            }
        } catch (Exception ignore) {}
        new SdcardTempChecker().verifySdcardTempAsync(this);
        new TempFileChecker().verifyPrivateTempAsync(this);
        // The receiver is registered only while MediaUtils.isPastDate returns false for its fixed
        // argument. The "file" data scheme is required because media broadcasts carry the volume
        // as a file URI, and a filter without it would not match them.
        if (!MediaUtils.isPastDate("2020-07-31")) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_MEDIA_REMOVED);
                filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
                filter.addAction(Intent.ACTION_MEDIA_EJECT);
                filter.addDataScheme("file");
                registerReceiver(mediaReceiver, filter);
            } catch (Exception ignore) {}
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Selection items count as active only on page 1 with selection mode on; this combined
        // flag is what updateMenuState receives.
        boolean isCategoryTab = viewPager.getCurrentItem() == 1;
        boolean isSelection = isCategoryTab && selectionMode;
        MenuItem rewardItem = menu.findItem(R.id.action_reward);
        // Any one of these conditions hides the reward item: the special window, the weekly check,
        // selection mode, or the deadline check below.
        if (AdPolicy.isSpecialWindow(appContext) || AdPolicy.isCheckedThisWeek(appContext)
                || selectionMode) {
            rewardItem.setVisible(false);
        }
        if (AdPolicy.isBeforeDeadline()) {
            rewardItem.setVisible(false);
        }
        MenuItem starItem = menu.findItem(R.id.action_filter_star);
        if (starredOnly) {
            starItem.setChecked(true);
            starItem.setIcon(R.drawable.ic_menu_star_selected);
            starItem.setTitle(R.string.sort_btn_starred_tip);
        } else {
            starItem.setChecked(false);
            starItem.setTitle(R.string.sort_btn_all_tip);
            starItem.setIcon(R.drawable.ic_menu_star_not_selected);
        }
        updateMenuState(isSelection, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("multi_window_mode", multiWindowMode);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringPair event) {
        // The event holds the old name first and the new name second. If the renamed category is
        // the active filter, the filter follows it to the new name.
        if (event.first.equals(currentCategory)) {
            currentCategory = event.second;
            invalidateOptionsMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameHolder event) {
        // Sent after a delete: if the deleted category is the active filter, it falls back to
        // all recordings and the list is told.
        if (event.name.equals(currentCategory)) {
            currentCategory = "";
            invalidateOptionsMenu();
            EventBus.getDefault().post(new CategoryFilterEvent(""));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RewardEarnedEvent event) {
        // Stores the time of the earned reward in preferences and rebuilds the menu, so the reward
        // item's visibility is decided again.
        RecorderPrefs prefs = new RecorderPrefs(this);
        prefs.setRewardedTimestamp(System.currentTimeMillis());
        invalidateOptionsMenu();
    }
}
