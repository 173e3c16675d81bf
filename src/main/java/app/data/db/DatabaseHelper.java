package app.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalvanix.voicerecorder.v2.data.model.DaoMaster;

import i.u.c.f_2;
import i.u.c.h_2;

/**
 * Opens the DAO database under the given name. Schema upgrades are routed through
 * Companion.migrate.
 */
public final class DatabaseHelper extends DaoMaster.OpenHelper {

    public final static Companion companion = new Companion(null);

    public final static class Companion {

        public Companion() {
        }

        /**
         * The argument is ignored; this only chains to the no-arg constructor.
         */
        public Companion(f_2 marker) {
            this();
        }

        public final void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
            h_2.f(db, "db");
        }
    }

    public DatabaseHelper(Context context, String name) {
        super(context, name);
        h_2.f(context, "context");
        h_2.f(name, "name");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        h_2.f(db, "db");
        companion.migrate(db, oldVersion, newVersion);
    }
}
