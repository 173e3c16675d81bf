/*
 * Robolectric tests that drive the record list page of the main screen through its views, then
 * check the record store, the files on disk and the activities started from the application. setUp
 * adds two categories, Work and Home. It also adds two records: `work`, filed under Work, and
 * `other`, with no category. It then launches MainActivity, turns the pager to page 1 and fetches
 * the list fragment, so every test starts from that state. recycler() lays the RecyclerView out by
 * hand so that its rows exist as children that can be clicked. selectAll() is the shared first
 * step of the batch tests.
 */
package com.dalvanix.voicerecorder.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvanix.voicerecorder.v2.data.model.Record;
import com.dalvanix.voicerecorder.v2.ui.activity.MainActivity;
import com.dalvanix.voicerecorder.v2.ui.activity.PlaybackActivity;
import com.dalvanix.voicerecorder.v2.ui.activity.export.ExportActivity;

import app.model.AppCore;
import app.model.IconIds;
import app.recordlist.RecordListFragment;
import app.voice.recorder.main.R;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The LIST page of the v2 main screen. */
@RunWith(RobolectricTestRunner.class)
public class V2UiListTest {
    private Application app;
    private Record work;
    private Record other;
    private MainActivity main;
    private RecordListFragment list;

    @Before
    public void setUp() throws Exception {
        app = V2UiHost.setUp(true);
        V2UiHost.category("Work");
        V2UiHost.category("Home");
        // The two records have names an hour apart and durations of 1000 and 2000. The later-named
        // `other` is expected in the first row.
        work = V2UiHost.record("2020_01_01_10_00_00.mp3", "Work", 1000);
        other = V2UiHost.record("2020_01_01_11_00_00.mp3", null, 2000);
        main = V2UiHost.launch(MainActivity.class);
        ((ViewPager) main.findViewById(IconIds.main_pager)).setCurrentItem(1);
        V2UiHost.idle();
        list = V2UiMainTest.list(main);
    }

    @After
    public void tearDown() {
        V2UiHost.tearDown();
    }

    private View root() {
        return list.getContentView();
    }

    private RecyclerView recycler() {
        RecyclerView recycler = root().findViewById(R.id.record_list_recycler);
        // Measuring and laying the recycler out in a fixed 1000×2000 box is what binds rows into
        // child views. Without it, getChildAt(0) would have nothing to return.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        return recycler;
    }

    private void selectAll() {
        // Multi-choice mode is switched on before the select-all section is tapped, and the batch
        // tests rely on that order.
        list.enterMultiChoiceMode();
        V2UiHost.click(root().findViewById(R.id.record_list_choice_all_section));
    }

    @Test
    public void rowsShowTheChosenCategoryAndOpenPlayback() {
        // No category is chosen yet, so both records are listed.
        assertEquals(2, recycler().getAdapter().getItemCount());
        View row = recycler().getChildAt(0);
        assertEquals("2020_01_01_11_00_00.mp3",
                ((TextView) row.findViewById(R.id.record_list_item_name)).getText().toString());

        // filter menu: one button per category, picking Work leaves its one record
        V2UiHost.click(root().findViewById(R.id.record_list_header_left_section));
        assertEquals(2, list.categoryViews.size());
        // Refreshing must rebuild the category buttons, not add to them, so the count stays at one
        // per category.
        list.refreshAll();
        assertEquals(2, list.categoryViews.size());
        // ordered by name: Home, Work
        V2UiHost.click(list.categoryViews.toArray(new View[0])[1].findViewById(IconIds.categoryButton));
        assertEquals("Work", list.selectedCategory.getName());
        // With Work chosen, only `work` is left in the list, and the header shows the category
        // name.
        assertEquals(1, recycler().getAdapter().getItemCount());
        assertEquals("Work", ((TextView) root().findViewById(R.id.record_list_header_label)).getText().toString());

        V2UiHost.click(recycler().getChildAt(0).findViewById(R.id.record_list_item_button));
        // Every extra is sent as a string. The record id is turned into text, auto-start is
        // "false" when playback is opened from a row, and the chosen category goes along.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf(work.getId()), open.getStringExtra("arg_record_id"));
        assertEquals("false", open.getStringExtra("arg_auto_start"));
        assertEquals("Work", open.getStringExtra("arg_current_category"));
    }

    @Test
    public void emptyListInvitesToRecord() {
        AppCore.storage.getRecords().clearAll();
        // Once the store is emptied, a refresh swaps the rows for the empty-state view and its
        // intro hint.
        list.refreshAll();
        assertEquals(View.VISIBLE, root().findViewById(R.id.record_list_empty).getVisibility());
        assertEquals(app.getString(R.string.hint_intro_label),
                ((TextView) root().findViewById(R.id.record_list_empty_label)).getText().toString());
        V2UiHost.click(root().findViewById(R.id.record_list_empty_button));
        // The empty-state button turns the pager back to page 0.
        assertEquals(0, ((ViewPager) main.findViewById(IconIds.main_pager)).getCurrentItem());
    }

    @Test
    public void batchDeleteRemovesFilesAndRows() {
        selectAll();
        assertEquals(2, list.selectedIds.size());
        V2UiHost.click(root().findViewById(R.id.record_list_delete));
        // Only the confirm dialog's positive button carries out the delete. Afterwards both rows
        // are gone, `work`'s file is removed from disk and multi-choice mode ends.
        V2UiHost.click(V2UiHost.dialog().findViewById(IconIds.dialog_positive));

        assertEquals(0, AppCore.storage.getRecords().countRecords(null));
        assertFalse(new File(work.getPath()).exists());
        assertFalse(list.multiChoiceMode);
    }

    @Test
    public void batchMoveSetsTheTypedCategory() {
        selectAll();
        V2UiHost.click(root().findViewById(R.id.record_list_move));
        ((EditText) V2UiHost.dialog().findViewById(IconIds.categoryDialogInput)).setText("Trips");
        V2UiHost.click(V2UiHost.dialog().findViewById(IconIds.categoryDialogConfirm));

        assertEquals("Trips", AppCore.storage.getRecords().findById(other.getId()).getCategory());
        assertEquals(2, AppCore.storage.getRecords().listByCategoryName("Trips").size());
    }

    @Test
    public void batchShareSendsTheFilesThroughTheFileProvider() {
        selectAll();
        V2UiHost.click(root().findViewById(R.id.record_list_share));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // The shared files are handed out as content URIs under the app's file provider authority,
        // not as plain file paths.
        assertEquals("com.dalvanix.voicerecorder.fileProvider", streams.get(0).getAuthority());
    }

    @Test
    public void batchExportQueuesTheRecordsThatHaveFiles() {
        // `other`'s file is deleted first, so only `work` still has a file, and the exporter
        // queues just that one record.
        new File(other.getPath()).delete();
        selectAll();
        V2UiHost.click(root().findViewById(R.id.record_list_export));
        assertEquals(1, AppCore.exporter.getRecordCount());
        assertEquals(ExportActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectAllTogglesAndShowsTheCount() {
        selectAll();
        // The choice label starts with the selected count over the total, here "2 / 2".
        assertTrue(((TextView) root().findViewById(R.id.record_list_choice_label)).getText().toString().startsWith("2 / 2"));
        // A second tap on select-all clears the selection, and the chosen category is null
        // afterwards.
        V2UiHost.click(root().findViewById(R.id.record_list_choice_all_section));
        assertTrue(list.selectedIds.isEmpty());
        assertNull(list.selectedCategory);
    }
}
