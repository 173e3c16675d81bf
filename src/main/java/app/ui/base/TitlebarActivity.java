/*
 * Creates a TitleBar in onCreate and, in onPostCreate, puts it into the view found under
 * IconIds.titlebar_holder through single. Subclasses must therefore set a layout that
 * contains that holder before onPostCreate runs.
 */
package app.ui.base;

import androidx.appcompat.app.ActionBar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import app.model.IconIds;
import app.model.ViewUtilsKt;
import app.category.picker.TitleBar;

import java.util.HashMap;

/**
 * Base for all standard titlebar layouts
 */
@SuppressLint({"Registered"})
public class TitlebarActivity extends BaseActivity {
    public HashMap viewCache;
    public TitleBar titlebar;

    public final TitleBar getTitlebar() {
        return titlebar;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        titlebar = new TitleBar(this);
    }

    // Looks up each id once and then serves it from the cache, which is created on first use. A
    // lookup that returns null is stored as null, so the next call runs findViewById again.
    public View getCachedView(int findViewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(findViewId);
        if (view == null) {
            view = this.findViewById(findViewId);
            viewCache.put(findViewId, view);
        }

        return view;
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        LinearLayout holder = (LinearLayout) this.getCachedView(IconIds.titlebar_holder);
        ViewUtilsKt.single(holder, titlebar);
    }
}
