/*
 * Hosts a two-page main screen: a record page and a list page in a ViewPager with a SmartTabLayout
 * tab strip. It switches its menus between a tabbed single layout and a split layout with separate
 * page buttons. Other components reach it through EventBus events, which move the pager, track
 * which filter menus are open, update the feedback badge and start the rating prompt. The activity
 * posts page, microphone and header events back. onCreate must set the content view before any
 * findCachedView lookup. The order of the tabs list must match the order in which setupViewPager
 * adds fragments, because positions are found through tabs.indexOf and tabs.get.
 */
package com.dalvanix.voicerecorder.v2.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorderix.supads.activity.StartActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.dalvanix.voicerecorder.v2.data.model.Record;
import com.dalvanix.voicerecorder.v2.ui.custom.typeface.SemiBoldTextView;

import app.ads.base.AdmobInterstitial;
import app.ads.base.BaseAd;
import ads.holder.AdManager;
import app.analytics.Analytics;
import app.category.picker.DialogBuilder;
import app.data.repository.RecordRepository;
import app.feedback.model.FeedbackReadEvent;
import app.feedback.model.FeedbackSubmittedEvent;
import app.feedback.model.UnreadCountEvent;
import app.listeners.PageChangeEvents;
import app.model.AppCore;
import app.model.AppUtilKt;
import app.recorder.audio.AudioUtils;
import app.model.ColorIds;
import app.model.DrawableIds;
import app.model.FilterMode;
import app.model.IconIds;
import app.model.LayoutIds;
import app.model.LayoutMode;
import app.model.ResourceIds;
import app.model.ScreenType;
import app.model.ViewUtilsKt;
import app.model2.LoadingState;
import app.model2.MenuState;
import app.model2.PageHolder;
import app.model2.PageRef;
import app.model2.RecordsHeader;
import app.model2.ToggleState;
import app.prefs2.UserIdentity;
import app.recordlist.RecordFragment;
import app.recordlist.RecordListFragment;
import app.review.RatingEvent;
import app.review.RatingManager;
import app.review.RatingResultListener;
import app.storage2.RecordStorage;
import app.ui.base.BaseActivity;
import app.ui.base.NoActionBarActivity;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MainActivity extends NoActionBarActivity {

    private TabPagerAdapter adapter;

    /**
     * Holds the latest prompt returned by showDialog in the unread-count handler;
     * clearFeedbackBadge dismisses it when it is set.
     */
    private AlertDialog feedbackDialog;

    /**
     * Fixed page order: index 0 is RECORD and index 1 is LIST, matching the order in which
     * setupViewPager adds RecordFragment and then RecordListFragment. Every page switch and every
     * tab color lookup maps between ScreenType and position through this list.
     */
    private final List<ScreenType> tabs = CollectionsKt.listOf(
            ScreenType.RECORD,
            ScreenType.LIST
    );
    /**
     * Open state for each filter menu, with both starting closed. MenuState events overwrite
     * entries and can add new modes, and onBackPressed consumes the back press while any entry is
     * true.
     */
    private final Map<FilterMode, Boolean> openModes = MapsKt.mutableMapOf(
            TuplesKt.to(FilterMode.CATEGORY_FILTER, false),
            TuplesKt.to(FilterMode.MULTI_CHOICE, false)
    );
    /**
     * One rating manager shared by the LoadingState handler, RatingDelayAction and the
     * feedback-submitted handler.
     */
    private final RatingManager ratingManager = AppCore.Companion.getRater();

    @Override
    public void onDisplayModeChanged(LayoutMode mode) {
        // SPLIT hides the tab strip and shows per-page menu buttons, and SINGLE does the reverse;
        // any other mode leaves the layout unchanged.
        switch (mode) {
            case SPLIT:
                showSplitTabMode();
                break;
            case SINGLE:
                showSingleTabMode();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // If any filter menu is open, back posts a RecordsHeader event and stops instead of
        // leaving. For example, CATEGORY_FILTER true with MULTI_CHOICE false still consumes the
        // press. The default back handling runs only when every entry is false.
        for (Map.Entry<FilterMode, Boolean> entry : openModes.entrySet()) {
            if (entry.getValue()) {
                EventBus.getDefault().post(new RecordsHeader());
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before setupClickListeners and setupViewPager run, or their
        // findCachedView lookups would find nothing.
        setContentView(LayoutIds.activityMain);
        setExitPending(true);

        // Intent handling runs before the listeners and pager are built; a push launch opens the
        // feedback conversation here.
        handleIntent(getIntent());
        setupClickListeners();
        setupViewPager();

        com.dorderix.supads.activity.MainActivity.onMainLaunch(this);
        com.dorderix.supads.activity.MainActivity.setupForVipIcon(this, com.dalvanix.voicerecorder.R.id.vip_icon_main_page);
        com.dorderix.supads.activity.MainActivity.setupForVipBanner(this, com.dalvanix.voicerecorder.R.id.vip_banner_main_page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadingState event) {
        // No rating prompt is shown in multi-window mode or once the fixed cutoff checked by
        // isPastDate has passed.
        if (isInMultiWindow() || AppUtilKt.isPastDate("2021-12-31")) return;

        // Shared by both prompt paths: a FEEDBACK result opens the feedback conversation, and
        // every result is logged as CAT_RATING with its name attached by RatingTracker.
        RatingResultListener ratingListener = new RatingResultListener() {
            @Override
            public void onResult(RatingEvent action) {
                if (action == RatingEvent.FEEDBACK) {
                    AppCore.Companion.getFeedback().openConversation(MainActivity.this);

                }
                Analytics.INSTANCE.logEvent(Analytics.EventType.CAT_RATING, new RatingTracker(action));
            }
        };

        // A candidate gets the manager's scheduled prompt, and the record checks below are
        // skipped.
        boolean isCandidate = ratingManager.isCandidate();
        if (isCandidate) {
            ratingManager.scheduleRating(this, ratingListener);
            return;
        }

        if (!ratingManager.shouldShowRating()) return;

        List<Record> records = RecordRepository.RecordStore.listByCategoryWithDefaults(getRepository().getRecords(), null, 1, null);
        // No prompt is shown when no records are returned.
        if (records.isEmpty()) return;

        // If only one record is present, check its duration
        if (records.size() == 1 && CollectionsKt.first(records).getDuration() < 600000) return;

        // Reached only with two or more records, or with one record whose duration is at least
        // 600000. For example, a single record of 700000 gets here, while one of 500000 returned
        // above. The rating activity then launches after a delay of 300 through RatingDelayAction.
        AppUtilKt.runDelayed(300L, new RatingDelayAction(ratingListener));

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An activity that is already running receives later intents here, so push and
        // notification launches are handled again.
        handleIntent(intent);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        RecordStorage storage = RecordStorage.INSTANCE;

        // When the records directory is usable, interrupted recordings are recovered and orphan
        // files are cleaned. Otherwise a dialog that cannot be cancelled offers only an exit
        // button, which finishes the activity through ExitAction, and the user identity is flagged
        // as having hit an issue.
        boolean checkStorage = storage.isRecordsDirUsable();
        if (checkStorage) {
            if (!isInMultiWindow()) {
                AdManager.Companion.getInstance();
                BaseAd ad = null;
                if (ad != null && ad.isReady() && (ad instanceof AdmobInterstitial)) {
                    ((AdmobInterstitial) ad).show();
                }
            }
            storage.recoverInterrupted();
            storage.cleanOrphanFiles();
        } else {
            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle(ResourceIds.storageErrorTitle);
            builder.setMessage(ResourceIds.storageErrorMessage);
            builder.setCancelable(false);
            builder.setPositiveButton(ResourceIds.exitButton, new ExitAction());
            builder.show();
            UserIdentity.INSTANCE.setEncounterIssue(true);
        }

        // Push launches skip the unread sync, since handleIntent already opened the conversation
        // for them; getIntent here is the intent that created the activity.
        if (!getIntent().getBooleanExtra("extra_arg_from_push", false)) {
            AppCore.Companion.getFeedback().syncUnreadCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-checks the microphone and posts the result, so subscribers pick up any
        // change made while the activity was in the background.
        boolean micUnavailable = AudioUtils.cannotRecordAudio(this);
        EventBus.getDefault().post(new ToggleState(micUnavailable));
    }

    private void clearFeedbackBadge() {
        // Resets the badge text to "0", hides the badge icon and dismisses the current feedback
        // prompt if there is one. It is called on a zero unread count, on a read event, from the
        // prompt's own action and after a feedback menu click.
        SemiBoldTextView menuFeedbackBadgeText = (SemiBoldTextView) findCachedView(IconIds.menu_feedback_badge_text);
        menuFeedbackBadgeText.setText("0");

        LinearLayout menuFeedbackBadgeIcon = (LinearLayout) findCachedView(IconIds.menu_feedback_badge_icon);
        ViewUtilsKt.hide(menuFeedbackBadgeIcon);

        if (feedbackDialog != null) {
            feedbackDialog.dismiss();
        }
    }

    private void handleIntent(Intent intent) {
        // A null intent counts as neither a push launch nor a notification launch. A push launch
        // opens the conversation and returns, so it is never also logged as a notification launch.
        boolean isFromPush = intent != null && intent.getBooleanExtra("extra_arg_from_push", false);
        if (isFromPush) {
            AppCore.Companion.getFeedback().openConversation(this);
            return;
        }

        String enterFrom = intent != null ? intent.getStringExtra("arg_enter_from") : null;
        // areEqual accepts a null extra, which simply does not match.
        boolean isFromNotification = Intrinsics.areEqual(enterFrom, "notification");
        if (isFromNotification) {
            Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_NOTIFICATION, NotificationTracker.INSTANCE);
        }
    }

    private void showSingleTabMode() {
        // Single mode shows the tab strip and hides both per-page buttons. The feedback entry
        // shows only before the cutoff, and the multi-choice menu is shown when the list page is
        // current but left as it is otherwise.
        SmartTabLayout tabLayout = (SmartTabLayout) findCachedView(IconIds.main_tab);
        ViewUtilsKt.show(tabLayout);

        LinearLayout recordMenu = (LinearLayout) findCachedView(IconIds.menu_mw_view_record);
        ViewUtilsKt.hide(recordMenu);

        LinearLayout listMenu = (LinearLayout) findCachedView(IconIds.menu_mw_view_list);
        ViewUtilsKt.hide(listMenu);

        RelativeLayout feedback = (RelativeLayout) findCachedView(IconIds.menu_feedback);

        boolean visible = !(AppUtilKt.isPastDate("2021-12-31"));
        ViewUtilsKt.visible(feedback, visible);

        ViewPager pager = (ViewPager) findCachedView(IconIds.main_pager);

        ScreenType screen = tabs.get(pager.getCurrentItem());
        if (screen == ScreenType.LIST) {
            LinearLayout multiChoiceMenu = (LinearLayout) findCachedView(IconIds.menu_multi_choice);
            ViewUtilsKt.show(multiChoiceMenu);
        }
    }

    private void showSplitTabMode() {
        // Split mode hides the tab strip and the feedback and multi-choice menus, and shows both
        // per-page buttons. The local tabs variable shadows the field of the same name.
        SmartTabLayout tabs = (SmartTabLayout) findCachedView(IconIds.main_tab);
        ViewUtilsKt.hide(tabs);

        LinearLayout recordMenu = (LinearLayout) findCachedView(IconIds.menu_mw_view_record);
        ViewUtilsKt.show(recordMenu);

        LinearLayout listMenu = (LinearLayout) findCachedView(IconIds.menu_mw_view_list);
        ViewUtilsKt.show(listMenu);

        RelativeLayout feedback = (RelativeLayout) findCachedView(IconIds.menu_feedback);
        ViewUtilsKt.hide(feedback);

        LinearLayout multiChoiceMenu = (LinearLayout) findCachedView(IconIds.menu_multi_choice);

        ViewUtilsKt.hide(multiChoiceMenu);
    }

    private void setupClickListeners() {
        LinearLayout settings = (LinearLayout) findCachedView(IconIds.menu_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BaseActivity.openActivityWithParams$default(MainActivity.this, SettingsActivity.class, null, 2, null);
            }
        });

        // Each per-page button selects its screen's position through tabs, so the buttons still
        // work if the page order changes.
        LinearLayout menuRecord = (LinearLayout) findCachedView(IconIds.menu_mw_view_record);
        menuRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ViewPager pager = (ViewPager) findCachedView(IconIds.main_pager);
                pager.setCurrentItem(tabs.indexOf(ScreenType.RECORD));
            }
        });

        LinearLayout menuList = (LinearLayout) findCachedView(IconIds.menu_mw_view_list);
        menuList.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ViewPager pager = (ViewPager) findCachedView(IconIds.main_pager);
                pager.setCurrentItem(tabs.indexOf(ScreenType.LIST));
            }
        });

        LinearLayout multiChoice = (LinearLayout) findCachedView(IconIds.menu_multi_choice);
        multiChoice.setOnClickListener(MultiChoiceClickListener.INSTANCE);

        RelativeLayout menuFeedback = (RelativeLayout) findCachedView(IconIds.menu_feedback);

        // The feedback entry is hidden once the cutoff has passed; showSingleTabMode repeats the
        // same test when the layout switches back.
        boolean visible = !(AppUtilKt.isPastDate("2021-12-31"));
        ViewUtilsKt.visible(menuFeedback, visible);
        menuFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // A click opens the conversation, clears the badge after a delay of 300, and logs
                // CTA_ENTER_VIEW with the view name "feedback".
                AppCore.Companion.getFeedback().openConversation(MainActivity.this);

                AppUtilKt.runDelayed(300L, new ClearBadgeAction());
                Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_ENTER_VIEW, EnterViewTracker.INSTANCE);
            }
        });
    }

    private void setupViewPager() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Fragments are added in the same order as tabs, RECORD then LIST, because pager positions
        // are read through tabs.indexOf and tabs.get.
        TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager);
        adapter.addFragment(new RecordFragment());
        adapter.addFragment(new RecordListFragment());
        this.adapter = adapter;

        ViewPager pager = (ViewPager) findCachedView(IconIds.main_pager);
        // Old listeners are removed first so that a repeated setup does not stack page listeners.
        pager.clearOnPageChangeListeners();
        pager.setAdapter(adapter);
        // With two tabs the offscreen limit is 1, so the other page stays attached while one is
        // shown.
        pager.setOffscreenPageLimit(tabs.size() - 1);
        pager.setCurrentItem(tabs.indexOf(ScreenType.RECORD));
        pager.addOnPageChangeListener(new PageChangeEvents() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                PageChangeEvents.Defaults.onPageScrolled(this, position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                PageChangeEvents.Defaults.onPageScrollStateChanged(this, state);
            }

            @Override
            public void onPageSelected(int position) {
                // The position maps back to a ScreenType through tabs; for example, position 1
                // gives LIST.
                ScreenType screen = tabs.get(position);

                LinearLayout menuMultiChoice = (LinearLayout) findCachedView(IconIds.menu_multi_choice);

                // don't show in split mode
                boolean visible = screen.equals(ScreenType.LIST) && !isInMultiWindow();
                ViewUtilsKt.visible(menuMultiChoice, visible);

                // Subscribers are told the new page, and the tab icons are recolored to mark it.
                EventBus.getDefault().post(new PageRef(screen));

                updateTabIconColors();
            }
        });

        SmartTabLayout tab = (SmartTabLayout) findCachedView(IconIds.main_tab);
        tab.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter pagerAdapter) {
                // Each tab is inflated from the tab item layout. Position 0 starts with the
                // selected drawable and every other position with the unselected one, and
                // updateTabIconColors then tints them all.
                View view = getLayoutInflater().inflate(LayoutIds.tabItem, container, false);
                ImageView icon = (ImageView) view.findViewById(IconIds.tab_icon);

                int resId;
                if (position == 0) {
                    resId = DrawableIds.tabIconSelected;
                } else {
                    resId = DrawableIds.tabIconUnselected;
                }

                icon.setImageResource(resId);
                return view;
            }
        });

        // The custom tab provider is set before the pager is attached. Colors are applied once the
        // tab views exist, so the first page shows as selected.
        tab.setViewPager((ViewPager) findCachedView(IconIds.main_pager));
        updateTabIconColors();
    }

    private void updateTabIconColors() {
        // Tints each tab icon with the selected color when its index is the pager's current item,
        // and with the unselected color otherwise. For example, with item 1 current, tab 0 gets
        // colorUnselected and tab 1 gets colorSelected. Tabs or icons that are not found are
        // skipped.
        for (int i = 0, size = tabs.size(); i < size; ++i) {
            ViewPager pager = (ViewPager) findCachedView(IconIds.main_pager);

            int colorId;
            if (pager.getCurrentItem() == i) {
                colorId = ColorIds.colorSelected;
            } else {
                colorId = ColorIds.colorUnselected;
            }

            SmartTabLayout tabLayout = (SmartTabLayout) findCachedView(IconIds.main_tab);
            View tabView = tabLayout.getTabAt(i);
            if (tabView != null) {
                ImageView icon = (ImageView) tabView.findViewById(IconIds.tab_icon);
                if (icon != null) {
                    int color = AppUtilKt.getColor(colorId);
                    icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageHolder event) {
        // Moves the pager to the requested screen. A screen absent from tabs gives index -1, which
        // ViewPager clamps to the first page.
        ViewPager pager = (ViewPager) findCachedView(IconIds.main_pager);
        pager.setCurrentItem(tabs.indexOf(event.getPage()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MenuState event) {
        // Records whether a filter menu is open or closed; onBackPressed reads these flags.
        openModes.put(event.getMenu(), event.isEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnreadCountEvent event) {
        // A count of 0 clears the badge. Other counts show it, and anything above 9 reads "9+": 12
        // shows "9+", 4 shows "4", and a negative count is shown as is.
        if (event.getCount() == 0) {
            clearFeedbackBadge();
            return;
        }

        LinearLayout menuFeedbackBadgeIcon = (LinearLayout) findCachedView(IconIds.menu_feedback_badge_icon);
        ViewUtilsKt.show(menuFeedbackBadgeIcon);

        SemiBoldTextView menuFeedbackBadgeText = (SemiBoldTextView) findCachedView(IconIds.menu_feedback_badge_text);

        String text = null;
        if (event.getCount() > 9) {
            text = "9+";
        } else {
            text = String.valueOf(event.getCount());
        }
        menuFeedbackBadgeText.setText(text);
        // Each nonzero count replaces the stored prompt reference, so clearFeedbackBadge dismisses
        // only the latest prompt.
        feedbackDialog = AppCore.Companion.getFeedback().showDialog(this, new FeedbackBadgeAction());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedbackSubmittedEvent event) {
        // A submitted feedback calls neverAsk on the same manager that the LoadingState handler
        // consults.
        ratingManager.neverAsk();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedbackReadEvent event) {
        // Reading the feedback clears the badge and any open prompt.
        clearFeedbackBadge();
    }

    @SuppressLint({"WrongConstant"})
    public static final class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragments = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }

    /**
     * Callback for the storage error dialog's button; it finishes the activity, and invoke runs it
     * and returns Unit.
     */
    class ExitAction extends Lambda implements Function0 {
        ExitAction() {
            super(0);
        }

        public final void execute() {
            MainActivity.this.finish();
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }
    }

    /**
     * Callback passed to the feedback showDialog: it opens the conversation and then clears the
     * badge and the prompt.
     */
    class FeedbackBadgeAction extends Lambda implements Function0 {
        FeedbackBadgeAction() {
            super(0);
        }

        public final void execute() {
            AppCore.Companion.getFeedback().openConversation(MainActivity.this);
            clearFeedbackBadge();
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }
    }

    /**
     * Run after a delay following a feedback menu click, to clear the badge.
     */
    class ClearBadgeAction extends Lambda implements Function0 {
        ClearBadgeAction() {
            super(0);
        }

        public final void execute() {
            clearFeedbackBadge();
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }
    }

    /**
     * Delayed rating launch from the LoadingState handler. It carries that handler's listener, so
     * the result is handled and logged the same way as a scheduled prompt.
     */
    class RatingDelayAction extends Lambda implements Function0 {
        private final RatingResultListener ratingListener;

        RatingDelayAction(RatingResultListener ratingListener) {
            super(0);
            this.ratingListener = ratingListener;
        }

        public final void execute() {
            ratingManager.launchRatingActivity(MainActivity.this, ratingListener);
        }

        @Override
        public Object invoke() {
            execute();
            return Unit.INSTANCE;
        }
    }


    /**
     * Looks up a view by id once and reuses it. The map is created on first use, a hit returns the
     * cached view, and a miss calls findViewById and stores the result. A null result is stored
     * too, but get still returns null for it, so the next call searches again.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Created lazily by findCachedView; maps view ids to views for the activity's lifetime.
     */
    private HashMap viewCache;

    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is passed to the ads SDK's exit handler; no key is reported as handled
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StartActivity.onEventExit(this);
        }

        return false;
    }
}
