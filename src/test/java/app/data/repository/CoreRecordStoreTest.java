/*
 * Drives the category and record stores from AppCore's storage through creating, listing,
 * renaming, moving, uncategorising and deleting. Each step is checked against what the next query
 * returns. Records point at categories, so the later counts depend on the earlier moves.
 */
package app.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.model.AppCore;

import com.dalvanix.voicerecorder.v2.data.model.Category;
import com.dalvanix.voicerecorder.v2.data.model.Record;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The v2 greenDAO store through RecordRepository. */
@RunWith(RobolectricTestRunner.class)
public class CoreRecordStoreTest {

    @Test
    public void recordsAndCategoriesLiveThroughTheirChanges() {
        RecordRepository.CategoryStore categories = AppCore.getStorage().getCategories();
        RecordRepository.RecordStore records = AppCore.getStorage().getRecords();

        Category work = categories.findOrCreate("work");
        Category home = categories.findOrCreate("home");
        // findOrCreate returns the existing instance for a known name, and UNCATEGORIZED for a
        // blank one.
        assertSame(work, categories.findOrCreate("work"));
        assertSame(Category.UNCATEGORIZED, categories.findOrCreate("  "));

        Record a = records.addRecord("a", "/r/a.m4a", 1000L, 10L, 100L, "work");
        Record b = records.addRecord("b", "/r/b.m4a", 2000L, 20L, 200L, "work");
        // A null category name leaves the record uncategorised.
        Record c = records.addRecord("c", "/r/c.m4a", 3000L, 30L, 300L, null);
        // The list comes back with b before a, the reverse of the order they were added.
        assertEquals(Arrays.asList(b, a), records.listByCategory(work));
        assertEquals(Arrays.asList(c), records.listByCategory(Category.UNCATEGORIZED));
        // A null category counts records in every category, here all three.
        assertEquals(3, records.countRecords(null));

        // renamed, read back from the database
        a.setName("a2");
        records.updateRecord(a);
        home.setName("house");
        categories.updateCategory(home);
        // detachAll drops the cached entities, so the next reads come from the database and not
        // from the objects just changed.
        records.getDao().detachAll();
        categories.getDao().detachAll();
        assertEquals("a2", records.findById(a.getId()).getName());
        // listAll returns house before work, so the renamed home is listed under its new name.
        assertEquals(Arrays.asList("house", "work"), Arrays.asList(
                categories.listAll().get(0).getName(), categories.listAll().get(1).getName()));

        // moved to another category, then the rest uncategorised
        records.recategorize(records.findByPath("/r/a.m4a"), categories.findByName("house"));
        // Only a now sits in house.
        assertEquals(1, records.countRecords(categories.findByName("house")));
        records.uncategorizeRecords(categories.findByName("work"));
        assertEquals(0, records.countRecords(categories.findByName("work")));
        // b, moved out of work, plus c, which was never categorised.
        assertEquals(2, records.countRecords(Category.UNCATEGORIZED));

        // deleted
        categories.deleteCategory(categories.findByName("work"));
        records.deleteById(c.getId());
        assertNull(categories.findByName("work"));
        assertNull(records.findByPath("/r/c.m4a"));
        // Only house is left, and records a and b remain.
        assertEquals(1, categories.countCategories());
        assertEquals(2, records.countRecords(null));
    }
}
