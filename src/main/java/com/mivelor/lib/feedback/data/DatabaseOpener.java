package com.mivelor.lib.feedback.data;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the feedback store under the given name. There is one schema version so far, so an upgrade
 * has nothing to migrate.
 */
public class DatabaseOpener extends DaoMaster.OpenHelper {

    public DatabaseOpener(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }
}
