/*
 * Wraps a StoryView in a layout and keeps it at a width-to-height ratio, read from the ratio XML
 * attribute as "w:h" and 1:1 by default. invalidate is overridden to reapply that ratio as a
 * ConstraintSet dimension ratio on the story view, and size changes call invalidate, so the
 * constraint is renewed on every redraw request and resize. Clicks on the board's background go to
 * the story view's sticker operation listener when one is set.
 */
package com.solvenor.storyview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.solvenor.storyview.model.StoryRatio;

import listener.StoryViewListener;
import storyview.R;

import java.util.Locale;

public class StoryBoard extends ConstraintLayout {
    public static final String TAG = StoryBoard.class.getName();

    public StoryView storyView;
    public StoryRatio storyRatio;
    public ConstraintSet constraintSet;
    public ConstraintLayout container;
    public final static String DEFAULT_RATIO = "1:1";

    public StoryBoard(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Inflates the layout into this view, so story_view and story_container become its children.
     */
    private void init(Context context, AttributeSet attrs) {
        View view = View.inflate(context, R.layout.story_board, this);
        storyView = view.findViewById(R.id.story_view);
        container = view.findViewById(R.id.story_container);
        constraintSet = new ConstraintSet();

        // From the one-argument constructor attrs is null, so the attribute is absent and the
        // default ratio is used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StoryBoard);
        String ratio = a.getString(R.styleable.StoryBoard_ratio);
        a.recycle();
        if (ratio == null || ratio.isEmpty()) {
            ratio = DEFAULT_RATIO;
        }
        // The value must hold two integers around a colon: "16:9" gives 16 and 9, a value without
        // a colon throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String widthString = ratio.split(":")[0];
        String heightString = ratio.split(":")[1];
        storyRatio = new StoryRatio(Integer.valueOf(widthString), Integer.valueOf(heightString));
        // Calls the override below, which applies the ratio straight away.
        invalidate();
        setOnClickListener(this::onBoardClick);
        initListener();
    }

    public final void initListener() {
        StoryViewListener listener = new StoryViewListener();
        storyView.addListener(listener);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        applyRatio();
    }

    public final void onBoardClick(View view) {
        if (storyView.getOnStickerOperationListener() != null) {
            storyView.getOnStickerOperationListener().onBackgroundClick();
        }
    }

    /**
     * Only stores the ratio, which takes effect on the next invalidate or size change; returning
     * this lets calls be chained.
     */
    public StoryBoard setStoryRatio(StoryRatio storyRatio) {
        this.storyRatio = storyRatio;
        return this;
    }

    public final void applyRatio() {
        // storyRatio stays null until init sets it, so calls made before then do nothing.
        if (storyRatio == null) {
            return;
        }
        String ratio = String.format(Locale.US, "%d:%d", storyRatio.getWidthWeight(), storyRatio.getHeightWeight());
        // Cloning first keeps the container's other constraints, so applying the set changes only
        // the story view's ratio; a 9:16 ratio becomes the string "9:16".
        constraintSet.clone(container);
        constraintSet.setDimensionRatio(R.id.story_view, ratio);
        constraintSet.applyTo(container);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidate();
    }


    public StoryBoard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StoryBoard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns the same object as getStoryRatio.
     */
    public StoryRatio getPosterRatio() {
        return storyRatio;
    }

    public StoryRatio getStoryRatio() {
        return storyRatio;
    }

    public StoryView getStoryView() {
        return storyView;
    }
}
