/*
 * Drops the action bar and requests fullscreen window settings in onCreate, then calls
 * hideSystemUi so the screen starts immersive; hideSystemUi is public so the same settings can be
 * applied again later.
 */
package app.ui.base;

import androidx.appcompat.app.ActionBar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

@SuppressLint({"Registered"})
public class ImmersiveActivity extends BaseActivity {
    public final void hideSystemUi() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // immersive fullscreen with hidden navigation and stable layout
        decorView.setSystemUiVisibility(3846);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // action bar overlay, fullscreen
        this.getWindow().requestFeature(9);
        this.getWindow().setFlags(1024, 1024);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        this.hideSystemUi();
    }
}
