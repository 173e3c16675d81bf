/*
 * Dialog-style screen that updates widgets through WidgetUpdater as soon as it opens and offers
 * two choices: grant closes it and opens SplashActivity, and deny closes it with the exit
 * animation.
 */
package com.dalvanix.voicerecorder.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import app.main.AnimRes;
import app.main.DrawableIds2;
import app.main.LayoutRes;
import app.widget.WidgetUpdater;

public class PermissionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.layoutPermission);
        // A tap outside the window leaves the screen open.
        setFinishOnTouchOutside(false);

        WidgetUpdater.updateWidgets(this);

        View button = findViewById(DrawableIds2.grantButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen finishes before SplashActivity starts, so it is not left under the
                // splash.
                finish();
                Intent intent = new Intent(PermissionActivity.this, SplashActivity.class);
                startActivity(intent);
            }
        });

        button = findViewById(DrawableIds2.denyButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, AnimRes.exit);
            }
        });
    }
}
