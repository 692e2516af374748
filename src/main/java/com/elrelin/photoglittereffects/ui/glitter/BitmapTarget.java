package com.elrelin.photoglittereffects.ui.glitter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

import io.reactivex.rxjava3.core.SingleEmitter;

import com.bumptech.glide.request.transition.Transition;

/**
 * Passes the loaded bitmap to the emitter as its success value, or a failed load as its error. The
 * activity argument is not stored.
 */
public class BitmapTarget extends CustomTarget<Bitmap> {

    private final SingleEmitter<Bitmap> emitter;

    public BitmapTarget(GlitterActivity activity, SingleEmitter<Bitmap> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // Nothing to clear
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // When the bitmap is loaded successfully, pass it to the emitter
        emitter.onSuccess(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        emitter.onError(new IllegalStateException("The image could not be loaded"));
    }
}
