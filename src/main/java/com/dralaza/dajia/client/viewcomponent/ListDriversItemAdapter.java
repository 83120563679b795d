/*
 * List adapter for drivers that binds each DriverSimpleInfo into a row with photo, name, status,
 * distance, trip count, years, hometown and a star rating. Tapping a row opens
 * CDriverDetailsActivity with those values as extras, plus the type given at construction.
 * setInfoList and refreshData both swap the whole list and redraw.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.activity.CDriverDetailsActivity;
import com.dralaza.dajia.client.entity.DriverSimpleInfo;
import com.dralaza.dajia.client.util.StringUtils;
import com.dralaza.dajia.client.util.imgload.ImageLoader;

import java.util.List;

/**
 * 司机列表
 * 
 * 
 */
public class ListDriversItemAdapter extends BaseAdapter {

	private Context context;
	private List<DriverSimpleInfo> mLists;
	private  ImageLoader  imageLoader;
	private int type;
	public ListDriversItemAdapter(Context c, List<DriverSimpleInfo> mDriverLists, int type) {
		this.mLists = mDriverLists;
		this.context = c;
		this.type = type;
		// Each adapter owns its own loader, which fetches the photo for the row's ImageView.
		imageLoader=new ImageLoader(c);
	}

	public void setInfoList(List<DriverSimpleInfo> list) {
		// Replaces the reference rather than copying, so later changes to the caller's list show
		// up after the next notify.
		mLists = list;
		
		notifyDataSetChanged();
	}

	public void refreshData(List<DriverSimpleInfo> mLists) {
		this.mLists = mLists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int result = 0;
		// A null list shows as empty, but getView still reads mLists directly.
		if (mLists != null) {
			result = mLists.size();
		}
		return result;
	}

	@Override
	public DriverSimpleInfo getItem(int position) {
		DriverSimpleInfo result = null;
		if (mLists != null) {
			result = mLists.get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.d_driver_list_item_driver_list, null);
		}
		//driverPhoto
		String strPhoto = mLists.get(position).driverPhoto;
		ImageView driverImgPhoto = (ImageView) convertView.findViewById(R.id.driverPhoto);
		imageLoader.DisplayImage(strPhoto, driverImgPhoto);
		//driverName
		final String driverNameString = mLists.get(position).driverName;
		TextView driverNameTv = (TextView) convertView.findViewById(R.id.driver_name);
		driverNameTv.setText(driverNameString);
		//status 
		final String statusString = mLists.get(position).status;
		TextView driverStatusTv = (TextView) convertView.findViewById(R.id.driver_status);
		driverStatusTv.setText(statusString);
		// Status matching this fixed literal is shown in red; any other value, including null, is
		// shown in green.
		if("\u670d\u52a1\u4e2d".equals(statusString)){
			driverStatusTv.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			driverStatusTv.setTextColor(context.getResources().getColor(R.color.green));
		}
		//distance
		TextView driverDistanceTv = (TextView) convertView.findViewById(R.id.driver_distance_desc);
		String driverDistance = mLists.get(position).driverDistance;
		if(!StringUtils.isEmpty(driverDistance)){
			// The raw value is divided by 1000, e.g. "2500" shows as 2.5; a non-numeric string
			// makes parseFloat throw.
			float dis = Float.parseFloat(driverDistance)/1000;
			driverDistanceTv.setText(context.getString(R.string.distance_desc) 
				+ String.valueOf(dis) + context.getString(R.string.mi));
		} else {
			driverDistanceTv.setText("");
		}
		
		//drivedTimes
		final String driveTimeString = mLists.get(position).driveTimes;
		TextView driverTimesTv = (TextView) convertView.findViewById(R.id.driver_times_desc);
		driverTimesTv.setText(context.getString(R.string.drive_times_desc) 
				+ driveTimeString + context.getString(R.string.ci));
		//driveYears
		final String driveYearsString = mLists.get(position).driveYears;
		TextView driverYearsTv = (TextView) convertView.findViewById(R.id.driver_years_desc);
		driverYearsTv.setText(context.getString(R.string.drive_years_desc) 
				+ driveYearsString + context.getString(R.string.years));
		//driverHometown
		final String driverHometownString = mLists.get(position).driverHometown;
		TextView driverHometownTv = (TextView) convertView.findViewById(R.id.driver_hometown_desc);
		driverHometownTv.setText(context.getString(R.string.drive_hometown_desc) 
				+ driverHometownString);
		//driverStar
		LinearLayout starGroup=(LinearLayout) convertView.findViewById(R.id.star_group);
		int totalStar=starGroup.getChildCount();
		final int stars=mLists.get(position).stars;
		// Children are filled from index 4 downward, which assumes exactly five star children. For
		// example, 3 stars show children 4, 3 and 2 and hide 1 and 0.
		for(int i=0;i<totalStar;i++){
			if(i<stars){
				starGroup.getChildAt(4-i).setVisibility(View.VISIBLE);
			}else{
				starGroup.getChildAt(4-i).setVisibility(View.INVISIBLE);
			}
		}
			
		// A new listener is set on every bind. Photo and number are read from mLists when the row
		// is clicked, while the other extras were captured when the row was bound.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,
						CDriverDetailsActivity.class);
				i.putExtra("type", type);
				i.putExtra(DriverSimpleInfo.DRIVER_PHOTO, mLists.get(position).driverPhoto);
				i.putExtra(DriverSimpleInfo.DRIVER_NUMBER, mLists.get(position).phoneNumber);
				i.putExtra(DriverSimpleInfo.DRIVER_NAME, driverNameString);
				i.putExtra(DriverSimpleInfo.DRIVER_TIMES, driveTimeString);
				i.putExtra(DriverSimpleInfo.DRIVER_YEARS, driveYearsString);
				i.putExtra(DriverSimpleInfo.STATUS,statusString);
				i.putExtra(DriverSimpleInfo.STARS, stars);
				i.putExtra(DriverSimpleInfo.DRIVER_HOMETOWN, driverHometownString);
				context.startActivity(i);
			}
		});
		return convertView;
	}
}
