/*
 * Robolectric tests for the main screen: its two pager pages, the toolbar entries, how start-up
 * handles the records folder, the feedback badge and back. Each test calls V2UiHost.setUp itself
 * before launching MainActivity, and tearDown hands cleanup back to V2UiHost. The static list()
 * helper is shared with V2UiListTest to reach the list page's fragment.
 */
package com.dalvanix.voicerecorder.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvanix.voicerecorder.v2.ui.activity.MainActivity;
import com.dalvanix.voicerecorder.v2.ui.activity.SettingsActivity;

import app.feedback.model.UnreadCountEvent;
import app.model.AppCore;
import app.model.IconIds;
import app.recordlist.RecordListFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The v2 main screen: its two pages, the toolbar, the start-up storage check and back. */
@RunWith(RobolectricTestRunner.class)
public class V2UiMainTest {

    @After
    public void tearDown() {
        V2UiHost.tearDown();
    }

    static RecordListFragment list(MainActivity main) {
        // Finds the list page by type among the fragments the activity's fragment manager holds.
        // If none is found it throws AssertionError, so a missing page fails the test with a clear
        // message instead of a null dereference.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecordListFragment) return (RecordListFragment) fragment;
        }
        throw new AssertionError("no list page");
    }

    @Test
    public void pagerHoldsRecordAndListAndSettingsOpens() {
        Application app = V2UiHost.setUp(true);
        MainActivity main = V2UiHost.launch(MainActivity.class);
        ViewPager pager = main.findViewById(IconIds.main_pager);
        // The pager has exactly two pages and opens on page 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(list(main));
        // the feedback entry is gone after its cut-off date
        assertEquals(View.GONE, main.findViewById(IconIds.menu_feedback).getVisibility());

        pager.setCurrentItem(1);
        V2UiHost.idle();
        // The multi-choice toolbar entry is checked only after the pager has moved to the list
        // page and idled.
        assertEquals(View.VISIBLE, main.findViewById(IconIds.menu_multi_choice).getVisibility());

        V2UiHost.click(main.findViewById(IconIds.menu_settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startUpIndexesRecordFilesTheStoreLacks() throws Exception {
        Application app = V2UiHost.setUp(true);
        // A 4096-byte recording is written straight into files/records with no row in the store,
        // so only the start-up scan can add it.
        File dir = new File(app.getFilesDir(), "records");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "2020_01_02_03_04_05.mp3"))) {
            out.write(new byte[4096]);
        }
        V2UiHost.launch(MainActivity.class);
        // The test waits through V2UiHost.await until the store counts one record, rather than
        // asserting at once. The row must also keep the file's name.
        V2UiHost.await(() -> AppCore.storage.getRecords().countRecords(null) == 1);
        assertEquals("2020_01_02_03_04_05.mp3", AppCore.storage.getRecords().listByCategory(null).get(0).getName());
    }

    @Test
    public void unusableStorageShowsAnErrorWhoseButtonLeaves() throws Exception {
        Application app = V2UiHost.setUp(true);
        // a dangling link where the records folder should be: it can't be made
        java.nio.file.Files.createSymbolicLink(new File(app.getFilesDir(), "records").toPath(),
                new File(app.getFilesDir(), "gone/records").toPath());
        // Launching over the broken records folder brings up a dialog. Pressing its positive
        // button finishes the activity.
        MainActivity main = V2UiHost.launch(MainActivity.class);
        V2UiHost.click(V2UiHost.dialog().findViewById(IconIds.dialog_positive));
        assertTrue(main.isFinishing());
    }

    @Test
    public void multiChoiceButtonTogglesTheListAndBackClosesIt() {
        V2UiHost.setUp(true);
        MainActivity main = V2UiHost.launch(MainActivity.class);
        ((ViewPager) main.findViewById(IconIds.main_pager)).setCurrentItem(1);
        V2UiHost.idle();

        V2UiHost.click(main.findViewById(IconIds.menu_multi_choice));
        assertTrue(list(main).multiChoiceMode);

        // Back with multi-choice on only closes multi-choice. The activity keeps running.
        main.onBackPressed();
        V2UiHost.idle();
        assertFalse(list(main).multiChoiceMode);
        assertFalse(main.isFinishing());
    }

    @Test
    public void unreadFeedbackShowsTheBadge() {
        V2UiHost.setUp(true);
        MainActivity main = V2UiHost.launch(MainActivity.class);
        // An unread count of 12 is shown as "9+" with the badge icon visible. A later count of 0
        // hides the icon.
        EventBus.getDefault().post(new UnreadCountEvent(12));
        assertEquals("9+", ((TextView) main.findViewById(IconIds.menu_feedback_badge_text)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(IconIds.menu_feedback_badge_icon).getVisibility());

        EventBus.getDefault().post(new UnreadCountEvent(0));
        assertEquals(View.GONE, main.findViewById(IconIds.menu_feedback_badge_icon).getVisibility());
    }
}
