/*
 * Presents a scrolling row of nine image-editing items and lets the host both react to taps and
 * hide or show single items. Construction inflates the layout, binds each item to a field, then
 * hooks every item's click to a notify method that forwards to the listener if one is set. Unlike
 * a row that tracks a ToolType, it keeps no record of the last tool tapped, so the host learns of
 * a tap only through the callback. Visibility setters change one item at a time and leave the
 * click wiring untouched, so a hidden item keeps its handler for when it is shown again.
 */
package com.solvenor.catcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvenor.catcamera.R;

public class ImageDetailToolsView extends HorizontalScrollView {

    public ItemToolView effectView;
    public ItemToolView cropView;
    public ItemToolView flipHorView;
    public ItemToolView flipVerView;
    public ItemToolView zoomInView;
    public ItemToolView zoomOutView;
    public ItemToolView changePhotoView;
    public ItemToolView toTopView;
    public ItemToolView rotateView;

    public ImageDetailToolsListener listener;

    public ImageDetailToolsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ImageDetailToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageDetailToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * bindViews must run first because bindListeners and every visibility setter dereference the
     * fields it fills. A missing id in the layout makes construction fail with a
     * NullPointerException.
     */
    public final void init(Context context) {
        // Attaching to this makes the layout the scroll view's single child and returns this view,
        // so the lookups in bindViews search those children.
        View root = inflate(context, R.layout.view_image_detail_tools_layout, this);
        bindViews(root);
        bindListeners();
    }

    public final void bindViews(View view) {
        changePhotoView = view.findViewById(R.id.item_tool_change_photo);
        toTopView = view.findViewById(R.id.item_tool_to_top);
        effectView = view.findViewById(R.id.item_tool_effect);
        cropView = view.findViewById(R.id.item_tool_crop);
        flipHorView = view.findViewById(R.id.item_tool_flip_hor);
        flipVerView = view.findViewById(R.id.item_tool_flip_ver);
        zoomInView = view.findViewById(R.id.item_tool_zoom_in);
        zoomOutView = view.findViewById(R.id.item_tool_zoom_out);
        rotateView = view.findViewById(R.id.item_tool_image_rotate);

    }

    /**
     * The unused View parameter lets these methods serve as View.OnClickListener method
     * references.
     */
    public final void onChangePhotoClick(View view) {
        notifyChangePhoto();
    }

    public final void onEffectClick(View view) {
        notifyEffect();
    }

    public final void onCropClick(View view) {
        notifyCrop();
    }

    public final void onFlipHorClick(View view) {
        notifyFlipHorizontal();
    }

    public final void onFlipVerClick(View view) {
        notifyFlipVertical();
    }

    public final void onToTopClick(View view) {
        notifyToTop();
    }

    public final void onZoomInClick(View view) {
        notifyZoomIn();
    }

    public final void onZoomOutClick(View view) {
        notifyZoomOut();
    }

    public final void onRotateClick(View view) {
        notifyRotate();
    }

    public final void bindListeners() {
        changePhotoView.setOnClickListener(this::onChangePhotoClick);
        toTopView.setOnClickListener(this::onToTopClick);
        effectView.setOnClickListener(this::onEffectClick);
        cropView.setOnClickListener(this::onCropClick);
        flipHorView.setOnClickListener(this::onFlipHorClick);
        flipVerView.setOnClickListener(this::onFlipVerClick);
        zoomInView.setOnClickListener(this::onZoomInClick);
        zoomOutView.setOnClickListener(this::onZoomOutClick);
        rotateView.setOnClickListener(this::onRotateClick);
    }

    /**
     * With no listener set the tap is dropped silently; nothing is queued for a listener set
     * later.
     */
    public void notifyChangePhoto() {
        if (listener != null) {
            listener.onChangePhoto();
        }
    }

    public void notifyCrop() {
        if (listener != null) {

            listener.onCrop();
        }
    }

    public void notifyEffect() {
        if (listener != null) {
            listener.onEffect();
        }
    }

    public void notifyFlipHorizontal() {
        if (listener != null) {
            listener.onFlipHorizontal();
        }
    }

    public void notifyFlipVertical() {
        if (listener != null) {
            listener.onFlipVertical();
        }
    }

    public void notifyRotate() {
        if (listener != null) {

            listener.onRotate();
        }
    }

    public void notifyToTop() {
        if (listener != null) {
            listener.onToTop();
        }
    }

    public void notifyZoomIn() {
        if (listener != null) {
            listener.onZoomIn();
        }
    }

    public void notifyZoomOut() {
        if (listener != null) {
            listener.onZoomOut();
        }

    }

    /**
     * Replaces any earlier listener; null turns every tap into a no-op.
     */
    public void setOnFrameDetailToolsClickListener(ImageDetailToolsListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE; GONE
     * also gives up the item's space in the row, while INVISIBLE keeps it. The invalidate call
     * then asks for the row to be redrawn.
     */
    public void setChangePhotoVisibility(int visibility) {
        changePhotoView.setVisibility(visibility);
        invalidate();
    }

    public void setCropVisibility(int visibility) {
        cropView.setVisibility(visibility);
        invalidate();
    }

    public void setEffectVisibility(int visibility) {
        effectView.setVisibility(visibility);
        invalidate();
    }

    public void setFlipHorVisibility(int visibility) {
        flipHorView.setVisibility(visibility);
        invalidate();
    }

    public void setFlipVerVisibility(int visibility) {
        flipVerView.setVisibility(visibility);
        invalidate();
    }

    public void setRotateVisibility(int visibility) {
        rotateView.setVisibility(visibility);
        invalidate();
    }

    public void setToTopVisibility(int visibility) {
        toTopView.setVisibility(visibility);
        invalidate();
    }

    public void setZoomInVisibility(int visibility) {
        zoomInView.setVisibility(visibility);
        invalidate();
    }

    public void setZoomOutVisibility(int visibility) {
        zoomOutView.setVisibility(visibility);
        invalidate();
    }

    /**
     * Each method corresponds to exactly one item, so a host must implement all nine even if it
     * hides some of those items.
     */
    public interface ImageDetailToolsListener {
        void onToTop();

        void onZoomIn();

        void onZoomOut();

        void onEffect();

        void onCrop();

        void onFlipVertical();

        void onChangePhoto();

        void onRotate();

        void onFlipHorizontal();
    }
}
