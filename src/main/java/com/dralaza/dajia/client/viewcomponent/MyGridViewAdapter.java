/*
 * Takes one page of nine items from the full service list and shows each as an icon with a title.
 * A tap opens a screen chosen by the item's type. The constructor copies that page's slice once.
 * getView then binds the drawable and title and sets a click listener. Type 0 items are routed by
 * their activity name to the driver screen or the village POI screen; type 1 goes to the POI
 * search screen and type 2 to the web view. Any other type does nothing.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.activity.CDriverActivity;
import com.dralaza.dajia.client.activity.WebViewActivity;
import com.dralaza.dajia.client.activity.map.PoiDuJiaCunActivity;
import com.dralaza.dajia.client.activity.map.PoiSearchLifeActivity;
import com.dralaza.dajia.client.entity.ServiceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 标题: 定义每个的项目的数据源
 * </p>
 */
public class MyGridViewAdapter extends BaseAdapter {
	/**
	 * Page n covers indices 9n through 9n+8 of the full list.
	 */
	public static final int APP_PAGE_SIZE = 9;
	private Context mContext;
	private List<ServiceEntity> mList;
	private SharedPreferences mUserData;
	private boolean loginFlag;

	/**
	 * 
	 * @param context
	 * @param arrayList
	 *            指定可提拱的项目数据源
	 * @param page
	 *            根据提拱的数据源的长度指定每页展示9条数据
	 */
	public MyGridViewAdapter(final Context context,
			final ArrayList<ServiceEntity> arrayList, final int page) {
		this.mContext = context;
		this.mList = new ArrayList<ServiceEntity>();
		// For page 2 of a 20-item list, iStart is 18 and iEnd 27; the loop copies items 18 and 19,
		// then stops at size 20. A page past the end leaves the adapter empty.
		int iStart = page * APP_PAGE_SIZE;
		int iEnd = iStart + APP_PAGE_SIZE;

		while (iStart < arrayList.size() && iStart < iEnd) {
			this.mList.add(arrayList.get(iStart));
			iStart++;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// All cells share the grid_item layout, so a recycled view only needs its image, text and
		// listener rebound.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.grid_item,
					null);

		}
		ImageView imageView = (ImageView) view.findViewById(R.id.ItemImage);
		TextView textView = (TextView) view.findViewById(R.id.ItemText);

		imageView.setBackgroundDrawable(mList.get(position).getDrawable());
		textView.setText(mList.get(position).getTitle());


        // Each bind sets a new listener on the view, so a recycled cell routes taps by the item it
        // shows now, not by its earlier one.
        final int  type=mList.get(position).getType();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent=new Intent();
				switch (type){
                    case 0:
                        String activityName = mList.get(position).getActivityName();
                        // The names are checked one after another; a name that matches none leaves
                        // the intent unused and the tap does nothing.
                        if ("QiCheDaiJia" .equals(activityName)) {
                            // CDriverActivity gets type 2 for this entry and 3 for BanYunHuoYun.
                            intent.putExtra("type",2);
                            intent.setClass(mContext,CDriverActivity.class);
                            mContext.startActivity(intent);
                        }
                        if ("BanYunHuoYun" .equals(activityName)) {
                            intent.putExtra("type",3);
                            intent.setClass(mContext,CDriverActivity.class);
                            mContext.startActivity(intent);
                        }
                        if ("PoiDuJiaCunActivity".equals(activityName)) {
                            intent.putExtra("title",mList.get(position).getTitle());
                            // The content extra carries the activity name string itself.
                            intent.putExtra("content",mList.get(position).getActivityName());
                            intent.setClass(mContext, PoiDuJiaCunActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    // The POI search screen gets the title, the activity name as content, and the
                    // item's URL.
                    case 1:
                        intent.putExtra("title",mList.get(position).getTitle());
                        intent.putExtra("content",mList.get(position).getActivityName());
                        intent.putExtra("url",mList.get(position).getUrl());
                        intent.setClass(mContext,PoiSearchLifeActivity.class);
                        mContext.startActivity(intent);
                        break;
                    // The web view gets only the URL and the title.
                    case 2:
                        intent.setClass(mContext, WebViewActivity.class);
                        intent.putExtra("url",mList.get(position).getUrl());
                        intent.putExtra("title", mList.get(position).getTitle());
                        mContext.startActivity(intent);
                        break;
                }
			}
		});
		return view;
	}

}
