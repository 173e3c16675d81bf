/*
 * Screen where the user writes a free-text description for one feedback category and sends it as a
 * report. onCreate sets the layout and toolbar, wires the send button, then reads the category
 * from the launching intent's "select_content" extra and shows it as the title. The send handler
 * reads that category only when clicked, so the order of those two steps does not affect sending.
 * An empty description is refused only for the "Others" category, and every other case is passed
 * to EmailReport.sendReport. On each resume the text box height switches between a multi-window
 * size and a normal size.
 */
package com.dalvanix.voicerecorder.v1.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.activity.BaseActivity;
import app.main.DimenIds;
import app.main.DrawableIds2;
import app.main.LayoutRes;
import app.main.StringIds;
import f.h.c.f.feedback.EmailReport;

public class DescriptionActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate before the views are wired; the send handler uses it for
     * both the toast and the report.
     */
    public Context context;
    public EditText descriptionInput;

    /**
     * Category text passed in by FeedbackActivity; it is null when the extra is missing, and then
     * an empty description is accepted.
     */
    public String selectedContent;

    public final void loadSelectedContent() {
        // Get result content from last screen
        Intent intent = getIntent();
        if (intent != null) {
            selectedContent = intent.getStringExtra("select_content");

            // Display title
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(selectedContent);
            }
        }
    }

    public final void initViews() {
        // Text box
        descriptionInput = findViewById(DrawableIds2.descriptionInput);

        // Send button
        TextView sendButton = findViewById(DrawableIds2.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the button is pressed, so the report carries the text as typed. For
                // example, "Others" with "" shows the toast and sends nothing, while "Crash" with
                // "" is sent with an empty description.
                String description = descriptionInput.getText().toString();

                // A description is required for the "Others" category
                if (TextUtils.isEmpty(description) && "Others".equals(selectedContent)) {
                    // Display error
                    Toast.makeText(context, StringIds.descriptionRequired, Toast.LENGTH_SHORT).show();
                } else {
                    // Send report
                    EmailReport.sendReport(context, selectedContent, description);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityDescription);

        context = this;

        // Initialize toolbar
        setupToolbar(StringIds.feedbackTitle);

        // Initialize the views
        initViews();

        // Get the selected content and display it as title
        loadSelectedContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled, and it closes this screen; the call still falls
        // through to the base class, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isInMultiWindowMode exists only from API 24, so older devices keep the height from the
        // layout file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ViewGroup.LayoutParams params = descriptionInput.getLayoutParams();
            if (isInMultiWindowMode()) {
                // getDimension returns pixels as a float, and the cast truncates it, so 150.75
                // becomes 150.
                params.height = (int) getResources().getDimension(DimenIds.descriptionHeightMultiWindow);
            } else {
                params.height = (int) getResources().getDimension(DimenIds.descriptionHeight);
            }
            descriptionInput.setLayoutParams(params);
        }
    }
}
