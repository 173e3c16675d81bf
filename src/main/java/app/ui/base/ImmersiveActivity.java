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
import android.view.WindowManager;

@SuppressLint({"Registered"})
public class ImmersiveActivity extends BaseActivity {
    public final void hideSystemUi() {
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // immersive fullscreen with hidden navigation and stable layout
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // action bar overlay, fullscreen
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        this.hideSystemUi();
    }
}
