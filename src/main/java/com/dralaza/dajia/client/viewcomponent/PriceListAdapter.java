/*
 * Shows rows of time and price, read from maps under the keys "time" and "price", in the
 * d_price_list_item layout. setList replaces the data without notifying, so notifyDataSetChanged
 * is needed afterwards.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralaza.dajia.client.R;

import java.util.List;
import java.util.Map;

/**
 * 价格表的adapter，每行是时间段和价格
 */
public class PriceListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> mList;

	public PriceListAdapter(List<Map<String, Object>> list, Context context) {
		this.mList = list;
		this.context = context;
	}

	public void setList(List<Map<String, Object>> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never reached with it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row has both texts overwritten, so no stale values remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.d_price_list_item, null);
		}
		// Missing keys or null values show as empty; other values use toString, so 12.5 becomes
		// "12.5".
		Map<String, Object> map = mList.get(position);
		((TextView) convertView.findViewById(R.id.price_time)).setText(text(map.get("time")));
		((TextView) convertView.findViewById(R.id.price_value)).setText(text(map.get("price")));
		return convertView;
	}

	/**
	 * Maps null to "" so that setText never shows "null".
	 */
	private static String text(Object o) {
		return o == null ? "" : o.toString();
	}
}
