/*
 * Shows the what's-new screen: sets the layout and toolbar title, then renders the whats_new_text
 * string as HTML.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import app.R;
import app.activity.BaseActivity;

public class WhatsNewActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.whats_new);

        setupToolbar(R.string.whats_new_title);

        final TextView whatsNewView = findViewById(R.id.whats_new_text);
        // Html.fromHtml turns the resource's markup into styled text for the TextView.
        whatsNewView.setText(Html.fromHtml(getString(R.string.whats_new_text)));

    }
}
