/*
 * Drives the v2 category screen through V2UiHost. Before each test it grants permissions, creates
 * the Work and Home categories and one record filed under Work, and launches CategoryActivity;
 * tearDown destroys what was launched. The tests list the categories with their counts, exercise
 * the rename dialog's refusals and its rewrite of the record, and check that deleting a category
 * moves its record to the uncategorised one.
 */
package com.dalvanix.voicerecorder.v2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.voicerecorder.v2.data.model.Category;
import com.dalvanix.voicerecorder.v2.data.model.Record;
import com.dalvanix.voicerecorder.v2.ui.activity.CategoryActivity;

import app.model.AppCore;
import app.model.IconIds;
import app.voice.recorder.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The v2 category screen. */
@RunWith(RobolectricTestRunner.class)
public class V2UiCategoryTest {
    /**
     * The category the rename and delete tests act on; it holds the only record.
     */
    private Category work;
    private Record record;
    private CategoryActivity screen;

    @Before
    public void setUp() throws Exception {
        // true grants the audio and storage permissions before the screen starts.
        V2UiHost.setUp(true);
        work = V2UiHost.category("Work");
        V2UiHost.category("Home");
        record = V2UiHost.record("2020_01_01_10_00_00.mp3", "Work", 1000);
        screen = V2UiHost.launch(CategoryActivity.class);
    }

    @After
    public void tearDown() {
        V2UiHost.tearDown();
    }

    /**
     * Fills the dialog's input and taps save; click also idles the looper, so the toast and any
     * dismissal have happened by the time the call returns.
     */
    private void save(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.input)).setText(name);
        V2UiHost.click(dialog.findViewById(R.id.btn_save));
    }

    @Test
    public void listsCategoriesWithTheirRecordCounts() {
        RecyclerView recycler = screen.findViewById(R.id.recycler_view);
        // Measure and layout make the RecyclerView bind its rows; without them getChildAt finds no
        // child.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // ordered by name: Home, Work
        assertEquals("Work", ((TextView) recycler.getChildAt(1).findViewById(R.id.text_name)).getText().toString());
        // Work holds the single record made in setUp.
        assertEquals("1 records", ((TextView) recycler.getChildAt(1).findViewById(R.id.text_record_count)).getText().toString());
    }

    @Test
    public void renameRefusesEmptyOrTakenNamesAndRewritesTheRecords() {
        screen.showRenameDialog(work);
        Dialog dialog = V2UiHost.dialog();
        // The dialog opens with its count label reading "4" for Work.
        assertEquals("4", ((TextView) dialog.findViewById(R.id.text_count)).getText().toString());

        // A name of only spaces is refused as empty.
        save(dialog, "  ");
        assertEquals(screen.getString(R.string.category_name_empty), ShadowToast.getTextOfLatestToast());
        save(dialog, "Home");
        assertEquals(screen.getString(R.string.category_exists), ShadowToast.getTextOfLatestToast());
        // After both refusals the dialog is still open, so the same dialog can be saved again.
        assertTrue(dialog.isShowing());

        // the unchanged name closes the dialog as renamed
        save(dialog, "Work");
        assertEquals(screen.getString(R.string.category_renamed), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        screen.showRenameDialog(work);
        // A new, free name renames the category and moves the record to it, and the old name no
        // longer resolves.
        save(V2UiHost.dialog(), "Job");
        assertEquals("Job", AppCore.storage.getRecords().findById(record.getId()).getCategory());
        assertEquals("Job", AppCore.storage.getCategories().findByName("Job").getName());
        assertNull(AppCore.storage.getCategories().findByName("Work"));
    }

    @Test
    public void deleteMovesItsRecordsToUncategorised() {
        // Asks for confirmation first; only the positive button deletes.
        screen.confirmAndDelete(work);
        V2UiHost.click(V2UiHost.dialog().findViewById(IconIds.dialog_positive));
        assertNull(AppCore.storage.getCategories().findByName("Work"));
        // The record that was under Work now names the uncategorised category.
        assertEquals(Category.UNCATEGORIZED.getName(), AppCore.storage.getRecords().findById(record.getId()).getCategory());
        // Only Home is left in the list.
        assertEquals(1, screen.getAdapter().getItemCount());
    }
}
