/*
 * Shows the about screen: it sets the layout and toolbar, fills a text view with the version name
 * from VersionInfo, and sends taps on both buttons to one shared click listener. The listener
 * opens the what's-new screen, or starts an ACTION_VIEW intent for the privacy policy web address.
 * If starting that intent throws, a toast is shown and the exception is recorded instead. The
 * toolbar home item finishes the activity.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.main.LayoutRes;
import app.main.StringIds;
import app.main.ViewIds;
import app.activity.BaseActivity;
import app.storage.Analytics;
import app.storage.VersionInfo;

public class AboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layoutAbout);

        setupToolbar(StringIds.aboutTitle);

        final TextView versionTextView = findViewById(ViewIds.versionText);
        versionTextView.setText(VersionInfo.getVersionName(this));

        // clickListener is a field initializer, so it already exists when onCreate runs and is
        // never null here.
        findViewById(ViewIds.whatsNewButton).setOnClickListener(clickListener);

        findViewById(ViewIds.privacyPolicyButton).setOnClickListener(clickListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow only finishes this activity, returning to whatever screen
            // started it.
            case android.R.id.home: finish(); return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One listener serves both buttons and tells them apart by view id; views with any other id
     * are ignored.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();

            if (id == ViewIds.whatsNewButton) {
                openScreen(WhatsNewActivity.class);
            } else if (id == ViewIds.privacyPolicyButton) {
                try {
                    final String url = "http://legal.example";
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(AboutActivity.this, StringIds.cannotOpenLink, Toast.LENGTH_LONG).show();

                    Analytics.recordException(e, AboutActivity.this);
                }
            }
        }
    };
}
