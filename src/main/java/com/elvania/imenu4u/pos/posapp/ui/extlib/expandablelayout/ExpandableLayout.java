package com.elvania.imenu4u.pos.posapp.ui.extlib.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layout whose content can be shown (expanded) or hidden (collapsed). It starts as the
 * layout's android:visibility says; expanding with animation fades the content in.
 */
public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return getVisibility() == View.VISIBLE;
    }

    public void expand(boolean animate) {
        // An already visible layout is left as is, so its fade is not restarted.
        if (isExpanded()) {
            return;
        }
        setVisibility(View.VISIBLE);
        if (animate) {
            // Alpha starts at 0 so the content fades in from invisible.
            setAlpha(0f);
            // The fade takes 300 ms.
            animate().alpha(1f).setDuration(300).start();
        }
    }

    public void collapse() {
        // A running fade is cancelled and alpha reset. Otherwise a collapse mid-fade could leave a
        // partly transparent view for the next expand without animation.
        animate().cancel();
        setAlpha(1f);
        setVisibility(View.GONE);
    }

    public void toggle() {
        if (isExpanded()) {
            collapse();
        } else {
            expand(true);
        }
    }
}
