/*
 * Shows a fixed help screen for import and export: it sets the layout and toolbar title, then
 * renders the help string in the description view as HTML through Html.fromHtml, so tags in that
 * string appear as styled text.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import app.main.LayoutRes;
import app.main.StringIds;
import app.main.ViewIds;
import app.activity.BaseActivity;

public class ImportExportActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layoutImportExport);

        setupToolbar(StringIds.importExportTitle);

        final TextView descriptionView = findViewById(ViewIds.importExportDescription);
        descriptionView.setText(Html.fromHtml(getString(StringIds.importExportHelp)));
    }
}
