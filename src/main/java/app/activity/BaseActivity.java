/*
 * Shared base activity: a subclass calls setupToolbar after its layout is set, which installs the
 * toolbar as the action bar with an up arrow, and onOptionsItemSelected turns that arrow's home
 * item into a back press; openScreen starts another activity with an explicit intent.
 */
package app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.main.DrawableIds2;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void openScreen(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Needs the content view already set, since the toolbar is looked up by id and a missing
     * toolbar makes setTitle throw.
     */
    public void setupToolbar(int titleId) {
        Toolbar toolbar = findViewById(DrawableIds2.toolbar);
        toolbar.setTitle(titleId);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
