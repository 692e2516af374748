// Stand-in for the ads library's native ad view: it stays empty.
package com.lanbenix.tormezo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyNativeView extends FrameLayout {
    public MyNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
