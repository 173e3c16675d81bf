/*
 * Sends a popup menu choice for one category row to the activity's rename or delete dialog. It
 * passes the row's category name and an action object that updates the row once the dialog
 * succeeds.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.voice.recorder.core.R;

public class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final CategoryRowClickListener rowListener;

    public PopupMenuItemListener(CategoryRowClickListener rowListener) {
        this.rowListener = rowListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.rename) {
            rowListener.activity.showRenameDialog(rowListener.category, new RenameAction(this));
        } else if (id == R.id.delete) {
            rowListener.activity.showDeleteDialog(rowListener.category, new DeleteAction(this));
        }
        // Returns true for every item, including ones other than rename and delete, so each click
        // is reported as handled.
        return true;
    }
}
