/*
 * After the base onCreate, requests the action bar window feature and hides the action bar whenever getSupportActionBar()
 * returns one.
 */
package app.ui.base;

import androidx.appcompat.app.ActionBar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;

/**
 * Base for no action bar related layouts
 */
@SuppressLint({"Registered"})
public class NoActionBarActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

    }
}
