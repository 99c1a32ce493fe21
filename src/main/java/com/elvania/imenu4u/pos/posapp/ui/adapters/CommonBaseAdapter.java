/*
 * Base list adapter that sets up shared row tools: a layout inflater, the image loader initialised
 * with its default configuration, and a typeface loaded from the font.otf asset. It also reads and
 * sets two first-visit flags in the iMenu4u shared preferences. Its own data methods report no
 * rows and no views.
 */
package com.elvania.imenu4u.pos.posapp.ui.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CommonBaseAdapter extends BaseAdapter {
    Context context;
    protected PopupWindow learningPopup = null;
    protected LayoutInflater inflater = null;
    protected boolean isShowMenuImages = false;
    protected ImageLoader imageLoader;
    Typeface typeface;
    PopupWindow infoPopupWindow;

    public CommonBaseAdapter(Context context, PopupWindow infoPopupWindow) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ImageLoader.getInstance returns one shared instance, and init is called on it for each
        // adapter constructed.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        typeface = Typeface.createFromAsset(context.getAssets(),"font.otf");
        this.infoPopupWindow = infoPopupWindow;
        this.isShowMenuImages = true;
    }

    @Override
    public int getCount() {
        // Zero rows, so an instance used as is shows an empty list.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Returns true only after changePreferences(true) has stored the category flag; false while
     * the key was never written.
     */
    public boolean isCategoryVisited() {
        SharedPreferences preferences = context.getSharedPreferences("iMenu4u", 0);
        return preferences.getBoolean("isCategoryFirstTime", false);
    }


    public boolean isMenuItemVisited() {
        SharedPreferences preferences = context.getSharedPreferences("iMenu4u", 0);
        return preferences.getBoolean("isMenuItemFirstTime", false);
    }


    /**
     * Sets one flag to true: the category flag when isCategory is true, otherwise the menu item
     * flag. commit writes to disk before returning.
     */
    public void changePreferences(boolean isCategory) {
        SharedPreferences preferences = context.getSharedPreferences("iMenu4u", 0);
        SharedPreferences.Editor edit = preferences.edit();
        if(isCategory) {
            edit.putBoolean("isCategoryFirstTime", true);
        }else {
            edit.putBoolean("isMenuItemFirstTime", true);
        }
        edit.commit();
    }
}
