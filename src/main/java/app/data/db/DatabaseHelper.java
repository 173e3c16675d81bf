/*
 * Opens the app's greenDAO database through DaoMaster.OpenHelper and sends every schema upgrade to
 * a shared companion's migrate method. That method checks only that the database is non-null and
 * makes no schema change.
 */
package app.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalvanix.voicerecorder.v2.data.model.DaoMaster;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseHelper extends DaoMaster.OpenHelper {

    public final static Companion companion = new Companion(null);

    public final static class Companion {

        public Companion() {
        }

        /**
         * The marker argument is ignored; this constructor delegates to the no-argument one so the
         * static companion can be built with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
            Intrinsics.checkNotNullParameter(db, "db");
        }
    }

    public DatabaseHelper(Context context, String name) {
        super(context, name);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(name, "name");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Every version pair goes through the single shared companion, and no table is dropped or
        // recreated here.
        companion.migrate(db, oldVersion, newVersion);
    }
}
