/*
 * Binds EraserFragment's clear button and size seek bar from an inflated layout, and later
 * releases them. The constructor looks up both views by id and fails when either is absent or of
 * another type. unbind nulls the fields and the target, so it works once and a second call throws.
 */
package com.elrelin.photoglittereffects.ui.eraser;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.elrelin.photoglittereffects.R;

public class EraserFragment_ViewBinding implements Unbinder {
    public EraserFragment target;

    @UiThread
    public EraserFragment_ViewBinding(EraserFragment target, View source) {
        this.target = target;
        target.btnClearAll = Utils.findRequiredViewAsType(source, R.id.btnClearAll, "field 'btnClearAll'", ImageView.class);
        target.seekBarSizeEraser = Utils.findRequiredViewAsType(source, R.id.seekBarSizeEraser, "field 'seekBarSizeEraser'", SeekBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EraserFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.btnClearAll = null;
        target.seekBarSizeEraser = null;
    }
}
