/*
 * Opens an edit popup menu when a category row's button is clicked in ManageCategoryActivity. The
 * listener holds the activity, the category name, the name label and the row view, and the popup,
 * rename and delete callbacks reach all of them through it.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.voice.recorder.core.R;

public class CategoryRowClickListener implements View.OnClickListener {
    public final ManageCategoryActivity activity;
    public final String category;
    public final TextView nameView;
    public final View row;

    public CategoryRowClickListener(ManageCategoryActivity activity, String category, TextView nameView, View row) {
        this.activity = activity;
        this.category = category;
        this.nameView = nameView;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // The popup is anchored to the clicked view, which is the row's more button wired in
        // populateCategories.
        PopupMenu popup = new PopupMenu(activity.appContext, v);
        popup.getMenuInflater().inflate(R.menu.menu_edit, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenuItemListener(this));
        popup.show();
    }
}
