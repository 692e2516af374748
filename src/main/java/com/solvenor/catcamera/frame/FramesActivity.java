package com.solvenor.catcamera.frame;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.solvenor.catcamera.commom.BaseActivity;
import com.solvenor.catcamera.frame.models.Frame;

import e.q0_2;

import app.editor.panels.FrameTabFragment;

/**
 * Lists frames in tabs. Picking one opens FrameEditActivity, and a successful return rebuilds the
 * frame fragment.
 */
public class FramesActivity extends BaseActivity implements FrameAdapter.OnFrameSelectedListener {


    @Override
    public void onCreate(@q0_2 Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.solvenor.catcamera.AppResources.LayoutRes.activity_frames);
        setupToolbar();
        showFrameFragment();
    }

    /**
     * create support action bar
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(com.solvenor.catcamera.AppResources.IdRes.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.X(true);
            actionBar.z0(getString(com.solvenor.catcamera.AppResources.StringRes.title_frames));
            actionBar.c0(true);
        }
    }
    
    @Override
    public void onFrameSelected(Frame frame) {
        Intent intent = new Intent(this, FrameEditActivity.class);
        // The receiving activity must read the frame under this same key.
        intent.putExtra("frame_key", frame);
        // Request code 1003 must match the check in onActivityResult.
        startActivityForResult(intent, 1003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request replaces the fragment. Cancelled edits leave the
        // current list as it is.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            showFrameFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().p();
        }

        // Returns true for every item, so no menu item ever reaches the superclass handler.
        return true;
    }

    /**
     * Replaces whatever occupies fragment_container with a fresh FrameTabFragment built with 0.
     */
    public final void showFrameFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().r();
        transaction.C(com.solvenor.catcamera.AppResources.IdRes.fragment_container, FrameTabFragment.newInstance(0));
        transaction.q();
    }
}
