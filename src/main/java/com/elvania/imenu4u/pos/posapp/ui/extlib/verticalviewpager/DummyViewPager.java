package com.elvania.imenu4u.pos.posapp.ui.extlib.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.elvania.imenu4u.pos.posapp.ui.extlib.verticalviewpager.transforms.DefaultTransformer;

/**
 * A ViewPager that pages vertically: DefaultTransformer moves the pages up and down instead of
 * sideways, and touches are handed to the pager with x and y swapped, so a vertical swipe turns
 * the page.
 */
public class DummyViewPager extends ViewPager {

    public DummyViewPager(Context context) {
        this(context, null);
    }

    public DummyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new DefaultTransformer());
        // The pager's edge glow is drawn at the left and right edges, which do not match vertical
        // paging.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** Maps a vertical move onto the horizontal axis the ViewPager reads. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Each axis is scaled by its share of the view. On a 1080 by 1920 view, a touch at x 540,
        // y 960 becomes x 540, y 960, and x 270, y 480 becomes x 270, y 480. A touch at x 0, y
        // 1920 becomes x 1080, y 0.
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;
        // The event is changed in place and the same object returned. Swapping twice gives back
        // the original coordinates: (x / w * h) / h * w = x.
        event.setLocation(newX, newY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Hand the event back with its own coordinates for the child views.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
