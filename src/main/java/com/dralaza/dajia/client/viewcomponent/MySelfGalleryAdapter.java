/*
 * Feeds a Gallery with images from GalleryEntity items and repeats them endlessly: it reports
 * Integer.MAX_VALUE positions and maps each one back to an item by remainder.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dralaza.dajia.client.entity.GalleryEntity;

import java.util.ArrayList;

/**
 * banner图片的adapter，循环显示
 */
public class MySelfGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GalleryEntity> mList;

	public MySelfGalleryAdapter(Context context, ArrayList<GalleryEntity> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// 无限循环，位置取模对应到图片
		return mList == null || mList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public GalleryEntity getItem(int position) {
		// Example: with 3 items, position 7 maps to item 1.
		return mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw position rather than the item index, so repeated items get different
		// ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is reused only when it is an ImageView.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(mContext);
		imageView.setImageDrawable(getItem(position).getDrawable());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Fills the gallery cell; FIT_XY stretches the image without keeping its aspect ratio.
		imageView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
