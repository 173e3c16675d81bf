/*
 * Groups database access for categories and recordings into two stores, reached through the
 * repository's fields. Neither store keeps a DAO: each getDao call fetches it again from the
 * app-wide DaoSession held by AppCore, so that session must exist before any store method runs.
 * Records and categories are linked by name, not by id. A record stores its category's name
 * string, and record queries filter on that string. UNCATEGORIZED is special: blank names resolve
 * to it, and deleteCategory and updateCategory return without touching it.
 */
package app.data.repository;

import com.dalvanix.voicerecorder.v2.data.model.Category;
import com.dalvanix.voicerecorder.v2.data.model.CategoryDao;
import com.dalvanix.voicerecorder.v2.data.model.Record;
import com.dalvanix.voicerecorder.v2.data.model.RecordDao;

import app.model.AppCore;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public final class RecordRepository {

    public final RecordStore records = new RecordStore();
    public final CategoryStore categories = new CategoryStore();

    public final CategoryStore getCategories() {
        return categories;
    }

    public final RecordStore getRecords() {
        return records;
    }

    public final static class CategoryStore {

        /**
         * The DAO is looked up on every call, so a replaced DaoSession is picked up; checkNotNull
         * throws if the session yields no DAO.
         */
        public final CategoryDao getDao() {
            CategoryDao dao = AppCore.Companion.getInstance().getDaoSession().getCategoryDao();
            Intrinsics.checkNotNull(dao);
            return dao;
        }

        /**
         * Each call returns a fresh builder, so conditions added for one query never carry into
         * another.
         */
        public final QueryBuilder<Category> newQuery() {
            return getDao().queryBuilder();
        }

        public final int countCategories() {
            // The long row count is narrowed to int by a plain cast.
            return (int) getDao().count();
        }

        public final List<Category> listAll() {
            QueryBuilder<Category> query = newQuery();
            query.orderAsc(CategoryDao.Properties.Name);
            List<Category> list = query.list();
            Intrinsics.checkNotNullExpressionValue(list, "query().orderAsc(Categor…o.Properties.Name).list()");
            return list;
        }

        /**
         * A null name returns null. Blank names return UNCATEGORIZED without
         * querying. Otherwise the lookup is by exact name.
         */
        public final Category findByName(String name) {
            if (name == null) {
                return null;
            }
            // This check runs before any query, so UNCATEGORIZED is returned whether or not it
            // exists as a stored row.
            if (StringsKt.isBlank(name)) {
                return Category.UNCATEGORIZED;
            }
            QueryBuilder<Category> query = newQuery();
            query.where(CategoryDao.Properties.Name.eq(name));
            List<Category> list = query.list();
            Intrinsics.checkNotNullExpressionValue(list, "query().where(CategoryDa…ies.Name.eq(name)).list()");
            // Uniqueness of names is not enforced here. When several rows match, the first one
            // returned wins, and an empty result gives null.
            return CollectionsKt.getOrNull(list, 0);
        }

        /**
         * Never returns null. Blank names give UNCATEGORIZED, and a stored match is reused.
         * Otherwise a new row is inserted: for "Work" with no stored row, a Category named Work is
         * inserted and takes the key that insert returns.
         */
        public final Category findOrCreate(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            if (StringsKt.isBlank(name)) {
                Category category = Category.UNCATEGORIZED;
                Intrinsics.checkNotNullExpressionValue(category, "Category.UNCATEGORIZED");
                return category;
            }
            Category existing = findByName(name);
            if (existing != null) {
                return existing;
            }
            Category newCategory = new Category();
            newCategory.setName(name);
            // insert returns the new row key; setting it on the entity lets later update or delete
            // calls target that row.
            newCategory.setId(getDao().insert(newCategory));
            return newCategory;
        }

        public final void deleteCategory(Category category) {
            Intrinsics.checkNotNullParameter(category, "category");
            if (Intrinsics.areEqual(category, Category.UNCATEGORIZED)) {
                return;
            }
            // Only the category row is removed, and records holding this name keep it.
            // RecordStore.uncategorizeRecords can move those records first.
            getDao().delete(category);
        }

        public final void updateCategory(Category category) {
            Intrinsics.checkNotNullParameter(category, "category");
            if (Intrinsics.areEqual(category, Category.UNCATEGORIZED)) {
                return;
            }
            getDao().update(category);
        }

        public final void clearAll() {
            // Removes every category row, while records keep their category name strings.
            getDao().deleteAll();
        }
    }

    public final static class RecordStore {

        public final RecordDao getDao() {
            RecordDao recordDao = AppCore.Companion.getInstance().getDaoSession().getRecordDao();
            Intrinsics.checkNotNull(recordDao);
            return recordDao;
        }

        public final QueryBuilder<Record> newQuery() {
            return getDao().queryBuilder();
        }

        /**
         * Stores the category by name. A null category is replaced by UNCATEGORIZED's name, so
         * records added here never hold a null category.
         */
        public final Record addRecord(String name, String path, long duration, long size, long timestamp, String category) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(path, "path");
            Record record = new Record();
            record.setName(name);
            record.setPath(path);
            record.setDuration(duration);
            record.setSize(size);
            record.setTimestamp(timestamp);
            if (category == null) {
                Category uncategorized = com.dalvanix.voicerecorder.v2.data.model.Category.UNCATEGORIZED;
                Intrinsics.checkNotNullExpressionValue(uncategorized, "Category.UNCATEGORIZED");
                category = uncategorized.getName();
            }
            record.setCategory(category);
            // The key returned by insert is written back so the returned record can be updated or
            // deleted directly.
            record.setId(getDao().insert(record));
            return record;
        }

        public final Record findById(long id) {
            return getDao().load(id);
        }

        public final Record findByPath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            try {
                QueryBuilder<Record> query = newQuery();
                query.where(RecordDao.Properties.Path.eq(path));
                // get(0) throws on an empty result, and the catch turns that, like any query
                // failure, into null.
                return query.list().get(0);
            } catch (Exception e) {
                return null;
            }
        }

        public final List<Record> listByCategory(Category category) {
            // A null category means no filter, so listByCategory(null) returns every record.
            return listByCategoryName(category != null ? category.getName() : null);
        }

        public final List<Record> listByCategoryName(String category) {
            List<Record> list;
            QueryBuilder<Record> query = newQuery();
            // Descending timestamp order applies to both branches below, so the newest record
            // always comes first.
            query.orderDesc(RecordDao.Properties.Timestamp);

            if (category == null) {
                List<Record> allRecords = query.list();
                Intrinsics.checkNotNullExpressionValue(allRecords, "query.list()");
                list = allRecords;
            } else {
                query.where(RecordDao.Properties.Category.eq(category));
                List<Record> categoryRecords = query.list();
                Intrinsics.checkNotNullExpressionValue(categoryRecords, "query.where(RecordDao.Pr…gory.eq(category)).list()");
                list = categoryRecords;
            }
            return list;
        }

        /**
         * A null category counts all records. Otherwise only records whose stored category string
         * equals the category's name are counted. The long result is cast to int.
         */
        public final int countRecords(Category category) {
            long count;
            if (category == null) {
                count = newQuery().count();
            } else {
                QueryBuilder<Record> query = newQuery();
                query.where(RecordDao.Properties.Category.eq(category.getName()));
                count = query.count();
            }
            return (int) count;
        }

        public final void updateRecord(Record record) {
            Intrinsics.checkNotNullParameter(record, "record");
            // greenDAO writes to the row matching the entity's key, so the record must carry its
            // id.
            getDao().update(record);
        }

        public final void deleteById(long id) {
            // Only the database row is removed; the audio file at the record's path is not touched
            // here.
            getDao().deleteByKey(id);
        }

        public final void clearAll() {
            getDao().deleteAll();
        }

        public final void recategorize(Record record, Category category) {
            Intrinsics.checkNotNullParameter(record, "record");
            Intrinsics.checkNotNullParameter(category, "category");
            // The category is copied by name, so renaming that Category row later does not change
            // records already moved.
            record.setCategory(category.getName());
            getDao().update(record);
        }

        public final void uncategorizeRecords(Category category) {
            Intrinsics.checkNotNullParameter(category, "category");
            // The whole list is loaded before the loop, so the updates do not affect iteration;
            // each record is written back separately.
            Iterator it = listByCategory(category).iterator();
            while (it.hasNext()) {
                Category uncategorized = com.dalvanix.voicerecorder.v2.data.model.Category.UNCATEGORIZED;
                Intrinsics.checkNotNullExpressionValue(uncategorized, "Category.UNCATEGORIZED");
                recategorize((Record) it.next(), uncategorized);
            }
        }

        /**
         * Bit 1 of defaults stands for the single optional argument. When it is set, category
         * becomes null, which counts all records. The marker is unused.
         */
        public final static int countRecordsWithDefaults(RecordStore recordStore, Category category, int defaults, Object marker) {
            if ((defaults & 1) != 0) {
                category = null;
            }
            return recordStore.countRecords(category);
        }

        public final static Record addRecordWithDefaults(RecordStore recordStore, String name, String path, long duration, long size, long timestamp, String category, int defaults, Object marker) {
            // The arguments map to bits 1, 2, 4, 8 and 0x10 for name to timestamp, so 0x20 is
            // category. Setting it forces null, which addRecord turns into UNCATEGORIZED's name.
            if ((defaults & 0x20) != 0) {
                category = null;
            }
            return recordStore.addRecord(name, path, duration, size, timestamp, category);
        }

        /**
         * Follows the same bit-1 rule as countRecordsWithDefaults: when it is set, category
         * becomes null and every record is listed.
         */
        public final static List listByCategoryWithDefaults(RecordStore recordStore, Category category, int defaults, Object marker) {
            if ((defaults & 1) != 0) {
                category = null;
            }
            return recordStore.listByCategory(category);
        }
    }
}
