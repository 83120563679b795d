/*
 * Shows details of a PoiInfo passed in the serializable "poiInfo" extra: name, phone, address, and
 * a detail row made visible only when getHasCaterDetails is true. Callers start it through
 * actionFilterDataLaunch, which uses startActivityForResult with request code 2. Tapping the phone
 * opens a full-screen popup whose button dials the number. The start and end rows launch
 * PoiRouteActivity with the address as start or end place. The detail row returns RESULT_OK
 * carrying "placeDetail" and "uid" to the caller. Any result coming back from a child activity
 * closes this screen, and OK results are forwarded upward.
 */
package com.dralaza.dajia.client.activity.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.entity.PoiInfo;
import com.dralaza.dajia.client.util.StringUtils;

public class PoiDetailsTellActivity extends Activity implements View.OnClickListener {

	private PoiInfo poiInfo;
	// 打电话对话框
	private PopupWindow popupWindow;
	//电话号码
    private String phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_details_tell_activity);
		// initView dereferences poiInfo right away, so the launching intent must carry it.
		poiInfo = (PoiInfo) this.getIntent().getSerializableExtra("poiInfo");
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.common_title);
		TextView mTitle = (TextView)titleBar.findViewById(R.id.back_title);
		mTitle.setText(R.string.short_tell);
		Button backBtn = (Button) titleBar.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		initView();
	}

	private void initView() {
		TextView name = (TextView) this.findViewById(R.id.name);
		TextView tell = (TextView) this.findViewById(R.id.poi_phone);
		TextView website = (TextView) this.findViewById(R.id.poi_website);
		TextView address = (TextView) this.findViewById(R.id.poi_address);
		LinearLayout poi4 = (LinearLayout) this
				.findViewById(R.id.poi4);
		TextView detail = (TextView) this.findViewById(R.id.poi_detail);
		detail.setOnClickListener(this);
		tell.setOnClickListener(this);
		LinearLayout linearStartPlace = (LinearLayout) this
				.findViewById(R.id.linearStartPlace);
		LinearLayout linearEndPlace = (LinearLayout) this
				.findViewById(R.id.linearEndPlace);
		linearStartPlace.setOnClickListener(this);
		linearEndPlace.setOnClickListener(this);
		name.setText(poiInfo.getName());
		// The number is kept in a field because onClick checks it again before building the dial
		// popup.
		phoneNum = poiInfo.getPhoneNum();
		if (!StringUtils.isEmpty(phoneNum)) {
			tell.setText(phoneNum);
		} else {
			tell.setTextColor(getResources().getColor(R.color.grey));
			tell.setText("暂无电话");
		}
		address.setText(poiInfo.getAddress());
		// poi4 is only ever made visible here, never hidden, so it keeps its layout visibility
		// when there are no cater details.
		if (poiInfo.getHasCaterDetails()) {
			poi4.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		switch (id) {
		case R.id.poi_phone:
			// With no number, a toast is shown instead of the popup.
			if(!StringUtils.isEmpty(phoneNum)){
				// A new popup is built on every tap, and the field keeps only the latest one,
				// which the cancel button dismisses.
				initPopWindow(phoneNum);
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}else{
				Toast.makeText(this, "暂无电话", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.poi_detail:
			// The caller that started this screen reads these two extras from the result intent.
			intent.putExtra("placeDetail", true);
			intent.putExtra("uid", poiInfo.getUid());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.linearStartPlace:
			PoiRouteActivity.actionLaunch(this, poiInfo.getAddress(),
					"startPlace");
			break;
		case R.id.linearEndPlace:
			PoiRouteActivity.actionLaunch(this, poiInfo.getAddress(),
					"endPlace");
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
	
	/**
	 * The context must be an Activity, since it is cast to one to call startActivityForResult.
	 */
	public static void actionFilterDataLaunch(Context context, PoiInfo poiInfo) {
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("poiInfo", poiInfo);
		intent.putExtras(mBundle);
		intent.setClass(context, PoiDetailsTellActivity.class);
		((Activity) context).startActivityForResult(intent,
				2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are passed up as this screen's result; any other result still closes the
		// screen without setting one.
		if(resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		finish();
		
	}
	
	// 拨打电话弹出窗
		private void initPopWindow(final String phoneNumber) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.dial_number, null, false);
			// The popup fills the screen and is focusable, so it takes input until dismissed.
			popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(false);

			// 按钮事件，拨打电话
			Button mDialButton = (Button) contentView
					.findViewById(R.id.call_driver);
			mDialButton.setText(phoneNumber);
			mDialButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri telUri = Uri.parse("tel:" + phoneNumber);
					Intent call = new Intent(Intent.ACTION_CALL, telUri);
					// ACTION_CALL places the call directly rather than opening the dialer.
					call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(call);
				}
			});
			// 按钮事件，取消
			Button mCancelButton = (Button) contentView
					.findViewById(R.id.cancel_button);
			mCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only dismisses the popup and leaves the details screen open.
					popupWindow.dismiss();
				}
			});

		}

}
