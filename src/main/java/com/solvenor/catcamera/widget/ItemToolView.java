/*
 * A single tool button made of an icon, a title and a background container inflated from one
 * layout. It is configured from XML attributes at construction and can be changed later through
 * setters. The attributes are first read into fields, and then applyAttributes copies them onto
 * the child views.
 */
package com.solvenor.catcamera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvenor.catcamera.R;

public class ItemToolView extends ConstraintLayout {
    public TextView titleView;
    public ImageView iconView;
    public ConstraintLayout container;
    public String title;
    public int srcResId;
    public int backgroundColor;

    public ItemToolView(@NonNull Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ItemToolView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ItemToolView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * The layout is inflated and bound before the attributes are applied, since applyAttributes
     * writes into the child views. With null attrs, as from the one-argument constructor, every
     * attribute takes its default: no title, icon id 0 and a transparent background.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        View root = inflate(context, R.layout.view_item_tool_layout, this);
        bindViews(root);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemToolView);
        title = a.getString(R.styleable.ItemToolView_text_item);
        // 0 is the default meaning no icon was given; applyAttributes then leaves whatever icon
        // the layout itself sets.
        srcResId = a.getResourceId(R.styleable.ItemToolView_icon_item, 0);
        backgroundColor = a.getColor(R.styleable.ItemToolView_background_item, context.getResources().getColor(android.R.color.transparent));
        applyAttributes();
    }

    private void bindViews(View root) {
        titleView = root.findViewById(R.id.tv_title);
        iconView = root.findViewById(R.id.iv_icon_item);
        container = root.findViewById(R.id.container);

    }

    private void applyAttributes() {
        titleView.setText(title);
        if (srcResId != 0) {
            iconView.setImageResource(srcResId);
        }
        container.setBackgroundColor(backgroundColor);
    }

    /**
     * Reads the displayed text rather than the title field, so it reflects any text set directly
     * on titleView.
     */
    public String getTitleItem() {
        return titleView.getText().toString();
    }

    /**
     * Updates the field as well as the view so the two stay in step.
     */
    public void setSrc(int srcResId) {
        this.srcResId = srcResId;
        iconView.setImageResource(srcResId);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }
}
