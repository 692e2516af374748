/*
 * A screen with a toolbar and an up button that hosts a FrameTabFragment listing frames. As the
 * context, it receives frame clicks from frame list fragments that check their host for
 * OnFrameSelectedListener. A pick opens FrameEditActivity with the frame, and an OK result for
 * that request replaces the frame fragment with a new one.
 */
package com.solvenor.catcamera.frame;

import com.solvenor.catcamera.R;
import androidx.annotation.Nullable;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.solvenor.catcamera.commom.BaseActivity;
import com.solvenor.catcamera.frame.models.Frame;


import app.editor.panels.FrameTabFragment;

public class FramesActivity extends BaseActivity implements FrameAdapter.OnFrameSelectedListener {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);
        setupToolbar();
        // Runs on every creation, including recreation, and replaces whatever fragment was in the
        // container.
        showFrameFragment();
    }

    /**
     * create support action bar
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_frames));
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }
    
    @Override
    public void onFrameSelected(Frame frame) {
        Intent intent = new Intent(this, FrameEditActivity.class);
        // Frame is passed as a parcelable extra under "frame_key".
        intent.putExtra("frame_key", frame);
        startActivityForResult(intent, 1003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and request code 1003 must match; a cancelled edit leaves the
        // current fragment in place.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            showFrameFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home button goes through the back dispatcher, so any registered back callbacks
            // run first.
            getOnBackPressedDispatcher().onBackPressed();
        }

        // Returns true for every item, marking each one as handled.
        return true;
    }

    public final void showFrameFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, FrameTabFragment.newInstance(0));
        transaction.commit();
    }
}
