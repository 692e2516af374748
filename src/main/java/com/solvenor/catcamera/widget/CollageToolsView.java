/*
 * Horizontal scrolling strip of ten collage tool buttons. Every constructor inflates the layout,
 * binds the ten buttons and wires their clicks, in that order. A tap goes through a select method,
 * which records the tool in type and then tells the listener, if one is set. Per-tool setters show
 * or hide buttons and redraw the strip.
 */
package com.solvenor.catcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.solvenor.catcamera.R;

import app.editor.panels.ToolType;

public class CollageToolsView extends HorizontalScrollView {
    public ItemToolView layoutTool;
    public ItemToolView filterTool;
    public ItemToolView overlayTool;
    public ItemToolView backgroundTool;
    public ItemToolView shapeColorTool;
    public ItemToolView textTool;
    public ItemToolView stickerTool;
    public ItemToolView ratioTool;
    public ItemToolView borderTool;
    public ItemToolView cornerTool;
    /**
     * Optional; without it a tap still updates type but notifies no one.
     */
    public CollageToolsListener listener;

    public interface CollageToolsListener {
        void onFilterSelected();
        void onLayoutSelected();

        void onStickerSelected();

        void onRatioSelected();

        void onBackgroundSelected();

        void onOverlaySelected();

        void onBorderSelected();

        void onShapeColorSelected();

        void onTextSelected();

        void onCornerSelected();
    }

    /**
     * Last selected tool, UNKNOWN until the first selection; it is never reset by this class.
     */
    public ToolType type = ToolType.UNKNOWN;

    /**
     * Needs bindViews first, because it calls into the bound button fields.
     */
    public final void setupClickListeners() {
        layoutTool.setOnClickListener(this::onLayoutClick);
        filterTool.setOnClickListener(this::onFilterClick);
        overlayTool.setOnClickListener(this::onOverlayClick);
        backgroundTool.setOnClickListener(this::onBackgroundClick);
        shapeColorTool.setOnClickListener(this::onShapeColorClick);
        textTool.setOnClickListener(this::onTextClick);
        stickerTool.setOnClickListener(this::onStickerClick);
        ratioTool.setOnClickListener(this::onRatioClick);
        borderTool.setOnClickListener(this::onBorderClick);
        cornerTool.setOnClickListener(this::onCornerClick);
    }

    public ToolType getType() {
        return type;
    }

    /**
     * Inflating with this as the root adds the tool layout as the scroll view's content before the
     * buttons are looked up.
     */
    public final void initView(Context context) {
        View root = View.inflate(context, R.layout.view_collage_tools, this);
        bindViews(root);
        setupClickListeners();
    }

    /**
     * Each id must exist in the inflated layout, or the listener wiring that follows fails.
     */
    public final void bindViews(View view) {
        layoutTool = view.findViewById(R.id.tool_layout);
        filterTool = view.findViewById(R.id.tool_filter);
        overlayTool = view.findViewById(R.id.tool_overlay);
        backgroundTool = view.findViewById(R.id.tool_background);
        shapeColorTool = view.findViewById(R.id.tool_shape_color);
        textTool = view.findViewById(R.id.tool_text);
        stickerTool = view.findViewById(R.id.tool_sticker);
        ratioTool = view.findViewById(R.id.tool_ratio);
        borderTool = view.findViewById(R.id.tool_border);
        cornerTool = view.findViewById(R.id.tool_corner);
    }


    /**
     * The click handlers only forward to the select methods, so a tap and a direct select call
     * behave the same.
     */
    public final void onLayoutClick(View view) {
        selectLayout();
    }

    public final void onFilterClick(View view) {
        selectFilter();
    }

    public final void onOverlayClick(View view) {
        selectOverlay();
    }

    public final void onBackgroundClick(View view) {
        selectBackground();
    }

    public final void onShapeColorClick(View view) {
        selectShapeColor();
    }

    public final void onTextClick(View view) {
        selectText();
    }

    public final void onStickerClick(View view) {
        selectSticker();
    }

    public final void onRatioClick(View view) {
        selectRatio();
    }

    public final void onBorderClick(View view) {
        selectBorder();
    }

    public final void onCornerClick(View view) {
        selectCorner();
    }

    /**
     * Each visibility setter takes a View visibility constant for one button and invalidates the
     * strip so it redraws.
     */
    private void setBackgroundVisibility(int visibility) {
        backgroundTool.setVisibility(visibility);
        invalidate();
    }

    private void setFilterAllVisibility(int visibility) {
        filterTool.setVisibility(visibility);
        invalidate();
    }

    /**
     * Applies the given visibility to the overlay button.
     */
    private void setFilterVisibility(int visibility) {
        overlayTool.setVisibility(visibility);
        invalidate();
    }

    private void setStickerVisibility(int visibility) {
        stickerTool.setVisibility(visibility);
        invalidate();
    }

    private void setTextVisibility(int visibility) {
        textTool.setVisibility(visibility);
        invalidate();
    }

    public void setBorderVisibility(int visibility) {
        borderTool.setVisibility(visibility);
        invalidate();
    }

    public void setCornerVisibility(int visibility) {
        cornerTool.setVisibility(visibility);
        invalidate();
    }

    public void setLayoutVisibility(int visibility) {
        layoutTool.setVisibility(visibility);
        invalidate();
    }

    public void setRatioVisibility(int visibility) {
        ratioTool.setVisibility(visibility);
        invalidate();
    }

    public void setShapeColorVisibility(int visibility) {
        shapeColorTool.setVisibility(visibility);
        invalidate();
    }

    /**
     * type is set before the callback, so a listener that calls getType sees the new tool. The
     * other select methods follow the same order.
     */
    public void selectBackground() {
        this.type = ToolType.BACKGROUND_TYPE;
        if (listener != null) {
            listener.onBackgroundSelected();
        }
    }

    public void selectBorder() {
        this.type = ToolType.BORDER_TYPE;
        if (listener != null) {
            listener.onBorderSelected();
        }
    }

    public void selectCorner() {
        this.type = ToolType.CORNER_TYPE;
        if (listener != null) {
            listener.onCornerSelected();
        }
    }

    public void selectFilter() {
        this.type = ToolType.FILTER_TYPE;
        if (listener != null) {
            listener.onFilterSelected();
        }
    }

    public void selectLayout() {
        this.type = ToolType.LAYOUT_TYPE;
        if (listener != null) {
            listener.onLayoutSelected();
        }
    }

    public void selectOverlay() {
        this.type = ToolType.OVERLAY_TYPE;
        if (listener != null) {
            listener.onOverlaySelected();
        }
    }

    public void selectRatio() {
        this.type = ToolType.RATIO_TYPE;
        if (listener != null) {
            listener.onRatioSelected();
        }
    }

    public void selectShapeColor() {
        this.type = ToolType.SHAPE_COLOR_TYPE;
        if (listener != null) {
            listener.onShapeColorSelected();
        }
    }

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

    /**
     * All three constructors end in initView, so the buttons are bound and wired however the view
     * is created.
     */
    public CollageToolsView(Context context) {
        super(context);
        initView(context);
    }

    public CollageToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CollageToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnCollageToolsClickListener(CollageToolsListener listener) {
        this.listener = listener;
    }
}
