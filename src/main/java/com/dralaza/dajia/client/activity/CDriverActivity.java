/*
 * Home screen for the driving service. It wires the back button and five entry buttons, and passes
 * the incoming "type" extra (default 2) on to each child screen. It also loads announcements for
 * that type. sendNoticeRequest builds a GET to getNotice.do whose reply is parsed into
 * NoticeSimpleInfo titles inside AsyncHttpGet.run; the success callback stores the list in notices
 * and posts to mHandler, which gives it to the adapter on the UI thread. The "my driver" entry
 * checks the "login" flag in daijia_client_data and goes through the login screen first when the
 * flag is false.
 */
package com.dralaza.dajia.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralaza.dajia.client.BaseActivity;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.app.DConfig;
import com.dralaza.dajia.client.entity.NoticeSimpleInfo;
import com.dralaza.dajia.client.net.AsyncHttpGet;
import com.dralaza.dajia.client.net.DefaultThreadPool;
import com.dralaza.dajia.client.net.ParseHandler;
import com.dralaza.dajia.client.net.RequestParameter;
import com.dralaza.dajia.client.net.RequestResultCallback;
import com.dralaza.dajia.client.viewcomponent.InviteAdapter;
import com.dralaza.dajia.client.viewcomponent.ListNoticeItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代驾首页：附近司机、价格、我的代驾、邀请好友、更多，以及公告。type 2 代驾，3 搬运。
 */
public class CDriverActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "CDriverActivity";
	/** 登录界面的请求码，登录成功后进入我的代驾 */
	private static final int REQUEST_LOGIN = 1;
	/**
	 * Service type from the launching intent, 2 unless the caller sets it; it is forwarded to
	 * every child screen and sent as the notice query parameter.
	 */
	private int type;
	private ListNoticeItemAdapter noticeAdapter;
	/**
	 * Written by the request callback on whatever thread runs the request, then read by mHandler;
	 * null until the first successful reply.
	 */
	private List<NoticeSimpleInfo> notices;

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there; the message carries
	 * nothing and only signals that notices was replaced.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			noticeAdapter.setInfoList(notices);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_driver_activity);
		type = getIntent().getIntExtra("type", 2);
		String title = getIntent().getStringExtra("title");
		TextView titleView = (TextView) findViewById(R.id.back_title);
		titleView.setText(title == null ? getString(R.string.tab_driver) : title);
		findViewById(R.id.btn_back).setOnClickListener(this);
		int[] entries = { R.id.d_nearby, R.id.d_price, R.id.d_mydriver, R.id.d_invite, R.id.d_more };
		for (int id : entries) {
			findViewById(id).setOnClickListener(this);
		}
		// The adapter starts with a null list and gets items only when the notice request
		// succeeds.
		noticeAdapter = new ListNoticeItemAdapter(this, null);
		((ListView) findViewById(R.id.notice_list)).setAdapter(noticeAdapter);
		sendNoticeRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.d_nearby:
			startWithType(CLocationActivity.class);
			break;
		case R.id.d_price:
			startWithType(CPriceActivity.class);
			break;
		case R.id.d_mydriver:
			// Reads the same preferences file BaseApplication writes; a missing "login" key counts
			// as logged out.
			if (getSharedPreferences("daijia_client_data", MODE_PRIVATE).getBoolean("login", false)) {
				startWithType(CMyDriverActivity.class);
			} else {
				// The outcome comes back to onActivityResult under REQUEST_LOGIN.
				startActivityForResult(new Intent(this, CLoginActivity.class), REQUEST_LOGIN);
			}
			break;
		case R.id.d_invite:
			showInviteDialog();
			break;
		case R.id.d_more:
			startWithType(CMoreActivity.class);
			break;
		}
	}

	/**
	 * Every child screen gets the same type, so a type 3 home screen opens type 3 nearby, price,
	 * orders and more screens.
	 */
	private void startWithType(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login continues to the orders screen; backing out of login leaves the
		// user on this screen.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			startWithType(CMyDriverActivity.class);
		}
	}

	/**
	 * 邀请好友：0 短信，1 新浪微博，2 腾讯微博
	 */
	private void showInviteDialog() {
		String[] share = { "短信", "新浪微博", "腾讯微博" };
		new AlertDialog.Builder(this).setTitle("邀请好友")
				.setAdapter(new InviteAdapter(this, share), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// The empty smsto: address lets the user pick the recipient; the body
							// text is built from the app name and hot-line number resources.
							Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
							sms.putExtra("sms_body", "我在用" + getString(R.string.app_name)
									+ "叫代驾，客服电话" + getString(R.string.hot_number) + "，推荐给你！");
							startActivity(sms);
						} else {
							Intent intent = new Intent(CDriverActivity.this, ShareActivity.class);
							// Only which == 1 chooses "sina"; every other non-zero position falls
							// through to "tencent".
							intent.putExtra("tag", which == 1 ? "sina" : "tencent");
							startActivity(intent);
						}
					}
				}).show();
	}

	/**
	 * 获取公告
	 */
	private void sendNoticeRequest() {
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("type", String.valueOf(type)));
		AsyncHttpGet httpGet = new AsyncHttpGet(new ParseHandler() {
			@Override
			public Object handle(String result) {
				List<NoticeSimpleInfo> list = new ArrayList<NoticeSimpleInfo>();
				try {
					JSONObject json = new JSONObject(result);
					// A status other than 0, or a missing status (read as -1), produces an empty
					// list rather than a failure, so onSuccess still runs and the adapter receives
					// an empty list.
					if (json.optInt("status", -1) == 0) {
						JSONArray content = json.getJSONArray("content");
						for (int i = 0; i < content.length(); i++) {
							NoticeSimpleInfo info = new NoticeSimpleInfo();
							info.noticeTitle = content.getJSONObject(i).getString("title");
							list.add(info);
						}
					}
				} catch (JSONException e) {
					// A malformed reply stops the loop; titles added before the error stay in the
					// returned list.
					e.printStackTrace();
				}
				return list;
			}
		}, DConfig.getUrl("getNotice.do"), parameterList, new RequestResultCallback() {
			@Override
			public void onSuccess(Object result) {
				// The cast matches what handle above returns, a List of NoticeSimpleInfo.
				notices = (List<NoticeSimpleInfo>) result;
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onFail(Exception e) {
				// Failures are only logged; notices and the adapter keep whatever they held.
				Log.i(TAG, "Get 请求返回失败: " + e.getMessage());
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
		// Registered so BaseActivity.onDestroy can cancel it if it is still running.
		requestList.add(httpGet);
	}
}
