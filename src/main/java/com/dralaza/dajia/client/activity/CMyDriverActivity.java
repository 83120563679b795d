/*
 * Lists the client's driver orders fetched from the getOrder.do endpoint, using the stored
 * "mobile" preference and the "type" extra as query parameters. sendMyDriverRequest runs an
 * AsyncHttpGet on the shared thread pool and records it in requestList; MyDriverParseHandler turns
 * the JSON reply into MyDriverInfo rows. The result callback stores those rows in mMyDriverInfos
 * and posts to mHandler, which on the main thread either refreshes the adapter (message 2) or
 * shows a "no result" toast (message 0). Pull-to-refresh clears the list and repeats the same
 * request, so mMyDriverInfos is shared between the main thread and the request callback.
 */
package com.dralaza.dajia.client.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.dralaza.dajia.client.BaseActivity;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.app.DConfig;
import com.dralaza.dajia.client.entity.MyDriverInfo;
import com.dralaza.dajia.client.exception.RequestException;
import com.dralaza.dajia.client.net.AsyncHttpGet;
import com.dralaza.dajia.client.net.DefaultThreadPool;
import com.dralaza.dajia.client.net.ParseHandler;
import com.dralaza.dajia.client.net.RequestParameter;
import com.dralaza.dajia.client.net.RequestResultCallback;
import com.dralaza.dajia.client.util.StatusNoUtil;
import com.dralaza.dajia.client.util.StringUtils;
import com.dralaza.dajia.client.util.ToastUtil;
import com.dralaza.dajia.client.viewcomponent.MyDriverInfoAdapter;
import com.dralaza.dajia.client.viewcomponent.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的代驾.
 */
public class CMyDriverActivity extends BaseActivity {
	private static final String TAG = "CMyDriverActivity";
	private SharedPreferences mUserData;
	private String mPhoneNumber;
	private ArrayList<MyDriverInfo> mMyDriverInfos;
	private MyListView mListView;// 列表.
	private MyDriverInfoAdapter adapter;
	private int type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_mydriver_info);
		// The type defaults to 2. It selects the title text in initView and is sent as the "type"
		// query parameter.
		type = getIntent().getIntExtra("type", 2);
		mUserData = getSharedPreferences("daijia_client_data", MODE_PRIVATE);
		initView();
		// The list must exist before the adapter is built below; the request started next only
		// replaces it later, through the callback.
		mMyDriverInfos = new ArrayList<MyDriverInfo>();
		sendMyDriverRequest();

		adapter = new MyDriverInfoAdapter(this, mMyDriverInfos);
		mListView.setAdapter(adapter);
		mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull to refresh waits two seconds, then, on the main thread, clears the
				// current list and sends a new query.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// The list backing the adapter changes here, on the main thread, and the
						// adapter is told at once. The fetched rows reach the list later through
						// mHandler message 2.
						mMyDriverInfos.clear();
						sendMyDriverRequest();
						adapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				}.execute();
			}
		});
	}

	public void initView() {
		mListView = (MyListView) findViewById(R.id.driver_list);
		TextView myDriver_title = (TextView) findViewById(R.id.myDriver_title);
		if (type == 2) {
			myDriver_title.setText(getString(R.string.tab_mydriver));
		} else {
			myDriver_title.setText(getString(R.string.tab_mydriver_3));
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showShort(CMyDriverActivity.this, "无查询结果！");
				break;
			case 2:
				// The callback assigns a new list object to mMyDriverInfos, so the adapter has to
				// be given that object here; notifying alone would redraw the old list.
				adapter.setInfoList(mMyDriverInfos);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 发送我的代驾请求
	 */
	private void sendMyDriverRequest() {
		String url = DConfig.getUrl("getOrder.do");
		// If no mobile has been stored, null is passed as the clientMobile parameter value.
		mPhoneNumber = mUserData.getString("mobile", null);
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("clientMobile", mPhoneNumber));
		parameterList.add(new RequestParameter("type", String.valueOf(type)));

		AsyncHttpGet httpGet = new AsyncHttpGet(new MyDriverParseHandler(),
				url, parameterList, new RequestResultCallback() {

					@Override
					public void onSuccess(Object o) {

						// A null result, from an empty reply, a nonzero status or a parse error,
						// keeps the current list and is reported the same way as an empty list.
						if (o != null) {
							mMyDriverInfos = (ArrayList<MyDriverInfo>) o;
						}
						if (mMyDriverInfos != null && mMyDriverInfos.size() > 0) {
							mHandler.sendEmptyMessage(2);
						} else {
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFail(Exception e) {
						mHandler.sendEmptyMessage(0);
						Log.i(TAG,
								"Get 请求返回失败JSON值: "
										+ ((RequestException) e).getMessage());

					}
				});

		DefaultThreadPool.getInstance().execute(httpGet);
		requestList.add(httpGet);
	}

	class MyDriverParseHandler implements ParseHandler {
		@Override
		public List<MyDriverInfo> handle(String result) {
			Log.i(TAG, "Get 请求返回成功JSON值: " + result.toString());
			List<MyDriverInfo> infoList = null;
			if (!StringUtils.isEmpty(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing or non-numeric status makes getInt throw, which is caught below,
					// so the method returns null.
					int status = jsonObject.getInt("status");
					// A nonzero status skips parsing and returns null, which the callback treats
					// like an empty result.
					if (status == 0) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("content");
						// getJSONArray throws rather than returning null when "content" is absent,
						// so that case also ends in the catch block.
						if (jsonArray != null) {
							int count = jsonArray.length();
							infoList = new ArrayList<MyDriverInfo>();
							for (int i = 0; i < count; i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								int statusNO = item.getInt("status");
								// 只保留状态为 1 或 5 的订单
								if (statusNO != 1 && statusNO != 5) {
									continue;
								}
								MyDriverInfo info = new MyDriverInfo();
								info.setPhoneNumber(item
										.getString("clientMobile"));
								info.setMobile(item.getString("mobile"));
								info.setDriverHometown(item
										.getString("hometown"));
								info.setDriverName(item.getString("trueName"));
								info.setOrderTime(item.getString("orderTime"));
								info.setOrderId(item.getString("code"));
								info.setImgUrl(item.getString("photo"));
								info.setStatusNo(statusNO);
								// The display text for the status comes from
								// StatusNoUtil.switchStatus, and the numeric code is kept
								// alongside it in statusNo.
								info.setOrderStatus(StatusNoUtil
										.switchStatus(statusNO));
								info.setCallTime(item.getString("callTime"));
								info.setWaitTime(item.getString("waitTime"));
								info.setStartTime(item.getString("startTime"));
								info.setEndTime(item.getString("endTime"));
								info.setOrigin(item.getString("origin"));
								info.setTermini(item.getString("termini"));
								info.setStart_mileage(item
										.getString("startMileage"));
								info.setEnd_mileage(item
										.getString("endMileage"));
								info.setYingshou_je(item.getString("cost"));
								info.setShishou_je(item.getString("truecost"));
								infoList.add(info);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return infoList;
		}
	}
}
