/*
 * Maps LocalCache objects to rows of LOCAL_CACHE for greenDAO. Each column gets an index in
 * Properties, and that index is used throughout: createTable declares the columns in that order,
 * bindValues binds column i at parameter i + 1, and both readEntity methods read column i at
 * cursor position offset + i. After an insert, greenDAO hands the new row id to
 * updateKeyAfterInsert, which stores it in the entity. A changed column must be changed in all of
 * these together.
 */
package com.mivelor.lib.feedback.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "LOCAL_CACHE".
 */
public class LocalCacheDao extends AbstractDao<LocalCache, Long> {

    public static final String TABLENAME = "LOCAL_CACHE";

    /**
     * Properties of entity LocalCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RemoteId = new Property(1, Long.class, "remoteId", false, "REMOTE_ID");
        public final static Property Source = new Property(2, String.class, "source", false, "SOURCE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Date = new Property(4, java.util.Date.class, "date", false, "DATE");
        public final static Property Timestamp = new Property(5, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Read = new Property(6, boolean.class, "read", false, "READ");
        public final static Property Sync = new Property(7, boolean.class, "sync", false, "SYNC");
    }

    public LocalCacheDao(DaoConfig config) {
        super(config);
    }

    public LocalCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the statement does nothing if the table already exists. DaoMaster.OpenHelper
        // passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REMOTE_ID\" INTEGER," + // 1: remoteId
                "\"SOURCE\" TEXT," + // 2: source
                "\"CONTENT\" TEXT," + // 3: content
                "\"DATE\" INTEGER," + // 4: date
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 5: timestamp
                "\"READ\" INTEGER NOT NULL ," + // 6: read
                "\"SYNC\" INTEGER NOT NULL );"); // 7: sync
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalCache entity) {
        // Bindings are cleared first because greenDAO reuses compiled statements. A null field is
        // then left unbound and reads as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long remoteId = entity.getRemoteId();
        if (remoteId != null) {
            stmt.bindLong(2, remoteId);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(3, source);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        Date date = entity.getDate();
        if (date != null) {
            // Dates are stored as epoch milliseconds, and readEntity rebuilds them with new
            // Date(long).
            stmt.bindLong(5, date.getTime());
        }
        // These three NOT NULL columns are always bound. Booleans become 1 or 0, and reading
        // treats any nonzero value as true.
        stmt.bindLong(6, entity.getTimestamp());
        stmt.bindLong(7, entity.getRead() ? 1L : 0L);
        stmt.bindLong(8, entity.getSync() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalCache entity) {
        // The platform statement is wrapped so both bind paths share one mapping.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0, the _id column, counted from offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalCache readEntity(Cursor cursor, int offset) {
        // For example, at offset 0 a row with REMOTE_ID NULL and READ 1 gives remoteId null and
        // read true.
        LocalCache entity = new LocalCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // remoteId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // source
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // date
            cursor.getLong(offset + 5), // timestamp
            cursor.getShort(offset + 6) != 0, // read
            cursor.getShort(offset + 7) != 0 // sync
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalCache entity, int offset) {
        // Uses the same mapping as above but overwrites every field of an existing entity in
        // place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSource(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setTimestamp(cursor.getLong(offset + 5));
        entity.setRead(cursor.getShort(offset + 6) != 0);
        entity.setSync(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalCache entity, long rowId) {
        // Once the id is written back, hasKey is true, and later updates or deletes of this entity
        // find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalCache entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalCache entity) {
        // Dereferences the entity directly, so unlike getKey it needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on rows of this table.
        return true;
    }

}
