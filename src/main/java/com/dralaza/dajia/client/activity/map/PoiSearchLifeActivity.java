/*
 * Searches points of interest with the Baidu map SDK and shows them either as map markers or as a
 * list, and plans driving, transit or walking routes between named places. Every search goes
 * through the one MKSearch created in initMapView, and its listener gets the results
 * asynchronously. A POI result rebuilds the shared marker and list state; a route result replaces
 * every map overlay with the route. The poiFlag field tracks whether the map or the list is
 * visible, and the title button, the starting intent and returned route requests change it. Route
 * choices come back through onActivityResult, which resolves the place names and calls getRoute.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.dralaza.dajia.client.viewcomponent.PoiListInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchLifeActivity extends Activity implements View.OnClickListener,OverlayTapCallback{

	private static final String TAG = "PoiSearchLifeActivity";
	private LocationClient mLocClient;
	LocationListener mLocationListener = null; 
	MyLocationOverlay mLocationOverlay = null;

	private MyLocationOverlay myLocationOverlay;
	MapView mMapView = null;	
	MKSearch mSearch = null;	
	MKPoiResult mRes=null;
	private Button btnSearch,list_btn;
	private EditText editText;
	private LinearLayout title_poi1;
	/**
	 * Default city for in-city POI searches and route plans; onCreate replaces it with the stored
	 * last_city value.
	 */
	private String searchCity="广州";
	/**
	 * True while the search bar title_poi1 is hidden; the btn_search click flips it together with
	 * that bar's visibility.
	 */
	private boolean searchShowOrHide=true;
	
//  搜索半径
	private int radius;
	/**
	 * Place names after label substitution and MapRouteUtil.routeWord, kept from the last route
	 * request and passed to getRoute.
	 */
	private String startPlace, endPlace;
