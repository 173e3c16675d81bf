/*
 * Stores recordings as rows of one SQLite table in saved_recordings.db and keeps the list of
 * description categories separately in RecorderPrefs. Most methods open the database through the
 * helper, run one query or update, and close it before returning. getAllRecordings,
 * queryRecordings and updateRecordingValues instead work on a database the caller passes in and
 * leave it open. queryRecordings is the shared description filter behind countByDescription,
 * findByPosition and findAllByDescription. updateDescription registers a new category in
 * preferences before writing the row, and removeDescription clears the description from every
 * matching row before dropping the category.
 */
package app.recording.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import app.prefs.RecorderPrefs;
import app.recording.model.Recording;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class RecordingDatabase extends SQLiteOpenHelper {

    /**
     * Table name shared by every query, update and delete here and by onCreate.
     */
    private static final String TABLE_NAME = "recordings";

    /**
     * Kept so the category methods can build RecorderPrefs when they need it.
     */
    public final Context context;


    public RecordingDatabase(Context context) {
        // Version 2 is passed to the helper. A missing file makes the helper call onCreate, and a
        // file storing a lower version makes it call onUpgrade, whose body is empty.
        super(context, "saved_recordings.db", null, 2);
        this.context = context;
    }

    /**
     * Reads the version stored in the file directly rather than through the helper, so no onCreate
     * or onUpgrade runs. A missing file gives 0, and a file written at version 1 gives 1.
     */
    public static int getDatabaseVersion(Context context){
        SQLiteDatabase database;
        File path = context.getDatabasePath("saved_recordings.db");
        // Checked first because openOrCreateDatabase would otherwise create an empty file at this
        // path.
        if (!path.exists())return 0;
        database = SQLiteDatabase.openOrCreateDatabase(path.getAbsolutePath(), null);
        if (database == null)return 0;
        int version = database.getVersion();
        database.close();
        return version;
    }
    /**
     * True only when the file exists and stores version 1; a missing file gives 0 and so returns
     * false.
     */
    public static boolean isVersionOne(Context context){
        return getDatabaseVersion(context) == 1;
    }
    /**
     * Categories come from preferences, not from the table's description column. The set is copied
     * into a list and sorted in natural String order, so uppercase comes first, for example "Work"
     * before "home".
     */
    public List<String> getCategories(){
        RecorderPrefs prefs = new RecorderPrefs(context);
        Set<String> set = prefs.getRecordCategories();
        List<String> result = new ArrayList<>(set);
        Collections.sort(result);
        return result;
    }
    /**
     * Queries only the _id column because just the row count is needed. The description follows
     * queryRecordings: null counts rows with no description, and "" counts every row.
     */
    public int countByDescription(String description){
        SQLiteDatabase database = getReadableDatabase();
        String[] projection = {BaseColumns._ID};
        Cursor cursor = queryRecordings(database, projection, description);
        int result = cursor.getCount();
        cursor.close();
        database.close();
        return result;
    }
    /**
     * columnName is joined into the WHERE text and must name a real column, while columnValue is
     * bound through the ? placeholder. Only the first matching row is read, and null is returned
     * when nothing matches. There is no sort order, so among several matches the first row is
     * whichever SQLite returns.
     */
    public final Recording findRecordingBy(String columnName, String columnValue){
        SQLiteDatabase database = getReadableDatabase();
        String[] projection = {
                BaseColumns._ID,
                "recording_name",
                "file_path",
                "length",
                "size",
                "time_added",
                "description"
        };
        String where = columnName + "=?";
        String[] selectionArgs = {columnValue};
        Cursor cursor =
               database.query(
                       TABLE_NAME, projection, where, selectionArgs, null, null, null
               );

        Recording result;
        // On a fresh cursor moveToNext lands on the first row, and it returns false when the
        // result is empty.
        if(cursor.moveToNext()){
            result = new Recording();
            // id, length and size are read with getInt, so each value is limited to the int range
            // before it widens into the long setters.
            result.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
            result.setName(cursor.getString(cursor.getColumnIndex("recording_name")));
            result.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
            result.setLength(cursor.getInt(cursor.getColumnIndex("length")));
            result.setSize(cursor.getInt(cursor.getColumnIndex("size")));
            result.setTimeAdded(cursor.getLong(cursor.getColumnIndex("time_added")));
            result.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        }else{
            result = null;
        }

        // The cursor is closed before the database it reads from.
        cursor.close();
        database.close();
        return result;
    }
    public Recording findByFilePath(String savedFilePath) {
        // onCreate does not declare file_path unique, so if paths repeat, the first row SQLite
        // returns wins.
        return findRecordingBy("file_path", savedFilePath);
    }

    public Recording findById(long id) {
        // Selection arguments are strings, so the id is converted; for example 42 becomes "42".
        return findRecordingBy(BaseColumns._ID, String.valueOf(id));
    }

    /**
     * Adds the category to the preference set and saves only when the category is absent, so
     * repeating a name writes nothing; the table is not touched.
     */
    public void addDescription(String description) {
        RecorderPrefs prefs = new RecorderPrefs(context);
        Set<String> set = prefs.getRecordCategories();
        if(!set.contains(description)) {
            set.add(description);
            prefs.setRecordCategories(set);
        }
    }

    /**
     * Writes a row without a description, so queryRecordings(null) finds the new recording until
     * updateDescription sets one. Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertRecording(
            String recordingName,String filePath,
            long length,long size, long timeAdded
    ){
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("recording_name", recordingName);
        values.put("file_path", filePath);
        values.put("length", length);
        values.put("size", size);
        // Any negative timeAdded is replaced by the current time in milliseconds, while 0 and
        // positive values are stored unchanged; for example -1 becomes now and 0 stays 0.
        if(timeAdded < 0){
            timeAdded = System.currentTimeMillis();
        }
        values.put("time_added", timeAdded);
        long result = database.insert(TABLE_NAME, null, values);
        database.close();
        return result;
    }
    /**
     * pos is a zero-based index into the rows matching description, oldest time_added first. With
     * rows added at 100, 200 and 300, pos 1 returns the row added at 200. A pos below 0, or at or
     * past the count, returns null.
     */
    public Recording findByPosition(int pos, String description) {
        Recording result;
        SQLiteDatabase database = getReadableDatabase();
        String[] projection = {
                BaseColumns._ID,
                "recording_name",
                "file_path",
                "length",
                "size",
                "time_added",
                "description"
        };
        Cursor cursor = queryRecordings(database, projection, description);
        // moveToPosition returns false for an out-of-range index rather than throwing, and that
        // sends such calls to the null result.
        if(cursor.moveToPosition(pos)){
            result = new Recording();
            result.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
            result.setName(cursor.getString(cursor.getColumnIndex("recording_name")));
            result.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
            result.setLength(cursor.getInt(cursor.getColumnIndex("length")));
            result.setSize(cursor.getInt(cursor.getColumnIndex("size")));
            result.setTimeAdded(cursor.getLong(cursor.getColumnIndex("time_added")));
            result.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        }else{
            result = null;
        }
        cursor.close();
        database.close();
        return result;
    }
    // null selects recordings without a description, "" selects all recordings
    public final Cursor queryRecordings(SQLiteDatabase database, String[] projection, String description) {
        // Each branch sorts by time_added ascending and returns the open cursor. Closing the
        // cursor and the database is left to the caller.
        Cursor cursor;
        if(  description ==  null  ) {
            String selection = "description is null";
            String[] selectionArgs = null;
            String sortOrder = "time_added";
            cursor = database.query(
                    TABLE_NAME, projection , selection, selectionArgs, null, null, sortOrder
            );
        }
        else if(  "".equals(description)   ) {
            String[] selectionArgs = null;
            String sortOrder = "time_added";
            cursor = database.query(
                    TABLE_NAME, projection, null, selectionArgs, null, null, sortOrder
            );
        }
        else {
            // A non-empty description is bound as an argument and matches the stored text exactly,
            // including letter case.
            String selectionArgs[] = { description };
            String selection = "description=?";
            String sortOrder = "time_added";
            cursor = database.query(
                    TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder
            );
        }
        return cursor;
    }

    /**
     * Reads every row in time_added order from the caller's database and leaves that database
     * open. description is not in the projection, so each returned Recording has a null
     * description.
     */
    public List<Recording> getAllRecordings(SQLiteDatabase database) {
        List<Recording> result = new ArrayList<>();

        String[] projection = {
                BaseColumns._ID,
                "recording_name",
                "file_path",
                "length",
                "size",
                "time_added"
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "time_added";

        Cursor cursor = database.query(
                TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder
        );
        while (cursor.moveToNext()) {
            Recording temp = new Recording();
            temp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
            temp.setName(cursor.getString(cursor.getColumnIndex("recording_name")));
            temp.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
            temp.setLength(cursor.getInt(cursor.getColumnIndex("length")));
            temp.setSize(cursor.getInt(cursor.getColumnIndex("size")));
            temp.setTimeAdded(cursor.getLong(cursor.getColumnIndex("time_added")));
            result.add(temp);
        }
        cursor.close();
        return result;
    }

    /**
     * Looks only at the preference categories, so a description stored on rows but missing from
     * preferences returns false.
     */
    public final boolean hasDescription(String description){
        List<String> list = getCategories();
        return list.contains(description);
    }
    /**
     * Follows queryRecordings' rules, oldest first: null lists recordings without a description,
     * and "" lists all of them. Unlike getAllRecordings, it reads the description and closes the
     * database.
     */
    public List<Recording> findAllByDescription(String description){
        List<Recording> result = new ArrayList<>();
        SQLiteDatabase database = getReadableDatabase();
        String[] projection = {
                BaseColumns._ID,
                "recording_name",
                "file_path",
                "length",
                "size",
                "time_added",
                "description"
        };
        Cursor cursor = queryRecordings(database, projection, description);
        while (cursor.moveToNext()) {
            Recording temp = new Recording();
            temp.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
            temp.setName(cursor.getString(cursor.getColumnIndex("recording_name")));
            temp.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
            temp.setLength(cursor.getInt(cursor.getColumnIndex("length")));
            temp.setSize(cursor.getInt(cursor.getColumnIndex("size")));
            temp.setTimeAdded(cursor.getLong(cursor.getColumnIndex("time_added")));
            temp.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            result.add(temp);
        }
        cursor.close();
        database.close();
        return result;
    }
    public void updateDescription(long id, String description) {
        // Only a non-null, non-empty description is registered as a category. null or "" is still
        // written to the row, and a row stored with "" appears only in the unfiltered "" listing.
        if(description != null && !description.equals("")){
            if(!hasDescription(description)){
                addDescription(description);
            }
        }
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        // id is a long, so the joined text holds only digits and an optional minus sign. An id
        // with no row updates nothing and raises no error.
        String selection = BaseColumns._ID + "=" + id;
        values.put("description", description);
        database.update(
                TABLE_NAME,
                values,
                selection,
                null);
        database.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS makes the statement harmless when the table already exists. _id INTEGER
        // PRIMARY KEY lets SQLite assign the row id that insertRecording leaves out.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY," +
                "recording_name TEXT," +
                "file_path TEXT," +
                "length INTEGER," +
                "size INTEGER," +
                "time_added INTEGER," +
                "description TEXT," +
                "location TEXT)";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Because this body is empty, moving an existing file from a lower version to 2 changes no
     * schema, while the helper still records the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Changes only the stored file_path of the row with the recording's id; the passed Recording
     * object keeps its old path.
     */
    public void updateFilePath(Recording recording, String newPath){
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        String selection = BaseColumns._ID + "=" + recording.getId();
        values.put("file_path", newPath);

        database.update(
                TABLE_NAME,
                values,
                selection,
                null);
        database.close();
    }
    public void removeDescription(String description){
        // Acts only for a category present in preferences. All matching recordings are read first,
        // and then each row's description is set to null through updateDescription, which opens
        // and closes the database once per row. If "" were a stored category,
        // findAllByDescription("") would return every row and every description would be cleared.
        if(hasDescription(description)){
            List<Recording> list = findAllByDescription(description);
            for(Recording item : list){
                updateDescription(item.getId(), null);
            }
            RecorderPrefs prefs = new RecorderPrefs(context);
            // The set is read from preferences again after the row updates and saved only if it
            // still holds the category.
            Set<String> set = prefs.getRecordCategories();
            if(set.contains(description)){
                set.remove(description);
                prefs.setRecordCategories(set);
            }
        }
    }

    /**
     * Removes only the table row with this id and touches no file on disk or category; an unknown
     * id deletes nothing.
     */
    public void deleteRecording(long id){
        SQLiteDatabase database;
        database = getWritableDatabase();
        String whereClause = BaseColumns._ID + "=?";
        String[] whereArgs = {String.valueOf(id)};
        database.delete(TABLE_NAME, whereClause, whereArgs);
        database.close();
    }

    /**
     * Name and path go in a single update statement, so SQLite applies both together; the passed
     * object is not changed.
     */
    public void updateNameAndPath(Recording recording, String title, String newFilePath){
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        String selection = BaseColumns._ID + "=" + recording.getId();
        values.put("recording_name", title);
        values.put("file_path", newFilePath);
        database.update(
                TABLE_NAME,
                values,
                selection,
                null);
        database.close();
    }
    /**
     * Applies any column values to one row through the caller's open database and does not close
     * it, so several updates can share one connection. The id is bound through ? rather than
     * joined into the text.
     */
    public void updateRecordingValues(long id,
                                      ContentValues values,
                                      SQLiteDatabase database
    ){
        String whereClause = BaseColumns._ID + "=?";
        String[] whereArgs = {String.valueOf(id)};
        database.update(TABLE_NAME, values, whereClause, whereArgs);
    }
}
