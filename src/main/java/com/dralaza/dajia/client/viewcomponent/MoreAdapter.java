/*
 * Binds MoreEntity items to c_more_item rows, each showing a name and a content text. setList
 * swaps the list without notifying, so callers need notifyDataSetChanged afterwards for the view
 * to refresh.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.entity.MoreEntity;

import java.util.List;

/**
 * “更多”页面的adapter
 */
public class MoreAdapter extends BaseAdapter {

	private Context context;
	private List<MoreEntity> mList;

	public MoreAdapter(Context context, List<MoreEntity> list) {
		this.context = context;
		this.mList = list;
	}

	public void setList(List<MoreEntity> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not asked for any position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MoreEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows keep their old views, and both texts are set each time, so no stale text
		// remains.
		if (convertView == null) {
			// Inflated with no parent, so the row root's layout parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.c_more_item, null);
		}
		MoreEntity entity = mList.get(position);
		((TextView) convertView.findViewById(R.id.more_name)).setText(entity.getName());
		// Null content is shown as an empty string.
		String content = entity.getContent();
		((TextView) convertView.findViewById(R.id.more_content)).setText(content == null ? "" : content);
		return convertView;
	}
}
