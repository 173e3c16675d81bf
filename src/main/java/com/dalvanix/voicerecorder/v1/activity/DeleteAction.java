/*
 * Once a category delete is confirmed, removes that category's row from the activity's list
 * container, reaching both through the popup listener and then the row listener.
 */
package com.dalvanix.voicerecorder.v1.activity;

public class DeleteAction implements ManageCategoryActivity.OnDeleteListener {
    public final PopupMenuItemListener menuListener;

    public DeleteAction(PopupMenuItemListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void onConfirmed() {
        this.menuListener.rowListener.activity.listContainer.
                removeView(this.menuListener.rowListener.row);
    }
}
