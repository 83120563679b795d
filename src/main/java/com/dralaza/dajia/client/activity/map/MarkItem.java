/*
 * Holds the data for one map overlay item, namely name, distance, coordinates, image URLs, phone,
 * status and a star level, and builds its marker image. initDrawable inflates a layout off-screen
 * and colours its background by status number. It shows as many star views as level and sets the
 * name text. It then measures and lays out the view and captures it as a bitmap that becomes the
 * item's marker. Only the four-argument constructor fills name and level, which initDrawable
 * reads. After the three-argument one, no stars show and the name is null unless set directly.
 */
package com.dralaza.dajia.client.activity.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dralaza.dajia.client.R;

public class MarkItem extends OverlayItem {
	public String name;
	public String where;
	public String time;
	public String year;
	/***距离应答车的距离***/
	public String distance;
	/***地址纬度***/
	public double latitude;
	/***地址经度***/
	public double longitude;
	/***大图片**/
	public String picLarge;
	/***小图片**/
	public String picSmall;
	public String orderCount;
	
	public String phoneNumber;
	public String status;
	public int statusNo;
	//前台展示的星星数量
	public int level;

	public MarkItem(GeoPoint gPoint, String title, String description) {
		super(gPoint, title, description);
	}

	public MarkItem(GeoPoint gPoint, String title, String description,int star) {
		super(gPoint, title, description);
		this.name = title;
		this.level = star;
	}

	public void initDrawable(Context ctx,int statuNo) {
		View view = View.inflate(ctx, R.layout.map_overlay_driver, null);
		TextView tView = (TextView) view
				.findViewById(R.id.driver_location_name);
		LinearLayout layout =(LinearLayout) view.findViewById(R.id.driver_location_stars);
		// A statuNo of 2 gives a red background; any other value gives green.
		if (2 == statuNo) {
			view.setBackgroundResource(R.drawable.search_annotation_red);
		} else {
			view.setBackgroundResource(R.drawable.search_annotation_green);
		}
		// The loop assumes the stars layout has at least five children. With level 3, children 0–2
		// are visible and 3–4 are INVISIBLE, so they keep their space and the marker width stays
		// constant.
		for(int i=0;i<5;i++){
    		 View v = layout.getChildAt(i);
    		 v.setVisibility(i<level?View.VISIBLE:View.INVISIBLE);
    	 }
		tView.setTextColor(ctx.getResources().getColor(R.color.black));
		tView.setTextSize(16);
		tView.setText(this.name);
		// The view has no parent, so it is measured with UNSPECIFIED to take its natural size and
		// then laid out at that size; without this the drawing cache would have no bounds to
		// render.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		view.layout(0, 0, width, height);
		view.buildDrawingCache();
		Bitmap image = view.getDrawingCache();
		BitmapDrawable bdrawable = new BitmapDrawable(image);
		this.setMarker(bdrawable);
	}
}
