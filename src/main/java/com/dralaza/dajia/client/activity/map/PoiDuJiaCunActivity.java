/*
 * Shows a Baidu map of places matching a keyword in the current city, starting with a fixed resort
 * keyword in 广州, and draws driving, transit or walking routes on the same map. onCreate must call
 * initMapView before the first search, because mSearch and its listener are created there. Every
 * search result arrives asynchronously in that listener. A place result rebuilds the markers and
 * the parallel poiInfoList, then posts to handler to add the user's last known position. Marker
 * taps open a detail screen, and the route, detail and city screens report back through
 * onActivityResult, which either starts a route search or runs a new place search.
 */
package com.dralaza.dajia.client.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dralaza.dajia.client.BaseApplication;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.entity.PoiInfo;
import com.dralaza.dajia.client.util.MapRouteUtil;
import com.dralaza.dajia.client.util.StringUtils;
import com.dralaza.dajia.client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：poi搜索--任意输入关键字查询
 */
public class PoiDuJiaCunActivity extends Activity implements View.OnClickListener,
OverlayTapCallback {
	public final static int REQUEST_ROUTE=0;
	private final static String TAG="PoiDuJiaCunActivity";
	public final static int REQUEST_SECOND_USING=1;
	public final static int REQUEST_POI_DETAILS=2;
	public final static int REQUEST_CITY=3;
	private BaseApplication app;
	private LocationClient mLocClient;
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;
	MapView mMapView = null;
	MKSearch mSearch = null;
	MKPoiResult mRes = null;
	private TextView txtView;
	/**
	 * City name used for the title and for every place and route search; only a REQUEST_CITY
	 * result replaces it.
	 */
	private String searchCity="广州";
	private Button btnSearch;
	private EditText editText;
	/**
	 * True while the extra search bar title_poi1 is hidden, so the next btn_search tap shows it.
	 */
	private boolean searchShowOrHide=true;
	private LocationData locData = null;
	private MyLocationOverlay myLocationOverlay;
	private List<OverlayItem> overlayList;
	private List<PoiInfo> poiInfoList;
	private String title;
	private SharedPreferences mUserData;//用来存储默认范围半径
	/**
	 * Read in onCreate from daijia_client_data, with 3000 when no value is stored.
	 */
	private int radius;//范围半径
	private LinearLayout title_poi1;
	
	Button mBtnPre = null;// 上一个节点
	Button mBtnNext = null;// 下一个节点
	/**
	 * Driving and walking results set this to -1 and transit results set it to 0.
	 */
	int nodeIndex = -2;// 节点索引,供浏览节点时使用
	MKRoute route = null;// 保存驾车/步行路线数据的变量，供浏览节点时使用
	TransitOverlay transitOverlay = null;// 保存公交路线数据的变量，供浏览节点时使用
	RouteOverlay routeOverlay = null;
	private String startPlace;
	private String endPlace;

	/**
	 * Posted after the place markers are drawn, so this location marker is added after the overlay
	 * list has been cleared and stays on top of the new markers.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Uses the application's last recorded coordinates rather than a live fix, and puts a
			// new overlay on the map for each message.
			Double dLat=app.getLastLat();
			Double dLng=app.getLastLng();
			
			myLocationOverlay=new MyLocationOverlay(mMapView);
			locData=new LocationData();
			locData.latitude=dLat;
			locData.longitude=dLng;
			myLocationOverlay.setData(locData);
			mMapView.getOverlays().add(myLocationOverlay);
			mMapView.refresh();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) this.getApplication();
		setContentView(R.layout.poi_dujiacun_activity);
		title = this.getIntent().getStringExtra("title");
		txtView=(TextView)findViewById(R.id.back_title);
		txtView.setText(searchCity+title);
		
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		Button change_city = (Button) findViewById(R.id.change_city);
		change_city.setOnClickListener(this);
		
		// Private preferences shared with place(), which reads last_addr from the same store.
		mUserData =getSharedPreferences("daijia_client_data",MODE_PRIVATE);
		radius = mUserData.getInt("radius", 3000);
		initView();
		initMapView();
		// The first search always uses this keyword; the REQUEST_CITY branch repeats it for a
		// newly chosen city.
		searchMethod("温泉度假村");
	}
	//百度搜索
	private void searchMethod(String content) {
		Double dLat = app.getLastLat();
		Double dLng = app.getLastLng();
		// Degrees times 1e6, truncated to int, give the microdegree units GeoPoint takes; for
		// example 23.125 becomes 23125000.
		GeoPoint geoPoint =new GeoPoint((int)(dLat*1e6),(int)(dLng*1e6));
		// Only the city name and keyword are sent, and results come back in onGetPoiResult.
		mSearch.poiSearchInCity(searchCity, content);
	}  

	private void initView() {
		Button search = (Button) findViewById(R.id.search);
		Button btnRoute=(Button)findViewById(R.id.btn_route);
		btnSearch=(Button)findViewById(R.id.btn_search);
		editText=(EditText)findViewById(R.id.edit_poi);
		title_poi1=(LinearLayout)findViewById(R.id.title_poi1);
		
		search.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnRoute.setOnClickListener(this);
		// 添加路线、查询公交、步行的地图控制
		mBtnPre = (Button) findViewById(R.id.pre);
		mBtnNext = (Button) findViewById(R.id.next);
		// The previous and next node buttons stay hidden.
		mBtnPre.setVisibility(View.INVISIBLE);
		mBtnNext.setVisibility(View.INVISIBLE);
	}

	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.mapView_poi);
		mMapView.getController().setZoom(15.0f);
		mMapView.getController().enableClick(true);
		// 设置启用内置的缩放控件
		mMapView.setBuiltInZoomControls(true);
		mMapView.setTraffic(false);
		// 初始化地图搜索模块，注册事件监听
		mSearch = new MKSearch();
		// One listener serves place, detail and route searches; callbacks with empty bodies ignore
		// those result types.
		mSearch.init(app.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
				Log.i(TAG, "获取place详细页面："+type);
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					ToastUtil.showShort(PoiDuJiaCunActivity.this, getResources().getString(R.string.search_fail));
					return;
				}
				mRes = res;
				// A successful search with zero places changes nothing and shows no message.
				if(res.getCurrentNumPois()>0){
					GeoPoint pt=null;
					overlayList=new ArrayList<OverlayItem>();
					poiInfoList=new ArrayList<PoiInfo>();
					Drawable mark = getResources().getDrawable(R.drawable.poi_mark);
					// 用OverlayItem准备Overlay数据
					OverlayTest itemOverlay=new OverlayTest(mark, mMapView);
					
					// Only POIs with a point get a marker and a PoiInfo, so a tapped marker's index
					// is its place's index in poiInfoList.
					for (MKPoiInfo info : res.getAllPoi()) {
						if(info.pt==null){
							continue;
						}
						pt=info.pt;
						OverlayItem item = new OverlayItem(pt,"item", "item");
						overlayList.add(item);
						PoiInfo pi=new PoiInfo();
						pi.setAddress(info.address);
						pi.setCity(info.city);
						pi.setePoiType(info.ePoiType);
						pi.setHasCaterDetails(info.hasCaterDetails);
						pi.setName(info.name);
						pi.setPhoneNum(info.phoneNum);
						pi.setPostCode(info.postCode);
						pi.setUid(info.uid);
						poiInfoList.add(pi);
					}
					itemOverlay.addItem(overlayList);
					itemOverlay.setOverlayTapCallback(PoiDuJiaCunActivity.this);
					// Clearing removes any earlier route, markers and location overlay before the
					// new markers go on.
					if(mMapView.getOverlays() != null){
						mMapView.getOverlays().clear();
					}
					
					// 添加ItemizedOverlay实例到mMapView
					mMapView.getOverlays().add(itemOverlay);
					mMapView.getController().setZoom(13);
					// pt holds the last point found in the loop, so the map centers there.
					mMapView.getController().animateTo(pt);
					
					// Adds the location marker after the clear above.
					handler.sendEmptyMessage(0);
					return;
				}
				
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0,
					int arg1) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				if (error != 0 || res == null) {
					ToastUtil.showShort(PoiDuJiaCunActivity.this, getResources().getString(R.string.search_fail));
					return;
				}
				routeOverlay = new RouteOverlay(PoiDuJiaCunActivity.this, mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				// Route results replace everything on the map, including the place markers and the
				// location marker.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				// Zooms to fit the route's latitude and longitude extent, then centres on the
				// start point.
				mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
				// Keeps the first route for node browsing.
				route = res.getPlan(0).getRoute(0);
				nodeIndex = -1;
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				if (error != 0 || res == null) {
					ToastUtil.showShort(PoiDuJiaCunActivity.this, getResources().getString(R.string.search_fail));
					return;
				}
				transitOverlay = new TransitOverlay(PoiDuJiaCunActivity.this, mMapView);
				// 此处仅展示一个方案作为示例
				transitOverlay.setData(res.getPlan(0));
				// As with driving routes, earlier overlays are removed first.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(transitOverlay);
				mMapView.refresh();
				mMapView.getController().zoomToSpan(transitOverlay.getLatSpanE6(), transitOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
				// 初始化浏览节点
				nodeIndex = 0;
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				if (error != 0 || res == null) {
					ToastUtil.showShort(PoiDuJiaCunActivity.this, getResources().getString(R.string.search_fail));
					return;
				}
				routeOverlay = new RouteOverlay(PoiDuJiaCunActivity.this, mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
				route = res.getPlan(0).getRoute(0);
				nodeIndex = -1;
			}
		});
		
	}
	
	/**
	 * 启动路线搜索
	 */
	public void getRoute(int type,String cityName,String stName,String enName) {

		MKPlanNode stNode = new MKPlanNode();
		stNode.name =place(stName);
		MKPlanNode enNode = new MKPlanNode();
		enNode.name = place(enName);

		if (type == 0) { // 驾车
			mSearch.drivingSearch(cityName, stNode, cityName,
					enNode);
		} else if (type == 1) { // 公交车
			mSearch.transitSearch(cityName, stNode, enNode);
		} else if (type == 2) { // 步行
			mSearch.walkingSearch(cityName, stNode, cityName,
					enNode);
		}

	}
	/**
	 * "我的位置" is the recorded last address, cut after its road as on the life search screen.
	 */
	private String place(String name) {
		// If no last_addr is stored, the default is the name itself, so "我的位置" is passed to
		// routeWord.
		return "我的位置".equals(name) ? MapRouteUtil.routeWord(mUserData.getString("last_addr", name)) : name;
	}

	/**
	 * poi详情搜索
	 */
	public void detailSearch() {
		mSearch.poiDetailSearch("uid");
	}

	
	@Override
	protected void onPause() {
		// The map view is paused and resumed along with the activity, before the superclass call.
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
		// 释放定位所用的资源
		if (mLocClient != null)
			mLocClient.stop();
		// 退出时销毁mMapView
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A new intent is built on every click, but only the city and route buttons use it.
		Intent intent=new Intent();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.change_city:
			intent.setClass(PoiDuJiaCunActivity.this, PoiProvinceSelectActivity.class);
			this.startActivityForResult(intent, REQUEST_CITY);
			break;
		case R.id.search:
			String txt=editText.getText().toString();
			if (!StringUtils.isEmpty(txt)) {
				// Searches the typed keyword in the current city; the markers are rebuilt in
				// onGetPoiResult.
				mSearch.poiSearchInCity(searchCity, txt);
			} else {
				ToastUtil.showShort(PoiDuJiaCunActivity.this,getResources().getString(R.string.hit_search));
			}
			break;
		case R.id.btn_search:
			// Toggles the extra search bar, using searchShowOrHide to know its current state.
			if(searchShowOrHide){
				title_poi1.setVisibility(View.VISIBLE);
				searchShowOrHide=false;
			}else{
				title_poi1.setVisibility(View.GONE);
				searchShowOrHide=true;
			}
			break;
		case R.id.btn_route:
			intent.setClass(PoiDuJiaCunActivity.this, PoiRouteActivity.class);
			this.startActivityForResult(intent, REQUEST_ROUTE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onOverlayTaped(int index) {
		// The index matches poiInfoList because both lists are filled in the same loop.
		PoiInfo poiInfo=poiInfoList.get(index);
		PoiDetailsTellActivity.actionFilterDataLaunch(PoiDuJiaCunActivity.this, poiInfo);
		// Returns false after launching the detail screen.
		return false;
	}
	
	// 获取Activity返回来的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ROUTE:
			if(resultCode==RESULT_OK){
				// If the extra is missing, type falls back to 0, which is a driving search.
				int type=data.getIntExtra("type", 0);
				startPlace=data.getStringExtra("startPlace");
				endPlace=data.getStringExtra("endPlace");
				getRoute(type,searchCity, startPlace, endPlace);
			}
			break;
		case REQUEST_POI_DETAILS:
			if(resultCode==RESULT_OK){
				// Without the extra, placeDetail is true, so a detail search is run for the uid.
				// Its result only reaches onGetPoiDetailSearchResult, which logs the type.
				boolean placeDetail=data.getBooleanExtra("placeDetail", true);
				if(placeDetail){
					String uid=data.getStringExtra("uid");
					mSearch.poiDetailSearch(uid);
				}else{
					int type=data.getIntExtra("type", 0);
					startPlace=data.getStringExtra("startPlace");
					endPlace=data.getStringExtra("endPlace");
					// Otherwise a route search is started from the detail screen's start and end,
					// in the current city.
					getRoute(type,searchCity, startPlace, endPlace);/*跳到路线*/
				}
			}
			break;
		case REQUEST_CITY:
			if(resultCode==RESULT_OK){
				// cityName comes from the intent that PoiProvinceSelectActivity passes back from
				// its city screen.
				String cityName=data.getStringExtra("cityName");
				searchCity=cityName;
				mSearch.poiSearchInCity(searchCity, "温泉度假村");
				// The title is the city name followed by the title extra from the launching
				// intent.
				txtView.setText(searchCity+title);
			}
		default:
			break;
		}
		
	}
}
