/*
 * Shows an about screen that displays a version string passed by the launching intent under
 * "version_name". It installs the layout's toolbar as the action bar, with the about title and an
 * Up arrow. Pressing Up finishes the activity instead of navigating to a parent screen.
 */
package com.solvenor.catcamera;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.solvenor.catcamera.commom.BaseActivity;

import androidx.annotation.Nullable;

public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The caller supplies this extra; if it is absent the value is null and the text view is
        // given null text.
        String versionName = getIntent().getStringExtra("version_name");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title and Up arrow are applied only when an action bar exists, so a null here just
        // skips them.
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.about_title));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.version_text)).setText(versionName);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
