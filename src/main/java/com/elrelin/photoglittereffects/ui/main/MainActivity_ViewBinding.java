/*
 * Binds MainActivity's drawer, navigation view and toolbar to its layout, and routes seven home
 * buttons to their click handlers. The buttons are found by id but not stored on the activity; the
 * binding keeps its own reference to each so that unbind can detach the listener. Construct it
 * only after the content view is set, because lookups go through the window's decor view and fail
 * on a missing id. unbind nulls the three activity fields, clears each listener and forgets the
 * target; a second call throws.
 */
package com.elrelin.photoglittereffects.ui.main;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.elrelin.photoglittereffects.R;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;
    /**
     * One field per button, each read only by unbind.
     */
    public View photoGlitterView;
    public View bodyShapeView;
    public View photoCollageView;
    public View freeStyleView;
    public View photoFrameView;
    public View myPhotoView;
    public View moreAppView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
        // The toolbar field maps to the toolBarMain id, not to an id named toolbar.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolBarMain, "field 'toolbar'", Toolbar.class);
        // The description string only feeds the error raised when this id is absent from the
        // layout.
        photoGlitterView = Utils.findRequiredView(source, R.id.btnPhotoGlitter, "method 'onPhotoGlitterClick'");
        // Each button gets its own debouncing listener, which forwards one click to the activity
        // and swallows rapid repeats. The same pattern follows for the other six buttons.
        photoGlitterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhotoGlitterClick();
            }
        });
        bodyShapeView = Utils.findRequiredView(source, R.id.btnBodyShape, "method 'onBodyShapeClick'");
        bodyShapeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBodyShapeClick();
            }
        });
        photoCollageView = Utils.findRequiredView(source, R.id.btnPhotoCollage, "method 'onPhotoCollageClick'");
        photoCollageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhotoCollageClick();
            }
        });
        freeStyleView = Utils.findRequiredView(source, R.id.btnFreeStyle, "method 'onFreeStyleClick'");
        freeStyleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFreeStyleClick();
            }
        });
        photoFrameView = Utils.findRequiredView(source, R.id.btnPhotoFrame, "method 'onPhotoFrameClick'");
        photoFrameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhotoFrameClick();
            }
        });
        myPhotoView = Utils.findRequiredView(source, R.id.btnMyPhoto, "method 'onMyPhotoClick'");
        myPhotoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMyPhotoClick();
            }
        });
        moreAppView = Utils.findRequiredView(source, R.id.btnMoreApp, "method 'onMoreAppClick'");
        moreAppView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMoreAppClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // Guards against a double unbind: the target is cleared below, so a second call finds null
        // here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.drawerLayout = null;
        target.navigationView = null;
        target.toolbar = null;

        // Detaching the listeners releases the anonymous classes, which capture the activity
        // through the final target parameter.
        photoGlitterView.setOnClickListener(null);
        photoGlitterView = null;
        bodyShapeView.setOnClickListener(null);
        bodyShapeView = null;
        photoCollageView.setOnClickListener(null);
        photoCollageView = null;
        freeStyleView.setOnClickListener(null);
        freeStyleView = null;
        photoFrameView.setOnClickListener(null);
        photoFrameView = null;
        myPhotoView.setOnClickListener(null);
        myPhotoView = null;
        moreAppView.setOnClickListener(null);
        moreAppView = null;
    }
}
