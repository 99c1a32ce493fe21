package com.elvania.imenu4u.pos.posapp.ui.extlib.verticalviewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades pages as they leave the centre of a vertical pager and shrinks pages on the negative side.
 * Alpha runs from 1 at position 0 down to 0 at ±1, and each page is shifted vertically by its
 * position times its height.
 */
public class ZoomOutTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        float alpha = 0;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            // Scale shrinks with distance but never below 0.9: at position -0.05 it is 0.95, while
            // from -0.1 onward it stays at 0.9.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
            float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                page.setTranslationX(horizontalMargin - verticalMargin / 2);
            } else {
                page.setTranslationX(-horizontalMargin + verticalMargin / 2);
            }
            // scaling
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            alpha = position + 1;
        }
        // Pages at or beyond 1 and at or below -1 keep alpha 0; at position 0.25 alpha is 0.75,
        // and at -0.25 it is also 0.75.
        page.setAlpha(alpha);
        // translation x
        page.setTranslationX(page.getWidth() * -position);
        // translation y
        float yPosition = position * page.getHeight();
        page.setTranslationY(yPosition);
    }
}
