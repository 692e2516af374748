package com.elrelin.photoglittereffects.ui.glitter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import e.o0_2;
import e.q0_2;

import w7.e_2;

import wa.y0_2;

import x7.f_2;

/**
 * Passes the loaded bitmap to the emitter as its success value. The activity argument is not
 * stored.
 */
public class BitmapTarget extends e_2<Bitmap> {

    private final y0_2 emitter;

    public BitmapTarget(GlitterActivity activity, y0_2 emitter) {
        this.emitter = emitter;
    }

    @Override
    public void o(@q0_2 Drawable placeholder) {
        // Nothing to clear
    }

    @Override
    public void j(@o0_2 Bitmap resource, @q0_2 f_2<? super Bitmap> transition) {
        // When the bitmap is loaded successfully, pass it to the emitter
        emitter.onSuccess(resource);
    }
}
