/*
 * List adapter for evaluations that binds a masked phone number, a rating label, a time and a
 * description for each EvaluateInfo. setLists swaps the whole list and redraws.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.entity.EvaluateInfo;
import com.dralaza.dajia.client.util.StringUtils;

import java.util.List;

/**
 * 评价列表
 * 
 * 
 */
public class ListEvaluateItemAdapter extends BaseAdapter {

	private Context context;
	private List<EvaluateInfo> mLists;

	public ListEvaluateItemAdapter(Context c, List<EvaluateInfo> list) {
		this.mLists = list;
		this.context = c;
	}

	public void setLists(List<EvaluateInfo> list) {
		this.mLists = list;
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
	public EvaluateInfo getItem(int position) {
		EvaluateInfo result = null;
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
					R.layout.d_driver_list_item_evaluate, null);
		}
		//phoneNumber
		TextView phoneNumberView=(TextView) convertView.findViewById(R.id.phone_number);
		String cphone=mLists.get(position).phoneNumber;
		if(!StringUtils.isEmpty(cphone)){
			// Hides characters 3 to 6, e.g. "12345678901" becomes "123****8901"; exactly 7
			// characters give "123****", and shorter numbers are shown as they are.
			if(cphone.length()>=7){
				StringBuilder builder=new StringBuilder();
				builder.append(cphone.substring(0, 3));
				builder.append("****");
				builder.append(cphone.substring(7, cphone.length()));
				cphone=builder.toString();
			}
		}
		phoneNumberView.setText(cphone);
		// The evaluate field is a 1-based index into the level array: "1" shows the first label,
		// while 0, a value past the array or a non-number throws.
		int level=Integer.parseInt(mLists.get(position).evaluate);
		String []levels=context.getResources().getStringArray(R.array.evalute_level);
		//evaluate
		TextView evaluate = (TextView) convertView.findViewById(R.id.evaluate);
		evaluate.setText(levels[level-1]);
		//time_evaluate
		TextView timeEvaluate= (TextView) convertView.findViewById(R.id.time_evaluate);
		timeEvaluate.setText(mLists.get(position).time);
		//evaluateDesc
		TextView evaluateDesc= (TextView) convertView.findViewById(R.id.evaluate_desc);
		evaluateDesc.setText(mLists.get(position).evaluateDesc);
		return convertView;

	}


}
