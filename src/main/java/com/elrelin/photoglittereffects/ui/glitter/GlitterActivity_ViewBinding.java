/*
 * Connects GlitterActivity's view fields to its layout and sends the remote button's clicks to
 * onclickRemote, then undoes both. The one-argument constructor searches the window's decor view,
 * so it only finds the views once the activity's content has been set. unbind clears every field,
 * detaches the click listener and drops the target, and it may run only once per binding.
 */
package com.elrelin.photoglittereffects.ui.glitter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.elrelin.photoglittereffects.R;
import com.elrelin.photoglittereffects.ui.glitterview.GlitterView;

public class GlitterActivity_ViewBinding implements Unbinder {
    public GlitterActivity target;
    /**
     * Kept only so that unbind can remove the click listener attached below.
     */
    public View btnRemoteView;

    @UiThread
    public GlitterActivity_ViewBinding(GlitterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GlitterActivity_ViewBinding(final GlitterActivity target, View source) {
        this.target = target;
        target.glitterView = Utils.findRequiredViewAsType(source, R.id.glitterView, "field 'glitterView'", GlitterView.class);
        target.imgBackground = Utils.findRequiredViewAsType(source, R.id.imgBackgroundGlitter, "field 'imgBackground'", ImageView.class);
        target.flContain = Utils.findRequiredViewAsType(source, R.id.frameLayoutGlitter, "field 'flContain'", FrameLayout.class);
        target.btnEraser = Utils.findRequiredViewAsType(source, R.id.btnEraser, "field 'btnEraser'", TextView.class);
        target.btnItemPen = Utils.findRequiredViewAsType(source, R.id.btnItemPen, "field 'btnItemPen'", TextView.class);
        target.flFeature = Utils.findRequiredViewAsType(source, R.id.frameLayoutFeature, "field 'flFeature'", FrameLayout.class);
        target.rootViewGlitter = Utils.findRequiredViewAsType(source, R.id.rootViewGlitter, "field 'rootViewGlitter'", ConstraintLayout.class);
        // Looked up as a plain View first because the same view is both a field and a click
        // source. The description names both uses for the error raised when the id is missing.
        View view = Utils.findRequiredView(source, R.id.btnRemote, "field 'btnRemote' and method 'onclickRemote'");
        target.btnRemote = Utils.castView(view, R.id.btnRemote, "field 'btnRemote'", ImageView.class);
        btnRemoteView = view;
        // The debouncing listener passes one click through and drops further clicks until it
        // re-enables, so a double tap does not run onclickRemote twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onclickRemote();
            }
        });
        target.progressBarGlitter = Utils.findRequiredViewAsType(source, R.id.progressBarGlitter, "field 'progressBarGlitter'", ProgressBar.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GlitterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.glitterView = null;
        target.imgBackground = null;
        target.flContain = null;
        target.btnEraser = null;
        target.btnItemPen = null;
        target.flFeature = null;
        target.rootViewGlitter = null;
        target.btnRemote = null;
        target.progressBarGlitter = null;
        target.toolbar = null;

        // Removing the listener drops the anonymous class, which holds the activity, so the view
        // no longer keeps the activity reachable.
        btnRemoteView.setOnClickListener(null);
        btnRemoteView = null;
    }
}
