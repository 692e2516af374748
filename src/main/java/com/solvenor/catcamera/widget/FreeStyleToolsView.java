/*
 * Shows a horizontally scrolling row of eight tool items and turns each tap into a callback on one
 * listener. Construction inflates the layout into this view, looks up each item, then wires each
 * item's click to a method. That method records the matching ToolType in the shared type field and
 * forwards to the listener. Because type is written before the callback, a listener calling
 * getType() inside its handler already sees the tapped tool.
 */
package com.solvenor.catcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvenor.catcamera.R;

import app.editor.panels.ToolType;

public class FreeStyleToolsView extends HorizontalScrollView {
    /**
     * Stays UNKNOWN until the first tap; after that it holds the last tool tapped, since nothing
     * here resets it.
     */
    public ToolType type = ToolType.UNKNOWN;
    public FreeStyleToolsListener listener;
    public ItemToolView filterView;
    public ItemToolView addMoreView;
    public ItemToolView ratioView;
    public ItemToolView overlayView;
    public ItemToolView backgroundView;
    public ItemToolView stickerView;
    public ItemToolView textView;
    public ItemToolView borderView;

    public FreeStyleToolsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FreeStyleToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeStyleToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: bindListeners dereferences every field that bindViews fills, so swapping
     * the two calls would throw a NullPointerException in the constructor. Each item id must also
     * exist in the inflated layout for the same reason.
     */
    public final void init(Context context) {
        // Passing this as the parent attaches the layout under this scroll view and returns this
        // view, so the lookups in bindViews search the new children. HorizontalScrollView accepts
        // only one direct child, so the layout needs a single root.
        View root = inflate(context, R.layout.view_free_style_tools_layout, this);
        bindViews(root);
        bindListeners();
    }

    public final void bindViews(View view) {
        filterView = view.findViewById(R.id.item_tool_filter);
        addMoreView = view.findViewById(R.id.item_tool_add_more);
        ratioView = view.findViewById(R.id.item_tool_ratio);
        overlayView = view.findViewById(R.id.item_tool_overlay);
        backgroundView = view.findViewById(R.id.item_tool_background);
        stickerView = view.findViewById(R.id.item_tool_sticker);
        textView = view.findViewById(R.id.item_tool_text);
        borderView = view.findViewById(R.id.item_tool_border);
    }

    public ToolType getType() {
        return type;
    }

    /**
     * The View argument is unused; it lets these click methods match View.OnClickListener as
     * method references.
     */
    public final void onAddMoreClick(View view) {
        notifyAddMore();
    }

    public final void onRatioClick(View view) {
        notifyRatio();
    }

    public final void onOverlayClick(View view) {
        notifyOverlay();
    }

    public final void onBackgroundClick(View view) {
        notifyBackground();
    }

    public final void onStickerClick(View view) {
        notifySticker();
    }

    public final void onTextClick(View view) {
        notifyText();
    }

    public final void onBorderClick(View view) {
        notifyBorder();
    }

    public final void onFilterClick(View view) {
        notifyFilter();
    }

    public final void bindListeners() {
        addMoreView.setOnClickListener(this::onAddMoreClick);
        ratioView.setOnClickListener(this::onRatioClick);
        overlayView.setOnClickListener(this::onOverlayClick);
        backgroundView.setOnClickListener(this::onBackgroundClick);
        stickerView.setOnClickListener(this::onStickerClick);
        textView.setOnClickListener(this::onTextClick);
        borderView.setOnClickListener(this::onBorderClick);
        filterView.setOnClickListener(this::onFilterClick);
    }

    public void notifyAddMore() {
        // Set before the null check, so the selection is kept even when no listener is attached.
        type = ToolType.ADD_MORE_TYPE;
        if (listener != null) {
            listener.onAddMore();
        }
    }

    public void notifyBackground() {
        type = ToolType.BACKGROUND_TYPE;
        if (listener != null) {
            listener.onBackground();
        }
    }

    public void notifyBorder() {
        type = ToolType.BORDER_TYPE;
        if (listener != null) {
            listener.onBorder();
        }
    }

    public void notifyFilter() {
        type = ToolType.FILTER_TYPE;
        if (listener != null) {
            listener.onFilter();
        }
    }

    public void notifyOverlay() {
        type = ToolType.OVERLAY_TYPE;
        if (listener != null) {
            listener.onOverlay();
        }
    }

    public void notifyRatio() {
        type = ToolType.RATIO_TYPE;
        if (listener != null) {
            listener.onRatio();
        }
    }

    public void notifySticker() {
        type = ToolType.STICKER_TYPE;
        if (listener != null) {
            listener.onSticker();
        }
    }

    public void notifyText() {
        type = ToolType.TEXT_TYPE;
        if (listener != null) {
            listener.onText();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks while taps still update type.
     */
    public void setOnFreeStyleToolsClickListener(FreeStyleToolsListener listener) {
        this.listener = listener;
    }

    /**
     * Each method matches one item and runs on the thread delivering the click, after type has
     * been updated.
     */
    public interface FreeStyleToolsListener {
        void onText();

        void onSticker();

        void onOverlay();

        void onBackground();

        void onFilter();

        void onRatio();

        void onBorder();

        void onAddMore();
    }
}
