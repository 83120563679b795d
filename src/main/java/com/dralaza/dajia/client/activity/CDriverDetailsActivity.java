/*
 * Shows one driver's profile from intent extras keyed by the DriverSimpleInfo constants, lets the
 * user call the driver, and loads that driver's reviews. The phone number from the extras is both
 * the call target and the "mobile" parameter of the getEvaluate.do request. That reply is parsed
 * into EvaluateInfo items inside the request, stored in evaluates by the success callback and
 * given to the list adapter by mHandler on the UI thread. Each press of the call button builds a
 * fresh full-screen popup, and its dial button starts an ACTION_CALL intent.
 */
package com.dralaza.dajia.client.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralaza.dajia.client.BaseActivity;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.app.DConfig;
import com.dralaza.dajia.client.entity.DriverSimpleInfo;
import com.dralaza.dajia.client.entity.EvaluateInfo;
import com.dralaza.dajia.client.net.AsyncHttpGet;
import com.dralaza.dajia.client.net.DefaultThreadPool;
import com.dralaza.dajia.client.net.ParseHandler;
import com.dralaza.dajia.client.net.RequestParameter;
import com.dralaza.dajia.client.net.RequestResultCallback;
import com.dralaza.dajia.client.util.imgload.ImageLoader;
import com.dralaza.dajia.client.viewcomponent.ListEvaluateItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机详情：列表或地图标记传来的司机信息，呼叫司机，以及该司机收到的评价。
 */
public class CDriverDetailsActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "CDriverDetailsActivity";
	/**
	 * Driver number from the DRIVER_NUMBER extra; if the caller left it out it is null, and the
	 * review request then sends "mobile" with an empty value because AsyncHttpGet turns null
	 * values into empty strings.
	 */
	private String phoneNumber;
	private PopupWindow popupWindow;
	private ListEvaluateItemAdapter evaluateAdapter;
	/**
	 * Set by the request callback on the request's thread and read by mHandler on the UI thread.
	 */
	private List<EvaluateInfo> evaluates;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			evaluateAdapter.setLists(evaluates);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_driver_details);
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra(DriverSimpleInfo.DRIVER_NUMBER);
		String name = intent.getStringExtra(DriverSimpleInfo.DRIVER_NAME);
		((TextView) findViewById(R.id.back_title)).setText(name);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_call).setOnClickListener(this);

		new ImageLoader(this).DisplayImage(intent.getStringExtra(DriverSimpleInfo.DRIVER_PHOTO),
				(ImageView) findViewById(R.id.driverPhoto));
		((TextView) findViewById(R.id.driver_name)).setText(name);
		String status = intent.getStringExtra(DriverSimpleInfo.STATUS);
		TextView statusView = (TextView) findViewById(R.id.driver_status);
		statusView.setText(status);
		// 与司机列表相同：服务中为红色，其他为绿色
		statusView.setTextColor(getResources().getColor(
				"服务中".equals(status) ? R.color.red : R.color.green));
		((TextView) findViewById(R.id.driver_times_desc)).setText(getString(R.string.drive_times_desc)
				+ intent.getStringExtra(DriverSimpleInfo.DRIVER_TIMES) + getString(R.string.ci));
		((TextView) findViewById(R.id.driver_years_desc)).setText(getString(R.string.drive_years_desc)
				+ intent.getStringExtra(DriverSimpleInfo.DRIVER_YEARS) + getString(R.string.years));
		((TextView) findViewById(R.id.driver_hometown_desc)).setText(getString(R.string.drive_hometown_desc)
				+ intent.getStringExtra(DriverSimpleInfo.DRIVER_HOMETOWN));
		// Star count defaults to 0, which hides every star; a child is shown when its index is
		// below stars, e.g. stars 3 in a row of five shows the first three, and INVISIBLE keeps
		// the last two taking up space so the row width does not change.
		int stars = intent.getIntExtra(DriverSimpleInfo.STARS, 0);
		LinearLayout starGroup = (LinearLayout) findViewById(R.id.star_group);
		for (int i = 0; i < starGroup.getChildCount(); i++) {
			starGroup.getChildAt(i).setVisibility(i < stars ? View.VISIBLE : View.INVISIBLE);
		}

		// Starts with a null list; reviews appear only after the request succeeds.
		evaluateAdapter = new ListEvaluateItemAdapter(this, null);
		((ListView) findViewById(R.id.evaluate_list)).setAdapter(evaluateAdapter);
		sendEvaluateRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_call:
			initPopWindow(phoneNumber);
			// A new popup replaces the previous one in popupWindow on every press and is centred
			// over the screen.
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		}
	}

	/**
	 * 拨打司机电话的弹出窗
	 */
	private void initPopWindow(final String number) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.dial_number, null, false);
		// The last argument makes the popup focusable so it takes touch and key input while shown.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		Button dial = (Button) contentView.findViewById(R.id.call_driver);
		dial.setText(number);
		dial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer; the number
				// is used exactly as it came from the intent.
				Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				// FLAG_ACTIVITY_NEW_TASK starts the call screen in its own task.
				call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(call);
			}
		});
		contentView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only dismisses; nothing is reused, since the next call press inflates a new
				// popup.
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 获取该司机的评价
	 */
	private void sendEvaluateRequest() {
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("mobile", phoneNumber));
		AsyncHttpGet httpGet = new AsyncHttpGet(new ParseHandler() {
			@Override
			public Object handle(String result) {
				List<EvaluateInfo> list = new ArrayList<EvaluateInfo>();
				try {
					JSONObject json = new JSONObject(result);
					// A non-zero or missing status yields an empty review list and still reports
					// success.
					if (json.optInt("status", -1) == 0) {
						JSONArray content = json.getJSONArray("content");
						for (int i = 0; i < content.length(); i++) {
							JSONObject item = content.getJSONObject(i);
							EvaluateInfo info = new EvaluateInfo();
							// Each item needs all four keys, because getString throws on a missing
							// one.
							info.phoneNumber = item.getString("clientMobile");
							info.evaluate = item.getString("level");
							info.time = item.getString("time");
							info.evaluateDesc = item.getString("content");
							list.add(info);
						}
					}
				} catch (JSONException e) {
					// When getString throws, the loop stops and the reviews parsed before that
					// item are still returned.
					e.printStackTrace();
				}
				return list;
			}
		}, DConfig.getUrl("getEvaluate.do"), parameterList, new RequestResultCallback() {
			@Override
			public void onSuccess(Object result) {
				// The cast matches the List of EvaluateInfo that handle above returns.
				evaluates = (List<EvaluateInfo>) result;
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onFail(Exception e) {
				Log.i(TAG, "Get 请求返回失败: " + e.getMessage());
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
		// Registered so BaseActivity.onDestroy can cancel it if it is still running.
		requestList.add(httpGet);
	}
}
