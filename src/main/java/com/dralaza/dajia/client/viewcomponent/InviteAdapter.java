/*
 * Adapter for the invite screen that shows one row per share title, pairing each title with a
 * fixed icon at the same position.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaza.dajia.client.R;

/**
 * @ClassName: InviteAdapter
 * @Description:邀请好友引导页
 * 
 */
public class InviteAdapter extends BaseAdapter {
	private  String[] sharetitle;
	/**
	 * Holds four icons, so the titles array passed in must have at most four entries or getView
	 * indexes past the end.
	 */
	private int[] shareimg = { R.drawable.message,
			R.drawable.sina, R.drawable.tencent,
			R.drawable.weixin
			 };

	private Context context;
	private LayoutInflater inflater;

	public InviteAdapter(Context activity, String[] share) {
		this.context = activity;
		this.sharetitle = share;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return sharetitle.length;
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, since the rows carry no separate item object.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates a new row only when there is no recycled view, caching its two child views in
		// the tag so reused rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.d_invite_item, null);
			viewHolder.sharetitle = (TextView) convertView
					.findViewById(R.id.share_title);
			viewHolder.shareimg = (ImageView) convertView
					.findViewById(R.id.share_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.sharetitle.setText(sharetitle[pos]);
		viewHolder.shareimg.setImageResource(shareimg[pos]);
		return convertView;
	}

	class ViewHolder {
		public TextView sharetitle;
		public ImageView shareimg;
	}
}
