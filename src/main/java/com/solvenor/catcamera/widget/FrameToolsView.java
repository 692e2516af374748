/*
 * Horizontal scrolling strip of nine photo-frame tool buttons. Every constructor inflates the
 * layout, binds the buttons and wires their clicks. A tap goes through a select method, which
 * stores a tool in type before calling the listener. Share, ads and feedback store UNKNOWN rather
 * than a tool of their own, so type reflects only the editing tools. Visibility setters hide or
 * show single buttons and redraw the strip.
 */
package com.solvenor.catcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.solvenor.catcamera.R;

import app.editor.panels.ToolType;

public class FrameToolsView extends HorizontalScrollView {
    public ItemToolView photoFramesTool;
    public ItemToolView filterTool;
    public ItemToolView backgroundTool;
    public ItemToolView stickerTool;
    public ItemToolView drawTool;
    public ItemToolView textTool;
    public ItemToolView shareTool;
    public ItemToolView feedbackTool;
    public ItemToolView adsTool;
    /**
     * Optional; with no listener a tap only updates type.
     */
    public FrameToolsListener listener;

    public interface FrameToolsListener {
        void onPhotoFrameSelected();

        void onFilterSelected();

        void onStickerSelected();

        void onBackgroundSelected();

        void onDrawSelected();

        void onTextSelected();

        void onClearSelected();

        void onAdsSelected();

        void onFeedbackSelected();
    }

    /**
     * Last selected editing tool; UNKNOWN at start and after a share, ads or feedback tap.
     */
    public ToolType type = ToolType.UNKNOWN;

    /**
     * Has to run after bindViews, since it uses the bound button fields.
     */
    public final void setupClickListeners() {
        photoFramesTool.setOnClickListener(this::onPhotoFramesClick);
        filterTool.setOnClickListener(this::onFilterClick);
        backgroundTool.setOnClickListener(this::onBackgroundClick);
        stickerTool.setOnClickListener(this::onStickerClick);
        drawTool.setOnClickListener(this::onDrawClick);
        textTool.setOnClickListener(this::onTextClick);
        shareTool.setOnClickListener(this::onShareClick);
        feedbackTool.setOnClickListener(this::onFeedbackClick);
        adsTool.setOnClickListener(this::onAdsClick);
    }

    public ToolType getType() {
        return type;
    }

    /**
     * Inflates into this view, then binds and wires the buttons; the order matters because wiring
     * needs bound fields.
     */
    public final void initView(Context context) {
        View root = View.inflate(context, R.layout.view_frame_tools, this);
        bindViews(root);
        setupClickListeners();
    }

    /**
     * The layout must provide all nine ids, or wiring them afterwards fails.
     */
    public final void bindViews(View view) {
        photoFramesTool = view.findViewById(R.id.tool_photo_frames);
        filterTool = view.findViewById(R.id.tool_filter);
        backgroundTool = view.findViewById(R.id.tool_background);
        stickerTool = view.findViewById(R.id.tool_sticker);
        drawTool = view.findViewById(R.id.tool_draw);
        textTool = view.findViewById(R.id.tool_text);
        shareTool = view.findViewById(R.id.tool_share);
        feedbackTool = view.findViewById(R.id.tool_feedback);
        adsTool = view.findViewById(R.id.tool_ads);
    }

    public final void onPhotoFramesClick(View view) {
        selectPhotoFrame();
    }

    public final void onFilterClick(View view) {
        selectFilter();
    }

    public final void onBackgroundClick(View view) {
        selectBackground();
    }

    public final void onStickerClick(View view) {
        selectSticker();
    }

    public final void onDrawClick(View view) {
        selectDraw();
    }

    public final void onTextClick(View view) {
        selectText();
    }

    /**
     * The share button clears the selection: type goes to UNKNOWN and the listener gets
     * onClearSelected.
     */
    public final void onShareClick(View view) {
        clearSelection();
    }

    public final void onFeedbackClick(View view) {
        selectFeedback();
    }

    /**
     * Each setter takes a View visibility constant for one button and invalidates so the strip
     * redraws.
     */
    public void setAdsVisibility(int visibility) {
        adsTool.setVisibility(visibility);
        invalidate();
    }

    public void setBackgroundVisibility(int visibility) {
        backgroundTool.setVisibility(visibility);
        invalidate();
    }

    public void setDrawVisibility(int visibility) {
        drawTool.setVisibility(visibility);
        invalidate();
    }

    public void setFeedbackVisibility(int visibility) {
        feedbackTool.setVisibility(visibility);
        invalidate();
    }

    public void setFilterVisibility(int visibility) {
        filterTool.setVisibility(visibility);
        invalidate();
    }

    public void setPhotoFramesVisibility(int visibility) {
        photoFramesTool.setVisibility(visibility);
        invalidate();
    }

    public void setShareVisibility(int visibility) {
        shareTool.setVisibility(visibility);
        invalidate();
    }

    public void setStickerVisibility(int visibility) {
        stickerTool.setVisibility(visibility);
        invalidate();
    }

    public void setTextVisibility(int visibility) {
        textTool.setVisibility(visibility);
        invalidate();
    }

    /**
     * Resets type before the callback, so the listener sees no tool selected.
     */
    public void clearSelection() {
        this.type = ToolType.UNKNOWN;
        if (listener != null) {
            listener.onClearSelected();
        }
    }

    /**
     * As in every select method here, type is set first, then the listener is called if present.
     */
    public void selectSticker() {
        this.type = ToolType.STICKER_TYPE;
        if (listener != null) {
            listener.onStickerSelected();
        }
    }

    public void selectText() {
        this.type = ToolType.TEXT_TYPE;
        if (listener != null) {
            listener.onTextSelected();
        }
    }

    public final void onAdsClick(View view) {
        selectAds();
    }

    /**
     * Ads taps notify the listener but store no tool, so getType returns UNKNOWN afterwards.
     */
    public void selectAds() {
        this.type = ToolType.UNKNOWN;
        if (listener != null) {
            listener.onAdsSelected();
        }
    }

    public void selectBackground() {
        this.type = ToolType.BACKGROUND_TYPE;
        if (listener != null) {
            listener.onBackgroundSelected();
        }
    }

    public void selectDraw() {
        this.type = ToolType.DRAW_TYPE;
        if (listener != null) {
            listener.onDrawSelected();
        }
    }

    /**
     * Feedback also leaves type as UNKNOWN while still calling its own callback.
     */
    public void selectFeedback() {
        this.type = ToolType.UNKNOWN;
        if (listener != null) {
            listener.onFeedbackSelected();
        }
    }

    public void selectFilter() {
        this.type = ToolType.FILTER_TYPE;
        if (listener != null) {
            listener.onFilterSelected();
        }
    }

    public void selectPhotoFrame() {
        this.type = ToolType.PHOTO_FRAME_TYPE;
        if (listener != null) {
            listener.onPhotoFrameSelected();
        }
    }

    /**
     * Each constructor calls initView, so the strip is ready whichever way it is created.
     */
    public FrameToolsView(Context context) {
        super(context);
        initView(context);
    }

    public FrameToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FrameToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Replaces any earlier listener; passing null silences the callbacks.
     */
    public void setOnFrameToolsClickListener(FrameToolsListener listener) {
        this.listener = listener;
    }
}
