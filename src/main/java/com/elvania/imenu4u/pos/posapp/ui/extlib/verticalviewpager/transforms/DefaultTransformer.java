package com.elvania.imenu4u.pos.posapp.ui.extlib.verticalviewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {

    /**
     * Fades pages out as they move away from the centre and moves them
     * vertically instead of horizontally.
     *
     * @param page
     * @param position view's position relative to the current page
     */
    @Override
    public void transformPage(View page, float position) {

        // alpha
        float alpha = 0;
        // Opacity falls linearly with distance, e.g. position 0.25 gives alpha 0.75; beyond one
        // page either side it is 0.
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }
        page.setAlpha(alpha);
        // translation x
        page.setTranslationX(page.getWidth() * -position);
        // translation y
        float yPosition = position * page.getHeight();
        // Slides by a full page height per unit of position, e.g. 0.5 moves it half a page down.
        page.setTranslationY(yPosition);
    }
}
