/*
 * After a rename is accepted, shows the new name in the row's label, reached through the popup
 * listener and then the row listener.
 */
package com.dalvanix.voicerecorder.v1.activity;

public class RenameAction implements ManageCategoryActivity.OnRenameListener {
    public final PopupMenuItemListener menuListener;

    public RenameAction(PopupMenuItemListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onRenamed(String newName) {
        this.menuListener.rowListener.nameView.setText(newName);
    }
}
