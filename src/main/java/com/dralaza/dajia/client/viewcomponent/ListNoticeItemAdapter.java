/*
 * List adapter for notices that shows only each NoticeSimpleInfo's title in a row; setInfoList
 * swaps the whole list and redraws.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.entity.NoticeSimpleInfo;

import java.util.List;

/**
 * 公告每项的adapter
 * 
 * 
 */
public class ListNoticeItemAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeSimpleInfo> mLists;

	public ListNoticeItemAdapter(Context c, List<NoticeSimpleInfo> list) {
		this.mLists = list;
		this.context = c;
	}

	public void setInfoList(List<NoticeSimpleInfo> list) {
		// Keeps the caller's list reference instead of copying it.
		mLists = list;
		notifyDataSetChanged();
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
	public NoticeSimpleInfo getItem(int position) {
		NoticeSimpleInfo result = null;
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
		// Reuses the recycled row when given one and sets only the title on it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.d_common_notice_list_item, null);
		}
		// noticeTitle
		final String noticeTitleString = mLists.get(position).noticeTitle;
		TextView noticeTitle = (TextView) convertView
				.findViewById(R.id.notice_title);
		noticeTitle.setText(noticeTitleString);

		return convertView;
	}


}
