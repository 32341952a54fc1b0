/*
 * Scales and fades each ViewPager page by how far it sits from the centre page.
 */
package com.selrifen.v5.widget;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and dims the pages beside the centre one of a carousel.
 */
public class CarouselTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    public CarouselTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        // Distance is capped at one page. A page at 0 keeps scale 1 and alpha 1, any page at 1 or
        // beyond gets 0.85 and 0.7, and at 0.5 it gets 0.925 and 0.85.
        float away = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * away;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.3f * away);
    }
}
