/*
 * Bottom bar with a title and up to two action icons, configured from XML attributes. Every
 * constructor inflates the layout into the bar, binds its child views and reads the styled
 * attributes. The result is applied once through applyViewState. Icon taps go to an optional
 * listener, and later setters change the title or icon visibility directly.
 */
package com.solvenor.catcamera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.solvenor.catcamera.R;

public class BottomDetailBar extends ConstraintLayout {
    /**
     * Color resources used when no color attribute is given, that is when the stored id is 0.
     */
    public static final int DEFAULT_TEXT_COLOR = android.R.color.white;
    public static final int DEFAULT_BACKGROUND_COLOR = android.R.color.black;
    /**
     * May be null, in which case icon taps are dropped.
     */
    public BottomDetailBarListener listener;
    public ImageView firstIcon;
    public ImageView secondIcon;
    public TextView titleView;
    public String title;
    public int firstIconRes;
    public int secondIconRes;
    public int textColorRes;
    public boolean firstActionVisible;
    public boolean secondActionVisible;
    public int backgroundColorRes;
    public ConstraintLayout container;
    public boolean actionsVisible;
    public ConstraintSet constraintState;
    public ConstraintLayout.LayoutParams primaryLayoutParams;
    public ConstraintLayout.LayoutParams secondaryLayoutParams;
    public int extraResId;

    public BottomDetailBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    /**
     * Uses INVISIBLE, so hidden icons keep their space, unlike the GONE that applyViewState uses
     * for missing icons.
     */
    public void setIconsVisibility(boolean firstVisible, boolean secondVisible) {
        final int firstVisibility = firstVisible ? View.VISIBLE : View.INVISIBLE;
        final int secondVisibility = secondVisible ? View.VISIBLE : View.INVISIBLE;
        firstIcon.setVisibility(firstVisibility);
        secondIcon.setVisibility(secondVisibility);
    }

    /**
     * Shows or hides both icons at once, whatever their single flags or resources.
     */
    public void setActionVisible(boolean visible) {
        this.actionsVisible = visible;
        final int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        this.firstIcon.setVisibility(visibility);
        this.secondIcon.setVisibility(visibility);
    }


    /**
     * The layout is inflated and bound before the attributes are read, because applyViewState
     * writes to those views. With null attrs the styled lookup yields the defaults: id 0 for the
     * resources and true for the three visibility flags.
     */
    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_bottom_detail_bar, this, true);
        bindViews(root);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BottomDetailBar);
        title = array.getString(R.styleable.BottomDetailBar_title);
        firstIconRes = array.getResourceId(R.styleable.BottomDetailBar_first_icon, 0);
        secondIconRes = array.getResourceId(R.styleable.BottomDetailBar_second_icon, 0);
        textColorRes = array.getResourceId(R.styleable.BottomDetailBar_text_color, 0);
        backgroundColorRes = array.getResourceId(R.styleable.BottomDetailBar_background_color, 0);
        firstActionVisible = array.getBoolean(R.styleable.BottomDetailBar_first_action_visible, true);
        secondActionVisible = array.getBoolean(R.styleable.BottomDetailBar_second_action_visible, true);
        actionsVisible = array.getBoolean(R.styleable.BottomDetailBar_actions_visible, true);
        // The TypedArray is recycled only after every value has been copied into the fields.
        array.recycle();
        constraintState = new ConstraintSet();
        applyViewState();
    }

    /**
     * The inflated layout must contain all four ids; the click handlers are wired here once.
     */
    private void bindViews(View view) {
        firstIcon = view.findViewById(R.id.first_action);
        secondIcon = view.findViewById(R.id.second_action);
        titleView = view.findViewById(R.id.title_text);
        container = view.findViewById(R.id.root_layout);
        firstIcon.setOnClickListener(this::onFirstIconClick);
        secondIcon.setOnClickListener(this::onSecondIconClick);
    }

    public final void onFirstIconClick(View view) {
        dispatchFirstAction();
    }

    public final void onSecondIconClick(View view) {
        dispatchSecondAction();
    }

    public void dispatchFirstAction() {
        if (listener != null) {
            listener.onFirstAction();
        }
    }

    public void dispatchSecondAction() {
        if (listener != null) {
            listener.onSecondAction();
        }
    }

    /**
     * An icon resource of 0 means GONE. For example, firstIconRes=0 with firstActionVisible=true
     * still leaves the first icon GONE. The color fallbacks are written back into the fields, so
     * later calls keep the defaults.
     */
    public final void applyViewState() {
        int firstVisibility = (firstIconRes == 0) ? View.GONE : View.VISIBLE;
        firstIcon.setVisibility(firstVisibility);

        int secondVisibility = (secondIconRes == 0) ? View.GONE : View.VISIBLE;
        secondIcon.setVisibility(secondVisibility);

        textColorRes = textColorRes == 0 ? DEFAULT_TEXT_COLOR : textColorRes;
        backgroundColorRes = backgroundColorRes == 0 ? DEFAULT_BACKGROUND_COLOR : backgroundColorRes;
        container.setBackgroundColor(getContext().getResources().getColor(backgroundColorRes));
        titleView.setText(title);
        titleView.setTextColor(getContext().getResources().getColor(textColorRes));

        // With an id of 0 the image is cleared, and the icon is already GONE.
        firstIcon.setImageResource(firstIconRes);
        secondIcon.setImageResource(secondIconRes);

        // These flags can hide an icon; a missing icon stays hidden.
        firstIcon.setVisibility(firstActionVisible ? firstVisibility : View.GONE);
        secondIcon.setVisibility(secondActionVisible ? secondVisibility : View.GONE);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * Resolves the string once and keeps it in title, so the field and the text view match.
     */
    public void setTitle(@StringRes int titleRes) {
        this.title = getContext().getResources().getString(titleRes);
        titleView.setText(this.title);
    }

    public BottomDetailBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BottomDetailBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void setOnBottomDetailBarClickListener(BottomDetailBarListener listener) {
        this.listener = listener;
    }

    /**
     * Receives taps on the first and second icons, in that order of declaration.
     */
    public interface BottomDetailBarListener {
        void onFirstAction();

        void onSecondAction();
    }
}
