/*
 * Stand-in for the Wear support library's BoxInsetLayout, which no registry here serves: a plain
 * FrameLayout.
 */
package android.support.wear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BoxInsetLayout extends FrameLayout {
    public BoxInsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
