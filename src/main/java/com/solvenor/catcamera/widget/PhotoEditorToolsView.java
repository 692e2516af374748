/*
 * Shows a scrolling row of editing tools, including a fit item that toggles between two modes, and
 * forwards taps to one listener. Construction inflates the layout, binds nine items to fields and
 * attaches a click method to each. Eight of those methods record a ToolType in the shared type
 * field before calling the listener, so getType() inside a callback already returns the tapped
 * tool. The fit item instead flips fitToggled, reports the new state through onFitToggled and
 * relabels itself, leaving type unchanged.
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

public class PhotoEditorToolsView extends HorizontalScrollView {
    /**
     * UNKNOWN until a tool other than fit is tapped; it then keeps the most recent such tool,
     * since toggleFit never writes it and nothing resets it.
     */
    public ToolType type = ToolType.UNKNOWN;
    public PhotoEditorToolsListener listener;
    public ItemToolView fitView;
    public ItemToolView brushView;
    public ItemToolView textView;
    public ItemToolView stickerView;
    public ItemToolView transformView;
    public ItemToolView overlayView;
    public ItemToolView filterView;
    public ItemToolView manStickerView;
    public ItemToolView womenStickerView;
    /**
     * The fit item's label is rewritten only by toggleFit, so until the first tap it shows
     * whatever the layout gives it.
     */
    public boolean fitToggled = false;

    public PhotoEditorToolsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PhotoEditorToolsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoEditorToolsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ToolType getType() {
        return type;
    }


    /**
     * bindViews must precede bindListeners, which dereferences every field; a missing item id in
     * the layout fails construction with a NullPointerException.
     */
    public final void init(Context context) {
        // Attaching to this makes the layout the scroll view's single child, and the lookups in
        // bindViews search it.
        View root = inflate(context, R.layout.view_photo_editor_tools_layout, this);
        bindViews(root);
        bindListeners();
    }

    public final void bindViews(View view) {
        fitView = view.findViewById(R.id.item_tool_fit);
        brushView = view.findViewById(R.id.item_tool_brush);
        textView = view.findViewById(R.id.item_tool_text);
        overlayView = view.findViewById(R.id.item_tool_overlay);
        filterView = view.findViewById(R.id.item_tool_filter);
        transformView = view.findViewById(R.id.item_tool_transform);
        stickerView = view.findViewById(R.id.item_tool_sticker);
        manStickerView = view.findViewById(R.id.item_tool_sticker_man);
        womenStickerView = view.findViewById(R.id.item_tool_sticker_women);
    }

    /**
     * Routes to toggleFit rather than to a notify method, so a fit tap never sets type.
     */
    public final void onFitClick(View view) {
        toggleFit();
    }

    public final void onBrushClick(View view) {
        notifyBrush();
    }

    public final void onTextClick(View view) {
        notifyText();
    }

    public final void onOverlayClick(View view) {
        notifyOverlay();
    }

    public final void onFilterClick(View view) {
        notifyFilter();
    }


    public final void onTransformClick(View view) {
        notifyTransform();
    }

    public final void onStickerClick(View view) {
        notifySticker();
    }

    public final void onManStickerClick(View view) {
        notifyManSticker();
    }

    public final void onWomenStickerClick(View view) {
        notifyWomenSticker();
    }

    public final void bindListeners() {
        fitView.setOnClickListener(this::onFitClick);
        brushView.setOnClickListener(this::onBrushClick);
        textView.setOnClickListener(this::onTextClick);
        overlayView.setOnClickListener(this::onOverlayClick);
        filterView.setOnClickListener(this::onFilterClick);
        transformView.setOnClickListener(this::onTransformClick);
        stickerView.setOnClickListener(this::onStickerClick);
        manStickerView.setOnClickListener(this::onManStickerClick);
        womenStickerView.setOnClickListener(this::onWomenStickerClick);
    }

    public void notifyBrush() {
        // Recorded even with no listener attached, so getType still reports the tap.
        type = ToolType.BRUSH_TYPE;
        if (listener != null) {
            listener.onBrush();
        }
    }

    public void notifyFilter() {
        type = ToolType.FILTER_TYPE;
        if (listener != null) {
            listener.onFilter();
        }
    }

    public void notifyManSticker() {
        type = ToolType.MAN_STICKER_TYPE;
        if (listener != null) {
            listener.onManSticker();
        }
    }

    public void notifyOverlay() {
        type = ToolType.OVERLAY_TYPE;
        if (listener != null) {
            listener.onOverlay();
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

    public void notifyTransform() {
        type = ToolType.TRANSFORM_TYPE;
        if (listener != null) {
            listener.onTransform();
        }
    }

    public void notifyWomenSticker() {
        type = ToolType.WOMEN_STICKER_TYPE;
        if (listener != null) {
            listener.onWomenSticker();
        }
    }


    /**
     * Replaces any earlier listener; null silences callbacks while taps still update type and the
     * fit state.
     */
    public void setOnPhotoEditorToolsClickListener(PhotoEditorToolsListener listener) {
        this.listener = listener;
    }

    /**
     * Accepts a View visibility constant; invalidate then requests a redraw of the row.
     */
    public void setBrushVisibility(int visibility) {
        brushView.setVisibility(visibility);
        invalidate();
    }

    public void setFitVisibility(int visibility) {
        fitView.setVisibility(visibility);
        invalidate();
    }

    public void setStickerVisibility(int visibility) {
        stickerView.setVisibility(visibility);
        invalidate();
    }

    public void setTextVisibility(int visibility) {
        textView.setVisibility(visibility);
        invalidate();
    }

    public void setTransformVisibility(int visibility) {
        transformView.setVisibility(visibility);
        invalidate();
    }


    private void setFilterVisibility(int visibility) {
        filterView.setVisibility(visibility);
        invalidate();
    }

    private void setOverlayVisibility(int visibility) {
        overlayView.setVisibility(visibility);
        invalidate();
    }

    // Flips the fit state, notifies the listener, then swaps the item's title and icon.
    public void toggleFit() {
        // Example: starting from false, the first tap makes it true, the listener gets
        // onFitToggled(true) and the item then shows the crop title with the crop icon. A second
        // tap returns it to false and restores the fit title and icon.
        fitToggled = !fitToggled;
        if (listener != null) {
            // Called before the label changes, so during the callback fitToggled already holds the
            // new value while the item still shows the previous label.
            listener.onFitToggled(fitToggled);
        }
        if (fitToggled) {
            fitView.setTitle(getContext().getResources().getString(R.string.title_crop));
            fitView.setSrc(R.drawable.ic_crop);

        } else {
            fitView.setTitle(getContext().getResources().getString(R.string.title_fit));
            fitView.setSrc(R.drawable.ic_fit);
        }
    }

    /**
     * onFitToggled receives the new fit state; the other eight callbacks run after type is set to
     * the matching tool.
     */
    public interface PhotoEditorToolsListener {
        void onBrush();

        void onText();

        void onManSticker();

        void onWomenSticker();

        void onSticker();

        void onOverlay();

        void onFilter();

        void onFitToggled(boolean toggled);

        void onTransform();
    }
}
