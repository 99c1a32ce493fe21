/*
 * Feeds a ViewPager one full-size ImageView per drawable id in the list given at construction. The
 * pager asks getCount for the page total, instantiateItem to build and attach a page,
 * isViewFromObject to match it, and destroyItem to detach it.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter showing one banner image (a drawable resource id) per page.
 */
public class SliderAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Integer> imageList;

    public SliderAdapter(Context context, ArrayList<Integer> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return (imageList != null ? imageList.size() : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imageList.get(position));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
