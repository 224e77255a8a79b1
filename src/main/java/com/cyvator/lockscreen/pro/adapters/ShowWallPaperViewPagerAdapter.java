/*
 * Supplies a ViewPager with one cropped ImageView per name in the given list, read from
 * assets/wallpapers/ when a page is created. Pages that scroll away are removed from the pager
 * again.
 */
package com.cyvator.lockscreen.pro.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One page a wallpaper, each an image from assets/wallpapers/.
 */
public class ShowWallPaperViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> listWallpaper;

    public ShowWallPaperViewPagerAdapter(Context mContext, List<String> listWallpaper) {
        this.mContext = mContext;
        this.listWallpaper = listWallpaper;
    }

    @Override
    public int getCount() {
        return listWallpaper.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a plain identity check
        // matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A file that fails to open leaves the page blank rather than failing the pager.
        try {
            InputStream stream = mContext.getAssets().open("wallpapers/" + listWallpaper.get(position));
            imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The pager requires the page to be added to the container here; returning it alone would
        // not show it.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the pager keep only the pages near the current one.
        container.removeView((View) object);
    }
}
