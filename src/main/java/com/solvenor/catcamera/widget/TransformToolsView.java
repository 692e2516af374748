/*
 * Shows a scrolling row of four transform items and reports every tap through one listener method,
 * passing the TransformType of the tapped item. The layout is inflated under this view and click
 * handlers are attached straight to the looked-up items. No item references or selection state are
 * kept.
 */
package com.solvenor.catcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvenor.catcamera.R;

import transform.TransformType;

public class TransformToolsView extends HorizontalScrollView {
    public TransformToolsListener listener;

    public TransformToolsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TransformToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TransformToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        View root = inflate(context, R.layout.view_transform_tools_layout, this);
        setListeners(root);
    }

    private void setListeners(View view) {
        // Each id must exist in the layout; otherwise findViewById returns null and construction
        // fails on this line.
        view.findViewById(R.id.item_tool_crop).setOnClickListener(this::onCropClick);
        view.findViewById(R.id.item_tool_flip_hor).setOnClickListener(this::onFlipHorizontalClick);
        view.findViewById(R.id.item_tool_flip_ver).setOnClickListener(this::onFlipVerticalClick);
        view.findViewById(R.id.item_tool_rotate).setOnClickListener(this::onRotateClick);
    }

    /**
     * Taps with no listener set are dropped; nothing is remembered for a later listener.
     */
    public void onCropClick(View view) {
        if (listener != null) {
            listener.onTransformSelected(TransformType.CROP);
        }
    }

    public void onFlipHorizontalClick(View view) {
        if (listener != null) {
            listener.onTransformSelected(TransformType.FLIP_HORIZONTAL);
        }

    }

    public void onFlipVerticalClick(View view) {
        if (listener != null) {
            listener.onTransformSelected(TransformType.FLIP_VERTICAL);
        }
    }

    public void onRotateClick(View view) {
        if (listener != null) {
            listener.onTransformSelected(TransformType.ROTATE);
        }


    }

    /**
     * Replaces any previous listener; null disables reporting.
     */
    public void setOnTransformToolsViewClickListener(TransformToolsListener listener) {
        this.listener = listener;
    }

    /**
     * One method carries all four taps, so a host tells them apart by the TransformType argument.
     */
    public interface TransformToolsListener {
        void onTransformSelected(TransformType transformType);
    }
}
