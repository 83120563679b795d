/*
 * Pages a ViewPager through a fixed list of GridViews; each is added to the container when shown
 * and removed when the pager discards it.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * ViewPager的adapter，每页是一个GridView
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private ArrayList<GridView> mPages;

	public MyViewPagerAdapter(Context context, ArrayList<GridView> pages) {
		this.mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages == null ? 0 : mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself serves as the key object, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView page = mPages.get(position);
		// A view can have only one parent, so destroyItem must remove the page before it is added
		// again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
