/*
 * After the base onCreate, requests window feature 8 and calls k() on the action bar whenever N()
 * returns one.
 */
package app.ui.base;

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
        e.b.k.a actionBar = this.N();
        if (actionBar != null) {
            actionBar.k();
        }

    }
}
