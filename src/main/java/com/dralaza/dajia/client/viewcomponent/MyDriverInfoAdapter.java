/*
 * Builds the rows of the user's designated-driver order list, picking one of two row layouts by
 * each order's status number: 1 gets the basic row and 5 gets the row with extra driver buttons.
 * Both layouts show the driver photo, name, hometown, order time, order id and status text, and
 * both have a button that opens the order details. Every phone button goes through initPopWindow,
 * which builds a new full-screen dial popup into the shared popupWindow field, and the click
 * handler then shows it. refreshData and setInfoList swap in a new list.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.activity.CMyEvaluateActivity;
import com.dralaza.dajia.client.activity.COrderDetailsActivity;
import com.dralaza.dajia.client.entity.MyDriverInfo;
import com.dralaza.dajia.client.util.imgload.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 标题: 我的代驾列表的适配器
 * </p>
 */
public class MyDriverInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept as passed in, not copied. getCount reports 0 while it is null, and every click handler
	 * reads it again at click time.
	 */
	private List<MyDriverInfo> list;
	private Context context;
	/**
	 * Status numbers that pick the row layout: 1 (未报单) uses c_mydriver_info_item, 5 (完成订单) uses
	 * c_mydriver_info_item1, which adds driver, position and evaluate buttons.
	 */
	final int STATUS_UNREPORTED = 1;
	final int STATUS_COMPLETED = 5;
	/**
	 * Given each row's image URL and ImageView in getView, for the driver photo.
	 */
	private ImageLoader imageLoader;
	/**
	 * Replaced on every phone-button click by initPopWindow, so it always refers to the most
	 * recently built popup; the handlers show it and the cancel button dismisses it through this
	 * field.
	 */
	private PopupWindow popupWindow;

	public MyDriverInfoAdapter(Context context, List<MyDriverInfo> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);
	}

	/**
	 * Swaps the list without notifying, so the ListView only redraws after notifyDataSetChanged;
	 * refreshData does both steps.
	 */
	public void setInfoList(List<MyDriverInfo> list) {
		this.list = list;
	}

	public void refreshData(List<MyDriverInfo> newList) {
		this.list = newList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int result = 0;
		if (list != null) {
			result = list.size();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The status is read before anything else because it decides which layout is inflated.
		int statusNo = list.get(position).getStatusNo();
		// A recycled row may hold another status's layout and another order's data, so every row
		// is built anew.
		convertView = null;

		if (convertView == null) {
			ViewHolder holder = new ViewHolder();

			// Status 1 rows get only the customer-service and details buttons, so the holder's
			// callDriver, myEvaluate and DriverPosition stay null for them.
			if (statusNo == STATUS_UNREPORTED) {
				convertView = inflater.inflate(R.layout.c_mydriver_info_item,
						null);
				holder.myDriverImg = (ImageView) convertView
						.findViewById(R.id.myDriverImg);
				holder.myDriverName = (TextView) convertView
						.findViewById(R.id.d_driver_name);
				holder.myDriverHometown = (TextView) convertView
						.findViewById(R.id.drive_hometown_desc);
				holder.orderTime = (TextView) convertView
						.findViewById(R.id.d_order_time);
				holder.odd = (TextView) convertView.findViewById(R.id.oddText);
				holder.myDriverStatus = (TextView) convertView
						.findViewById(R.id.status);
				holder.callService = (Button) convertView
						.findViewById(R.id.callService);
				holder.ordersDetailInfo = (Button) convertView
						.findViewById(R.id.detailInfo);

				holder.callService.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The service number comes from the string resource, not from the order,
						// so it is the same for every row.
						String servicePhone = context.getString(R.string.number);
						initPopWindow(servicePhone);
						// initPopWindow has to run first because it assigns popupWindow; showing
						// it CENTER with offsets 0,0 centres it in the window that holds the
						// tapped button.
						popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

					}
				});

				holder.ordersDetailInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								COrderDetailsActivity.class);
						Bundle mBundle = new Bundle();
						// The whole MyDriverInfo is passed under the key "infoOrder", and the cast
						// relies on that entity being Serializable; position is captured final, so
						// the handler uses whatever item sits at that index when it is clicked.
						mBundle.putSerializable("infoOrder",
								(Serializable) list.get(position));
						intent.putExtras(mBundle);
						context.startActivity(intent);
					}
				});

				imageLoader.DisplayImage(list.get(position).imgUrl,
						holder.myDriverImg);
				holder.myDriverName.setText(list.get(position).driverName);
				holder.myDriverHometown.setText(list.get(position).driverHometown);

				holder.orderTime.setText(list.get(position).orderTime);
				// The odd field shows the order id.
				holder.odd.setText(list.get(position).orderId);

				// The shown status is the text from getOrderStatus, kept separate from the numeric
				// statusNo that chose the layout.
				holder.myDriverStatus.setText(list.get(position).getOrderStatus());

				convertView.setTag(holder);
			} else if (statusNo == STATUS_COMPLETED) {
				convertView = inflater.inflate(R.layout.c_mydriver_info_item1,
						null);
				holder.myDriverImg = (ImageView) convertView
						.findViewById(R.id.myDriverImg);
				holder.myDriverName = (TextView) convertView
						.findViewById(R.id.d_driver_name);
				holder.myDriverHometown = (TextView) convertView
						.findViewById(R.id.drive_hometown_desc);
				holder.orderTime = (TextView) convertView
						.findViewById(R.id.d_order_time);
				holder.odd = (TextView) convertView.findViewById(R.id.oddText);
				holder.myDriverStatus = (TextView) convertView
						.findViewById(R.id.status);

				holder.callDriver = (Button) convertView
						.findViewById(R.id.callDriver);

				holder.DriverPosition = (Button) convertView
						.findViewById(R.id.driverPosition);

				holder.myEvaluate = (Button) convertView
						.findViewById(R.id.myEvaluate);
				holder.ordersDetailInfo = (Button) convertView
						.findViewById(R.id.detailInfo);

				holder.callService = (Button) convertView
						.findViewById(R.id.callService);

				// 电话代驾
				holder.callDriver.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the service button, this dials the mobile number stored on this
						// order.
						initPopWindow(list.get(position).getMobile());
						popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					}
				});

				// 电话客服
				holder.callService.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String servicePhone = context.getString(R.string.number);
						initPopWindow(servicePhone);
						popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					}
				});

				// 我要评价
				holder.myEvaluate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context,
								CMyEvaluateActivity.class);
						// The evaluation screen gets the order id and the driver's mobile number
						// as plain string extras.
						it.putExtra("orderId", list.get(position).getOrderId());
						it.putExtra("mobile", list.get(position).getMobile());
						context.startActivity(it);
					}
				});

				// 订单详情
				holder.ordersDetailInfo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context,
								COrderDetailsActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("infoOrder",
								(Serializable) list.get(position));
						intent.putExtras(mBundle);
						context.startActivity(intent);

					}
				});

				imageLoader.DisplayImage(list.get(position).imgUrl,
						holder.myDriverImg);
				holder.myDriverName.setText(list.get(position).driverName);
				holder.myDriverHometown.setText(list.get(position).driverHometown);
				holder.orderTime.setText(list.get(position).orderTime);
				holder.odd.setText(list.get(position).orderId);
				holder.myDriverStatus.setText(list.get(position).getOrderStatus());

				convertView.setTag(holder);
			}

		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	/**
	 * Covers the views of both layouts; it is attached as the row tag and holds null for any
	 * button the inflated layout does not use.
	 */
	class ViewHolder {
		ImageView myDriverImg;
		TextView myDriverName;
		TextView myDriverHometown;
		TextView orderTime;
		TextView odd;
		TextView myDriverStatus;

		Button callDriver;
		Button callService;
		Button myEvaluate;
		Button DriverPosition;
		Button ordersDetailInfo;
	}

	/**
	 * Each call inflates dial_number again and builds a new PopupWindow that fills the parent in
	 * both directions and is focusable. The phone number is captured for the dial button.
	 */
	private void initPopWindow(final String phoneNumber) {
		// 初始化PopupWindow的布局
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dial_number, null, false);
		// 初始化一个PopupWindow对象
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup fills the screen and touches outside it do not close it, so the cancel button
		// below is its explicit way out.
		popupWindow.setOutsideTouchable(false);

		Button mDialButton = (Button) contentView
				.findViewById(R.id.call_driver);
		// The button's label is the number itself, so the user sees what will be dialled.
		mDialButton.setText(phoneNumber);
		mDialButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With "tel:" plus 400-000-0000, for example, this gives tel:400-000-0000.
				// ACTION_CALL dials straight away rather than opening the dialer, so it needs the
				// CALL_PHONE permission.
				Uri telUri = Uri.parse("tel:" + phoneNumber);
				// 用intent启动拨打电话
				Intent call = new Intent(Intent.ACTION_CALL, telUri);
				// NEW_TASK is needed when context is not an Activity, because starting an activity
				// from another kind of context requires it.
				call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(call);
			}
		});

		Button mCancelButton = (Button) contentView
				.findViewById(R.id.cancel_button);
		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
