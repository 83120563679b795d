/*
 * Shows drivers near the user's stored position as a pull-to-refresh list and as markers on a
 * Baidu map, and lets the user switch between the two, open an offer screen, dial a number or
 * recentre the map on a live fix. onCreate wires the views, and that setup sends the first
 * getFree.do request; it then starts the location client. Each request runs on the shared thread
 * pool. DefaultParseHandler turns the JSON reply into DriverSimpleInfo objects, and the success
 * callback stores them in mDriverLists and posts message 0 to mHandler, which refreshes the
 * adapter and rebuilds the map markers. Meanwhile the location listener keeps updating locData,
 * which myLocationOverlay draws.
 */
package com.dralaza.dajia.client.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dralaza.dajia.client.BaseActivity;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.activity.map.MarkItem;
import com.dralaza.dajia.client.app.DConfig;
import com.dralaza.dajia.client.entity.DriverSimpleInfo;
import com.dralaza.dajia.client.exception.RequestException;
import com.dralaza.dajia.client.net.AsyncHttpGet;
import com.dralaza.dajia.client.net.DefaultThreadPool;
import com.dralaza.dajia.client.net.ParseHandler;
import com.dralaza.dajia.client.net.RequestParameter;
import com.dralaza.dajia.client.net.RequestResultCallback;
import com.dralaza.dajia.client.util.StatusUtil;
import com.dralaza.dajia.client.util.StringUtils;
import com.dralaza.dajia.client.util.ToastUtil;
import com.dralaza.dajia.client.viewcomponent.ListDriversItemAdapter;
import com.dralaza.dajia.client.viewcomponent.MyListView;
import com.dralaza.dajia.client.viewcomponent.MyListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CLocationActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "CLocationActivity";
	// 用户数据的SharedPreference
	private SharedPreferences mUserData;

	/**
	 * True when the list should be visible and false for the map; setLocationButtonBackground
	 * reads it to swap backgrounds, enabled states and visibility.
	 */
	private boolean mListInterfaceSelected = true;
	private Button mBtnLocationList;
	private Button mBtnLocationMap;
	private Button mBtnLocationYouhui;

	/**
	 * Taken from the launching intent's "type" extra, or 2 when absent. It is sent with every
	 * driver request, handed to the list adapter and forwarded to the detail screen.
	 */
	private int type;

	private PopupWindow popupWindow;
	// 附近驾列表视图
	private MyListView mListView;
	private List<DriverSimpleInfo> mDriverLists;
	private ListDriversItemAdapter mAdapter;
	// 定位相关
	private Button requestLocButton = null;
	/**
	 * Set by requestLocClick so that the next fix recentres the map; the listener clears it once
	 * it has animated there.
	 */
	private boolean isRequest = false;
	/**
	 * Lets the first non-null fix recentre the map without a user request; it is cleared after
	 * that fix.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * A single object that the listener changes in place and that myLocationOverlay shares, so the
	 * overlay draws whatever it holds on the next refresh.
	 */
	private LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationOverlay myLocationOverlay = null;

	MapView mMapView = null;
	private MapController mMapController = null;

	private LocationClient mLocClient;
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there. The
	 * adapter must be handed the new list because onSuccess replaces the mDriverLists reference
	 * instead of filling the old list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mAdapter.setInfoList(mDriverLists);
				mAdapter.notifyDataSetChanged();
				updateDriverListOnMap();
				break;
			}
		};
	};

	/**
	 * 在地图上标记列表
	 */
	protected List<OverlayItem> mMarkitems;
	/**
	 * 当前定位位置覆盖物
	 */
	protected MyLocationOverlay mLocationOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_driver_location_layout);
		mUserData = getSharedPreferences(
				"daijia_client_data", MODE_PRIVATE);
		type = getIntent().getIntExtra("type", 2);
		initTabLocation();
		// initTabLocation already sends the first request, but its reply can only be handled on
		// the main thread after onCreate returns, so mMapView is set by the time
		// updateDriverListOnMap uses it.
		initMap();
	}

	/**
	 * 初始化View
	 */
	private void initTabLocation() {
		requestLocButton = ((Button) findViewById(R.id.button1));
		requestLocButton.setOnClickListener(this);

		mBtnLocationList = (Button) findViewById(R.id.btn_location_list);
		mBtnLocationList.setBackgroundResource(R.drawable.btn_background_blue);
		mBtnLocationList.setOnClickListener(this);

		mBtnLocationMap = (Button) findViewById(R.id.btn_location_map);
		mBtnLocationMap
				.setBackgroundResource(R.drawable.btn_background_blue_selected);
		mBtnLocationMap.setOnClickListener(this);

		mBtnLocationYouhui = (Button) findViewById(R.id.btn_youhui);
		mBtnLocationYouhui.setOnClickListener(this);
		Button btn_diag = (Button) findViewById(R.id.btn_diag);
		btn_diag.setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.driver_list);

		initDriverLists();
	}

	/**
	 * 初始化地图
	 */
	void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapView.getController().setZoom(15);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(false);// 隐藏内置缩放控件
		setLocationOption();
	}

	/**
	 * 设置定位
	 */
	public void setLocationOption() {
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		// The listener is registered before start() so that it receives the first fix.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a 3000 ms span the client reports a fix about every three seconds, and
		// onReceiveLocation handles each one.
		option.setScanSpan(3000);// 设置定时定位的时间间隔。单位ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPriority(1);// 设置定位优先级
		mLocClient.setLocOption(option);// 设置定位参数
		mLocClient.start();// 调用此方法开始定位
		// The overlay is bound to the same locData object the listener changes, so each fix needs
		// only setData and a refresh.
		myLocationOverlay = new MyLocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.refresh();
	}

	public void requestLocClick() {
		// This only sets a flag; the recentring happens in onReceiveLocation when the requested
		// fix arrives.
		isRequest = true;
		mLocClient.requestLocation();
		ToastUtil.showShort(this, "正在定位……");
	}

	/**
	 * 初始化司机列表
	 */
	private void initDriverLists() {
		// The adapter starts with this empty list; the first reply replaces it through setInfoList
		// in mHandler.
		mDriverLists = new ArrayList<DriverSimpleInfo>();
		mAdapter = new ListDriversItemAdapter(this, mDriverLists, type);
		mListView.setAdapter(mAdapter);
		sendRequest();
		/**
		 * 设置刷新的事件
		 */
		mListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The sleep and sendRequest run off the main thread. sendRequest only queues the
				// HTTP call, so onPostExecute ends the refresh about two seconds later while the
				// new drivers arrive separately through mHandler.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(2000);
							sendRequest();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}
				}.execute();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// default sits before the btn_diag case, but this does not change matching: a click on
		// btn_diag still reaches its own case.
		switch (v.getId()) {
		case R.id.btn_location_list:
			mListInterfaceSelected = true;
			setLocationButtonBackground();
			break;
		case R.id.btn_location_map:
			mListInterfaceSelected = false;
			setLocationButtonBackground();
			break;
		case R.id.btn_youhui:
			Intent it = new Intent(this, CPrivilegeActivity.class);
			startActivity(it);
			break;
		case R.id.button1:
			requestLocClick();
			break;
		default:
			break;
		case R.id.btn_diag:
			// The popup is rebuilt on every click, using the string resource as the number to show
			// and dial.
			initPopWindow(getString(R.string.number));
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		}
	}

	/**
	 * 初始化PopWindow
	 */
	private void initPopWindow(final String phoneNumber) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dial_number, null, false);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		// 设置各个控件的点击响应
		// 拨打客服电话
		Button mDialButton = (Button) contentView.findViewById(R.id.call_driver);
		mDialButton.setText(phoneNumber);
		mDialButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL with a tel: URI starts the call directly instead of opening the
				// dialer.
				Uri localUri = Uri.parse("tel:" + phoneNumber);
				Intent call = new Intent(Intent.ACTION_CALL, localUri);
				call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(call);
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

	/**
	 * Only one of the two tab buttons is enabled at a time, so the active tab can't be clicked
	 * again; the locate button is visible only with the map.
	 */
	private void setLocationButtonBackground() {
		if (mListInterfaceSelected) {
			mBtnLocationList
					.setBackgroundResource(R.drawable.btn_background_blue_selected);
			mBtnLocationList.setEnabled(false);
			mBtnLocationMap
					.setBackgroundResource(R.drawable.btn_background_blue);
			mBtnLocationMap.setEnabled(true);
			mListView.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.INVISIBLE);
			requestLocButton.setVisibility(View.INVISIBLE);
		} else {
			mBtnLocationList
					.setBackgroundResource(R.drawable.btn_background_blue);
			mBtnLocationList.setEnabled(true);
			mBtnLocationMap
					.setBackgroundResource(R.drawable.btn_background_blue_selected);
			mBtnLocationMap.setEnabled(false);
			mListView.setVisibility(View.INVISIBLE);
			mMapView.setVisibility(View.VISIBLE);
			requestLocButton.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 发送请求
	 */
	private void sendRequest() {
		// The stored position is read under the keys last_lat and last_log and sent as strings; if
		// nothing is stored, both default to "0.0".
		String lat = mUserData.getString("last_lat", "0.0");
		String lng = mUserData.getString("last_log", "0.0");
		String url = DConfig.getUrl("getFree.do");
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("lat", lat));
		parameterList.add(new RequestParameter("lng", lng));
		parameterList.add(new RequestParameter("type", String.valueOf(type)));
		// onSuccess touches no views itself. It swaps the list reference and leaves the adapter
		// and map updates to message 0 on mHandler.
		AsyncHttpGet httpGet = new AsyncHttpGet(new DefaultParseHandler(), url,
				parameterList, new RequestResultCallback() {
					@Override
					public void onSuccess(Object obj) {
						mDriverLists = (ArrayList<DriverSimpleInfo>) obj;
						mHandler.sendEmptyMessage(0);

					}

					@Override
					public void onFail(Exception e) {
						Log.i(TAG,
								"Get 请求返回失败JSON值: "
										+ ((RequestException) e).getMessage());
					}
				});
		DefaultThreadPool.getInstance().execute(httpGet);
		requestList.add(httpGet);
	}

	/**
	 * 更新地图上的司机标记
	 */
	private void updateDriverListOnMap() {
		// Markers are rebuilt from mDriverLists in list order, so at build time marker index i
		// matches mDriverLists.get(i), which MyOverlay.onTap relies on.
		mMarkitems = new ArrayList<OverlayItem>();
		if (mDriverLists != null && mDriverLists.size() > 0) {
			int count = mDriverLists.size();
			for (int i = 0; i < count; i++) {
				DriverSimpleInfo driverSimpleInfo = mDriverLists.get(i);
				// GeoPoint takes integer microdegrees: latitude 31.2304 times 1e6, cast to int,
				// gives about 31230400, and the cast truncates toward zero.
				GeoPoint gPoint = new GeoPoint(
						(int) (driverSimpleInfo.getLatitude() * 1e6),
						(int) (driverSimpleInfo.getLongitude() * 1e6));
				MarkItem item = new MarkItem(gPoint,
						driverSimpleInfo.getDriverName(), "",
						driverSimpleInfo.getStars());
				item.initDrawable(this, driverSimpleInfo.getStatusNo());
				mMarkitems.add(item);
			}
		}
		// With no drivers, addMark is not called and the map keeps the markers left by the
		// previous addMark.
		Runnable UI = new Runnable() {

			@Override
			public void run() {
				if (mMarkitems != null && mMarkitems.size() > 0) {
					addMark(mMarkitems);

				}
			}

		};
		// This is called from mHandler on the main thread, where runOnUiThread runs the Runnable
		// at once.
		runOnUiThread(UI);

	}

	/**
	 * 添加自定义的覆盖物，同时点击有调转到司机的详细信息。
	 * 
	 * @param markList
	 *            列表。
	 */
	private void addMark(List<OverlayItem> markList) {
		// A new overlay is made for every update, and the clear below drops the older driver
		// overlay instead of updating it.
		MyOverlay itemOverlay = new MyOverlay(mMapView);
		itemOverlay.addItem(markList);
		if (mMapView != null && mMapView.getOverlays() != null) {
			// Clearing removes every overlay, so the location overlay is added back to keep the
			// user's position visible.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(myLocationOverlay);
			mMapView.getOverlays().add(itemOverlay);
			mMapView.refresh();
		}

	}

	@Override
	protected void onPause() {
		// MapView is told about each lifecycle change; these overrides pass pause, resume, destroy
		// and state saving on to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null) {
			// The location client is stopped before the map is destroyed, so no later fix calls
			// refresh() on a destroyed map.
			mLocClient.stop();
		}
		// 退出时销毁地图
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 用于地图上覆盖物样式
	 * 
	 */
	class MyOverlay extends ItemizedOverlay<OverlayItem> {
		// 用MapView构造ItemizedOverlay

		public MyOverlay(MapView mapView) {
			// A null default marker means each MarkItem draws with the drawable set by its own
			// initDrawable call.
			super(null, mapView);
		}

		@Override
		protected boolean onTap(int i) {
			// i is the marker's position in the overlay, which matches mDriverLists because
			// updateDriverListOnMap added the markers in list order. The chosen driver's fields go
			// into extras for CDriverDetailsActivity.
			DriverSimpleInfo driverSimpleInfo = mDriverLists.get(i);
			Intent intent = new Intent(CLocationActivity.this,
					CDriverDetailsActivity.class);
			intent.putExtra("type", type);
			intent.putExtra(DriverSimpleInfo.DRIVER_PHOTO,
					driverSimpleInfo.driverPhoto);
			intent.putExtra(DriverSimpleInfo.DRIVER_NUMBER,
					driverSimpleInfo.phoneNumber);
			intent.putExtra(DriverSimpleInfo.DRIVER_NAME,
					driverSimpleInfo.driverName);
			intent.putExtra(DriverSimpleInfo.DRIVER_TIMES,
					driverSimpleInfo.driveTimes);
			intent.putExtra(DriverSimpleInfo.DRIVER_YEARS,
					driverSimpleInfo.driveYears);
			intent.putExtra(DriverSimpleInfo.STATUS,
					driverSimpleInfo.status);
			intent.putExtra(DriverSimpleInfo.STARS, driverSimpleInfo.stars);
			intent.putExtra(DriverSimpleInfo.DRIVER_HOMETOWN,
					driverSimpleInfo.driverHometown);
			startActivity(intent);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			super.onTap(pt, mapView);
			// Returning false after the default handling leaves this tap unconsumed.
			return false;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored entirely: it neither updates the overlay nor clears
			// isFirstLoc.
			if (location == null)
				return;

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();

			locData.accuracy = location.getRadius();

			locData.direction = location.getDerect();

			myLocationOverlay.setData(locData);

			mMapView.refresh();
			if (isRequest || isFirstLoc) {
				// The map recentres only on the first fix or on the fix after requestLocClick;
				// later periodic fixes move the marker but not the view. For example, 39.915,
				// 116.404 becomes GeoPoint(39915000, 116404000).
				mMapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6)));
				isRequest = false;
			}
			isFirstLoc = false;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	class DefaultParseHandler implements ParseHandler {

		@Override
		public Object handle(String result) {
			// The method never returns null. Empty input, a non-zero status or a JSONException all
			// return driverList, which stays empty unless the exception came partway through the
			// records, in which case the drivers parsed before the bad record are kept.
			Log.i(TAG, "Get 请求返回成功JSON值: " + result.toString());
			ArrayList<DriverSimpleInfo> driverList = new ArrayList<DriverSimpleInfo>();
			try {
				if (!StringUtils.isEmpty(result)) {
					JSONObject json = new JSONObject(result);
					// path is read before the status check, so a reply without path throws and
					// returns the empty list even when status is 0.
					int statusCode = json.getInt("status");
					// 图片地址前缀
					String path = json.getString("path");

					if (statusCode == 0) { // 成功之后再解析返回内容
						JSONObject content = json.getJSONObject("content");

						JSONArray freeDrivers = content
								.getJSONArray("records");
						if (freeDrivers != null) {
							int driversCount = freeDrivers.length();
							for (int i = 0; i < driversCount; i++) {
								JSONObject freeDriver = freeDrivers
										.getJSONObject(i);
								DriverSimpleInfo info = new DriverSimpleInfo();
								// The photo URL joins the prefix to the relative name; for
								// example, path "/img/" and photo "a.jpg" give "/img/a.jpg".
								info.driverPhoto = new StringBuilder()
										.append(path)
										.append(freeDriver.getString("photo"))
										.toString();
								info.driverName = freeDriver
										.getString("trueName");
								info.phoneNumber = freeDriver
										.getString("mobile");
								// The raw status number is kept for the marker drawable, and
								// StatusUtil's text form goes to the detail screen.
								int statusNo = freeDriver.getInt("status");
								info.statusNo = statusNo;
								info.status = StatusUtil
										.switchStatus(statusNo);
								info.stars = freeDriver.getInt("level");
								info.driverDistance = freeDriver
										.getString("distance");
								info.driveTimes = freeDriver
										.getString("times");
								info.driveYears = freeDriver
										.getString("driverYear");
								info.driverHometown = freeDriver
										.getString("hometown");
								// Any missing field in a record throws here and stops the loop at
								// that record.
								info.latitude = freeDriver.getDouble("lat");
								info.longitude = freeDriver.getDouble("lng");
								driverList.add(info);
							}
							return driverList;
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return driverList;
		}

	}
}
