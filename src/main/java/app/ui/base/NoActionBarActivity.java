/*
 * After the base onCreate, requests window feature 8 and hides the action bar whenever getSupportActionBar()
 * returns one.
 */
package app.ui.base;

import androidx.appcompat.app.ActionBar;

import android.annotation.SuppressLint;
import android.os.Bundle;

/**
 * Base for no action bar related layouts
 */
@SuppressLint({"Registered"})
public class NoActionBarActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().requestFeature(8);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

    }
}
