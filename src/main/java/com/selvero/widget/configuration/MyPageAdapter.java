/*
 * Feeds a ViewPager a fixed list of page views and one title per position, with the titles built
 * once from string resources that have the counts filled in. instantiateItem attaches the stored
 * view to the container and returns that same view as the page's key. This is why isViewFromObject
 * compares by identity and destroyItem casts the key back to a View to detach it.
 */
package com.selvero.widget.configuration;

import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selvero.widget.R;

import java.util.List;

/**
 * The catalog's pages in the order MarketInterfaceActivity adds them: loaded, all and new models,
 * each titled with its count.
 */
public class MyPageAdapter extends PagerAdapter {

    private final List<View> mPages;

    private final String[] mTitles;

    public MyPageAdapter(Resources res, List<View> pages, int allCount, int loadedCount,
            int newCount) {
        mPages = pages;
        // There are always exactly three titles, in loaded, all, new order, so getPageTitle for
        // position 3 or beyond throws ArrayIndexOutOfBoundsException.
        mTitles = new String[] {res.getString(R.string.tab_loaded, loadedCount),
                res.getString(R.string.tab_all, allCount), res.getString(R.string.tab_new, newCount)};
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View page = mPages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