//	用户本地数据
	private SharedPreferences mUserData;
	
	private LocationData locData = null;
	Button mBtnPre = null;
	Button mBtnNext = null;
	/**
	 * Starts at -2; a driving or walking result sets -1 and a transit result sets 0.
	 */
	int nodeIndex = -2; 
	MKRoute route = null;
	TransitOverlay transitOverlay = null;
	RouteOverlay routeOverlay = null;
	/**
	 * 改变poi列表给地图
	 */
	private boolean poiFlag=true;
	
	private ListView poi_listview;
	private PoiListInfoAdapter poiListInfoAdapter;
	//自定义item
	private List<OverlayItem> overlayList;
    /**
     * Rebuilt on each POI result that has POIs; list rows index it directly, and markers reach it
     * through markerPoiIndex.
     */
    private List<PoiInfo> poiInfoList;
    /** 每个地图标记对应的 poiInfoList 下标 */
    private List<Integer> markerPoiIndex;
    
	private BaseApplication app;
	/**
	 * Request code for PoiRouteActivity, handled in onActivityResult.
	 */
	public static final int REQUEST_ROUTE = 0;

	//动态获取用途
	public static final int REQUEST_SECOND_USING = 1;
	/**
	 * A result under this code holds either a uid for a detail search or a route request, chosen
	 * by its placeDetail extra.
	 */
	public static final int REQUEST_POI_DETAILS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication)this.getApplication();
		setContentView(R.layout.poi_search_life);
		
		// If the url extra equals "1", the screen opens in list mode; any other value, null
		// included, opens the map.
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		String listOrMap = getIntent().getStringExtra("url");
		
		RelativeLayout titleBar = (RelativeLayout)findViewById(R.id.common_title);
		TextView txtView = (TextView)titleBar.findViewById(R.id.back_title);
		txtView.setText(title);
		Button back_btn = (Button)titleBar.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		list_btn = (Button)titleBar.findViewById(R.id.list_btn);
		list_btn.setOnClickListener(this);
		
		mUserData = getSharedPreferences(
				"daijia_client_data",
				MODE_PRIVATE);
		// The stored city and radius fall back to the built-in city and 3000 when nothing is
		// saved.
		searchCity = mUserData.getString("last_city", "广州");
		radius = mUserData.getInt("radius", 3000);
		
		// Both init calls must run before the mode switch and searchMethod below, which use
		// poi_listview, mMapView and mSearch.
		initView();
		initMapView();
		
		if("1".equals(listOrMap) ){
			poiFlag=false;
			list_btn.setText("地图");
			poi_listview.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.INVISIBLE);	
		}else{
			poiFlag=true;
			list_btn.setText("列表");
			poi_listview.setVisibility(View.INVISIBLE);
			mMapView.setVisibility(View.VISIBLE);	
		}
		
		// A non-empty content extra starts a nearby search at once; its result comes back in
		// onGetPoiResult.
		if(!StringUtils.isEmpty(content))
			searchMethod(content);
	}
	
	/**
	 * Runs on the main thread after a POI result. It adds a my-location overlay at the
	 * application's last stored coordinates and moves the map there. Because it runs after the POI
	 * overlay is added, both overlays stay on the map.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			Double dLat = app.getLastLat();
			Double dLng = app.getLastLng();
			myLocationOverlay = new MyLocationOverlay(mMapView);
			locData = new LocationData();
			locData.latitude = dLat;
			locData.longitude = dLng;	    			
			myLocationOverlay.setData(locData);
			
			if(mMapView.getOverlays()!=null){
				mMapView.getOverlays().add(myLocationOverlay);

				mMapView.refresh();
				// GeoPoint takes microdegrees: a latitude of 23.13 becomes 23130000, and the int
				// cast truncates rather than rounds.
				mMapView.getController().animateTo(new GeoPoint(
		   			 (int)(locData.latitude * 1e6),
		   			 (int)(locData.longitude * 1e6)));			
			}				
		}
	};
	/**
	 * Searches for the keyword within radius of the application's last stored position, converted
	 * to microdegrees the same way as in the handler.
	 */
	private void searchMethod(String content) {
		
		ToastUtil.showLong(this, "数据请求中.....");
		Double dLat = app.getLastLat();
		Double dLng = app.getLastLng();
		GeoPoint geoPoint = new GeoPoint((int)(dLat * 1e6),(int)(dLng*1e6));
		mSearch.poiSearchNearBy(content, geoPoint, radius);
	}
	private void initView(){
		poi_listview = (ListView)findViewById(R.id.poi_listview);
		Button search = (Button)findViewById(R.id.search);
		Button btnRoute = (Button)findViewById(R.id.btn_route);
		 btnSearch = (Button)findViewById(R.id.btn_search);
		 editText = (EditText)findViewById(R.id.edit_poi);
		 
		 title_poi1 = (LinearLayout)findViewById(R.id.title_poi1);
		search.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnRoute.setOnClickListener(this);
		
		mBtnPre = (Button)findViewById(R.id.pre);
		mBtnNext = (Button)findViewById(R.id.next);
		
		mBtnPre.setVisibility(View.INVISIBLE);
		mBtnNext.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 初始化地图
	 */
	private void initMapView(){
		mMapView = (MapView)findViewById(R.id.mapView_poi);

		mMapView.getController().setZoom(15);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setTraffic(false);
		mSearch = new MKSearch();
		// This single listener gets the results of every search this activity starts, as callbacks
		// after each request returns.
		mSearch.init(app.mBMapManager, new MKSearchListener() {
			
			@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult resWalking, int error) {
     
			// Only the first route of the first plan is drawn. Clearing the overlays also removes
			// the POI markers and the location overlay, so only a new POI result brings them back.
			if(error == 0&&resWalking!=null){
				
				routeOverlay = new RouteOverlay(PoiSearchLifeActivity.this, mMapView);

				routeOverlay.setData(resWalking.getPlan(0).getRoute(0));
				//清除其他图层
				mMapView.getOverlays().clear();

				//添加路线图层
            	mMapView.getOverlays().add(routeOverlay);

            	mMapView.refresh();

            	//执行routeOverlay中的zoomToSpan()方法
            	mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());

            	//移动到起点
            	mMapView.getController().animateTo(resWalking.getStart().pt);

                route =resWalking.getPlan(0).getRoute(0);
                nodeIndex = -1;

			}else{
				ToastUtil.showShort(PoiSearchLifeActivity.this, getResources().getString(R.string.search_fail));
			}
        }
			
			@Override
		public void onGetTransitRouteResult(MKTransitRouteResult resTransit, int error) {
				
				if(error == 0 &&resTransit!=null){
					transitOverlay = new TransitOverlay(PoiSearchLifeActivity.this, mMapView);

	            	// Transit draws the whole first plan rather than one route, and it leaves the
	            	// route field unchanged.
	            	transitOverlay.setData(resTransit.getPlan(0));

	            	//清除其他图层
	            	mMapView.getOverlays().clear();
	            	//添加路线图层
	            	mMapView.getOverlays().add(transitOverlay);
	            	
	            	mMapView.refresh();

	            	//执行transitOverlay中的zoomToSpan()方法
	            	mMapView.getController().zoomToSpan(transitOverlay.getLatSpanE6(), transitOverlay.getLonSpanE6());

	            	//移动到起点
	            	mMapView.getController().animateTo(resTransit.getStart().pt);
	            	
	            	nodeIndex = 0;
				}else{
					ToastUtil.showShort(PoiSearchLifeActivity.this, getResources().getString(R.string.search_fail));
				}
			}
			
			@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				
				
			}
			
			@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult resDriving, int error) {
			 
				
				// Same steps as the walking case: the first route of the first plan replaces every
				// overlay, and the map zooms to it and moves to the start.
				if(error == 0&&resDriving!=null){
					routeOverlay = new RouteOverlay(PoiSearchLifeActivity.this, mMapView);
					routeOverlay.setData(resDriving.getPlan(0).getRoute(0));

            	//清除其他图层
            	mMapView.getOverlays().clear();
            	//添加路线图层
            	mMapView.getOverlays().add(routeOverlay);

            	mMapView.refresh();

            	//执行routeOverlay中的zoomToSpan()方法
            	mMapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());

            	mMapView.getController().animateTo(resDriving.getStart().pt);

                route =resDriving.getPlan(0).getRoute(0);
                nodeIndex = -1;
            }else{
            	
            	ToastUtil.showShort(PoiSearchLifeActivity.this, getResources().getString(R.string.search_fail));
            }
			}
			
			
			@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
				
				
			}
			
			@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
				//地址检索结果
			if(error==0&&res!=null){
					// mRes is kept even when the result has no POIs; in that case the map, the
					// list and the shared lists stay as they were.
					mRes=res;
				}else{
					ToastUtil.showShort(PoiSearchLifeActivity.this, getResources().getString(R.string.search_fail));
					return ;
				}
				if(res!=null){
					if(res.getCurrentNumPois()>0){
						//将地点以及地点信息覆盖到地图上
						overlayList = new ArrayList<OverlayItem>();
						poiInfoList = new ArrayList<PoiInfo>();
						markerPoiIndex = new ArrayList<Integer>();
						
						Drawable mark = getResources().getDrawable(R.drawable.poi_mark);
						OverlayTest itemOverlay = new OverlayTest(mark, mMapView);
						
						//创建OverlayItem用来放置需要放置的item
						GeoPoint point;
						OverlayItem overlayItem;
						for(MKPoiInfo info:res.getAllPoi()){
							
							point = info.pt;
							// A POI without a point gets no map marker but is still added to the
							// list; markerPoiIndex maps each marker to its place in the list.
							if(point!=null){
								
								overlayItem = new OverlayItem(point,"item","item");
								overlayList.add(overlayItem);
								markerPoiIndex.add(poiInfoList.size());
							}
							PoiInfo pi = new PoiInfo();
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
						
						// If no POI was collected, list_btn is hidden so the empty list cannot be
						// opened.
						if(poiInfoList != null && poiInfoList.size()>0){
							list_btn.setVisibility(View.VISIBLE);
							poiListInfoAdapter = new PoiListInfoAdapter(PoiSearchLifeActivity.this, poiInfoList);
							poi_listview.setAdapter(poiListInfoAdapter);
							poi_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									// The adapter is built from poiInfoList, so a row position is
									// also its index in that list.
									PoiInfo poiInfo = poiInfoList.get(position);
									PoiDetailsTellActivity.actionFilterDataLaunch(PoiSearchLifeActivity.this, poiInfo);
								}
							});
						}else{
							list_btn.setVisibility(View.GONE);
						}
						
						//现在所有的overlay覆盖物都在这里
						itemOverlay.addItem(overlayList);
						//设置点击覆盖的类
						itemOverlay.setOverlayTapCallback(PoiSearchLifeActivity.this);
						//将这些覆盖物添加到MapView上面
						if(mMapView.getOverlays()!=null){
							// Clearing removes any earlier route or POI overlay, so only this
							// result's markers stay, plus the location overlay the handler adds
							// next.
							mMapView.getOverlays().clear();
							mMapView.getOverlays().add(itemOverlay);
						}
						//更新地图
						handler.sendEmptyMessage(0);
						return ;
					}
				}
			}
			
			@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
				Log.i(TAG, "获取place详细页面："+error);
			}
			
			@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				
				
			}
			
			@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
				
				
			}
		});
	}
	
	
	/**
	 * 可用于驾车   公交  步行路线显示
	 */
	public void  getRoute(int type, String cityName, String stName, String enName){
		MKPlanNode stNode = new MKPlanNode();
		stNode.name=stName;
       
		MKPlanNode enNode = new MKPlanNode();
		enNode.name = enName;
		// Type 0 is driving, 1 transit and 2 walking; any other value starts no search, so no
		// callback follows. The same city is used for both ends.
		if(type == 0){
			mSearch.drivingSearch(cityName, stNode, cityName, enNode);
		}else if(type==1){
			 mSearch.transitSearch(cityName, stNode, enNode);
		}else if(type==2){
			mSearch.walkingSearch(cityName, stNode, cityName, enNode);
		}
	}
	
	public void detailSearch(){
		mSearch.poiDetailSearch("uid");
	}

	@Override
	protected void onPause()
	{
		// The MapView is paused and resumed along with the activity, as the map SDK requires.
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy(){
		// The location client is stopped only if one exists, and the map view is destroyed before
		// the activity.
		if (mLocClient != null){
			mLocClient.stop();
		}

        mMapView.destroy();
        super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			case R.id.back_btn:
				finish();
				break;
			case R.id.search:
				// Searches by keyword across searchCity; empty text only shows a hint toast.
				String txt = editText.getText().toString();
				if(!StringUtils.isEmpty(txt)){
					mSearch.poiSearchInCity(searchCity, txt);
				}else{
					ToastUtil.showShort(this, getResources().getString(R.string.hit_search));
				}
				
				break;
			case R.id.btn_search:
				if(searchShowOrHide){
					title_poi1.setVisibility(View.VISIBLE);
					searchShowOrHide=false;
				}else{
					title_poi1.setVisibility(View.GONE);
					searchShowOrHide=true;
				}
				
				break;
			case R.id.btn_route:
				//路径规划跳转
				Intent intent = new Intent();
				intent.setClass(this, PoiRouteActivity.class);
				// The result of this request comes back in the REQUEST_ROUTE case of
				// onActivityResult.
				startActivityForResult(intent, REQUEST_ROUTE);
				break;
			case R.id.list_btn:
				// poiFlag true means the map is shown. The button label names the view a click
				// switches to: "列表" (list) while the map shows, "地图" (map) while the list shows.
				if(poiFlag){
					poiFlag=false;
					list_btn.setText("地图");
					poi_listview.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.INVISIBLE);	
				}else{
					poiFlag=true;
					list_btn.setText("列表");
					poi_listview.setVisibility(View.INVISIBLE);
					mMapView.setVisibility(View.VISIBLE);	
				}
				break;
		}
		
		
	}

	@Override
	public boolean onOverlayTaped(int index) {
		// index counts markers, not POIs. Example: POIs A (with a point), B (none) and C (with a
		// point) give markerPoiIndex [0, 2], so tapping marker 1 opens poiInfoList[2], which is C.
		PoiInfo poiInfo = poiInfoList.get(markerPoiIndex.get(index));
		PoiDetailsTellActivity.actionFilterDataLaunch(this, poiInfo);
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		switch (requestCode) {
	
			case REQUEST_POI_DETAILS:
				if(resultCode == RESULT_OK){
					// placeDetail defaults to true, so a result without that extra starts a detail
					// search with its uid.
					boolean placeDetail = data.getBooleanExtra("placeDetail", true);
					if(placeDetail){			
						String	uid = data.getStringExtra("uid");
						mSearch.poiDetailSearch(uid);				
					}else{
						// Switches to the map first, so the route drawn by the coming callback is
						// visible.
						poiFlag=true;
						list_btn.setText("列表");
						poi_listview.setVisibility(View.INVISIBLE);
						mMapView.setVisibility(View.VISIBLE);
						// A missing type extra gives 0, which asks for a driving route.
						int type = data.getIntExtra("type", 0);
						startPlace = data.getStringExtra("startPlace");
						// When a place equals the fixed label, it is replaced by the stored
						// last_addr value; if nothing is stored, the label stays as it is.
						if("我的位置".equals(startPlace)){
							startPlace = mUserData.getString("last_addr", startPlace);
						}
						// routeWord runs after the substitution, so it also sees stored addresses.
						startPlace = MapRouteUtil.routeWord(startPlace);
						endPlace = data.getStringExtra("endPlace");
						if("我的位置".equals(endPlace)){
							endPlace = mUserData.getString("last_addr", endPlace);
						}
						endPlace = MapRouteUtil.routeWord(endPlace);
						getRoute(type,searchCity,startPlace,endPlace);
					}

				}
			break;
		case REQUEST_ROUTE:
			if(resultCode == RESULT_OK){
				int type = data.getIntExtra("type", 0);
				startPlace = data.getStringExtra("startPlace");
				if("我的位置".equals(startPlace)){
					startPlace = mUserData.getString("last_addr", startPlace);
				}
				startPlace = MapRouteUtil.routeWord(startPlace);
				endPlace = data.getStringExtra("endPlace");
				if("我的位置".equals(endPlace)){
					endPlace = mUserData.getString("last_addr", endPlace);
				}
				endPlace = MapRouteUtil.routeWord(endPlace);
				getRoute(type,searchCity,startPlace,endPlace);
				
				// After the route is requested, list mode switches back to the map so the route
				// overlay can be seen.
				if(!poiFlag){
					list_btn.setText("列表");
					poi_listview.setVisibility(View.INVISIBLE);
					mMapView.setVisibility(View.VISIBLE);	
					poiFlag=true;
				}
			}
		break;
	}
	}
}
