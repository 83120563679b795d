/*
 * Shows the driving-service price rules for one city. For type 2, the default when the extra is
 * absent, onCreate inflates the price layout, binds its views, starts a request for the area's
 * pricing and attaches an adapter; any other type only inflates a static layout.
 * DefaultParseHandler turns the JSON reply into six table rows plus a map of note values. The
 * callback posts STATUS to mHandler, which switches between the price layout and the error layout.
 * Tapping the city name opens CityListActivity, and its result replaces the city and repeats the
 * request.
 */
package com.dralaza.dajia.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralaza.dajia.client.BaseActivity;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.app.DConfig;
import com.dralaza.dajia.client.exception.RequestException;
import com.dralaza.dajia.client.net.AsyncHttpGet;
import com.dralaza.dajia.client.net.DefaultThreadPool;
import com.dralaza.dajia.client.net.ParseHandler;
import com.dralaza.dajia.client.net.RequestParameter;
import com.dralaza.dajia.client.net.RequestResultCallback;
import com.dralaza.dajia.client.util.StringUtils;
import com.dralaza.dajia.client.viewcomponent.PriceListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格说明界面
 */
public class CPriceActivity extends BaseActivity implements View.OnClickListener {
	/** Debug标签 */
	private final static String TAG = "CPriceActivity";
	/** 本地城市 */
	private String localCity = "广州市";
	/** 本地城市ID */
	private String cityId = "491bd1c6-78e1-440c-a74e-a5f8fe551a44";
	/** 价格表头 */
	private TextView tv_price_title;
	/** 价格注释内容display */
	private TextView priceNote;
	/** 城市名称 */
	private TextView tv_location;
	/** 选择地区列表 */
	private ListView priceList;
	/** 列表数据列表 */
	private List<Map<String, Object>> list;
	/**
	 * Values for the note under the table (startMileage, unitprice, waitTime, waitprice). It is
	 * null until the first non-empty response and is rebuilt on each one after that.
	 */
	private Map<String, String> mapBottomS;
	/** 选择地区成功总布局 */
	private LinearLayout lyprice;
	/** 选择地区失败总布局 */
	private LinearLayout lyerror;
	/** 网络错误总布局 */
	private LinearLayout lynetwork;
	/** 点击重新连接按钮 */
	private Button btnreconnection;
	/**
	 * Created once in onCreate around the first list; later responses reach it only through
	 * setList.
	 */
	private PriceListAdapter priceAdapter;
	/**
	 * The value 2 selects the driving-service layout and request; it is also sent to the server as
	 * the type parameter.
	 */
	private int type;
	/**
	 * A format pattern that takes one argument, the city name.
	 */
	private String pricetitleString;
	/** 请求结果状态 */
	private static final int STATUS = 0;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views; the network callback only posts to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATUS:
				// Rows are shown only when a city name exists and the parser produced rows; a null
				// city from the picker, a non-zero status or empty content all lead to the error
				// layout, with the city label still set.
				if ((localCity != null) && (list != null) && (list.size() > 0)) {
					lyprice.setVisibility(View.VISIBLE);
					lyerror.setVisibility(View.GONE);
					String startMileage = mapBottomS.get("startMileage");
					String unitprice = mapBottomS.get("unitprice");
					String waitTime = mapBottomS.get("waitTime");
					String waitprice = mapBottomS.get("waitprice");
					// Example: startMileage "10", unitprice "20", waitTime "30", waitprice "20"
					// make rule 2 charge 20 for every further 10 km, counting a partial 10 km as
					// whole, and rule 3 charge 20 for each full 30 minutes of waiting;
					// startMileage serves as both the included distance and the step size.
					String priceNoteStr = "1、不同时间段的代驾起步费用以实际出发出发时间为准。\n2、代驾距离超过" + startMileage
							+ "公里后，每" + startMileage + "公里加收" + unitprice
							+ "元，不足" + startMileage + "公里按" + startMileage
							+ "公里计算。\n3、等候时间每满" + waitTime + "分钟收费"
							+ waitprice + "元，不满" + waitTime + "分钟不收费。";
					if (type == 2) {
						priceNote.setText(priceNoteStr);
					} else {
						priceNote
								.setText(getString(R.string.price_note_3));
					}
					tv_location.setText(localCity);
					tv_price_title.setText(String.format(pricetitleString, localCity));
					// The parser replaces the list field with a new object, so the adapter must
					// receive it before notifyDataSetChanged or it keeps drawing the list from
					// onCreate.
					priceAdapter.setList(list);
					priceAdapter.notifyDataSetChanged();
				} else {
					tv_location.setText(localCity);
					lyprice.setVisibility(View.GONE);
					lyerror.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before init, which also branches on type to choose the title pattern.
		type = getIntent().getIntExtra("type", 2);
		if (type == 2) {
			// 加载代驾按钮布局
			setContentView(R.layout.d_price_activity);
			init();
			// The list exists before the request starts so the adapter never holds null.
			// priceAdapter is assigned after sendRequest, which is still in time because STATUS
			// cannot be handled on the main thread until onCreate returns.
			list = new ArrayList<Map<String,Object>>();
			sendRequest();
			
			priceAdapter = new PriceListAdapter(list, this);
			priceList.setAdapter(priceAdapter);
		} else {
			// 加载约泊按钮布局
			setContentView(R.layout.d_price_by_activity);
		}
	}
	
	/**
	 * Must run after setContentView, because every lookup targets views of the price layout.
	 */
	private void init() {
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_location.setOnClickListener(this);
		// 网络连接错误提示
		lynetwork = (LinearLayout) findViewById(R.id.ly_error_network);
		tv_price_title = (TextView) findViewById(R.id.price_title);
		if (type == 2) {
			// 加载代驾按钮布局
			pricetitleString = getResources().getString(R.string.title);
		} else {
			pricetitleString = getResources().getString(R.string.title_3);
		}
		// 重新连接
		btnreconnection = (Button) findViewById(R.id.btn_reconnection);
		btnreconnection.setOnClickListener(this);
		// 选择地区失败
		lyerror = (LinearLayout) findViewById(R.id.ly_price_error);
		// 访问地区请求成功页面
		lyprice = (LinearLayout) findViewById(R.id.ly_price);
		priceList = (ListView) findViewById(R.id.price_listview);
		priceNote = (TextView) findViewById(R.id.price_note);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		// Passes the current label so the picker can show it; request code 0 is the one
		// onActivityResult handles.
		case R.id.tv_location:
			intent.setClass(CPriceActivity.this, CityListActivity.class);
			intent.putExtra("address", tv_location.getText().toString());
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0: // 城市列表
			// A cancelled pick keeps the current city and prices. On OK both extras replace the
			// city; if "openaddress" is missing, localCity becomes null and the next STATUS shows
			// the error layout.
			if (resultCode == RESULT_OK) {
				localCity = data.getStringExtra("openaddress");
				cityId = data.getStringExtra("cityId");
				sendRequest();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 网络请求：获取地区信息
	 */
	private void sendRequest() {
		// Builds a GET to getAreaInfo.do with areaId and type, runs it on the shared thread pool
		// and adds it to the inherited requestList.
		String url = DConfig.getUrl("getAreaInfo.do");
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		// 地区ID
		parameterList.add(new RequestParameter("areaId", cityId));
		// type:2 代驾 3 约泊
		parameterList.add(new RequestParameter("type", String.valueOf(type)));
		AsyncHttpGet httpGet = new AsyncHttpGet(new DefaultParseHandler(), url,
				parameterList, new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
						// The result is the list DefaultParseHandler returned; the view update is
						// left to mHandler rather than done here.
						list = (List<Map<String, Object>>) result;
						mHandler.sendEmptyMessage(STATUS);
					}

					@Override
					public void onFail(Exception e) {
						Log.i(TAG, "Get 请求返回失败JSON值: "
								+ ((RequestException) e).getMessage());
					}
				});
		DefaultThreadPool.getInstance().execute(httpGet);
		requestList.add(httpGet);
	}

	/**
	 * Parses the getAreaInfo.do reply into the list and mapBottomS fields and returns the list,
	 * which becomes the callback's result.
	 */
	class DefaultParseHandler implements ParseHandler {

		@Override
		public Object handle(String result) {
			Log.i(TAG, "Get 请求返回成功JSON值: " + result.toString());
			if (!StringUtils.isEmpty(result)) {
				try {
					// Both fields are reset on every non-empty response, so rows from an earlier
					// city never remain. A non-zero status, empty content or a JSONException
					// leaves the list empty. If result is empty, nothing is reset and the previous
					// list is returned.
					mapBottomS = new HashMap<String, String>();
					list = new ArrayList<Map<String, Object>>();
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					if (status == 0) {
						String contentStr = jsonObject.optString("content");
						// Content is tested as a string for presence and non-emptiness, then read
						// again as a JSON object.
						if (!StringUtils.isEmpty(contentStr)) {
							JSONObject content = jsonObject
									.optJSONObject("content");
							// 代驾时间段
							String daijia1 = "00:00—06:59";
							String daijia2 = "07:00—20:59";
							String daijia3 = "21:00—21:59";
							String daijia4 = "22:00—22:59";
							String daijia5 = "23:00—23:59";
							String t1 = content.optString("price00To07");
							String t2 = content.optString("price07To21");
							String t3 = content.optString("price21To22");
							String t4 = content.optString("price22To23");
							String t5 = content.optString("price23To24");
							// 价格
							String[] price = { 
									"起步价("
											+ content.optString("startMileage")
											+ "公里以内)", t2, t3, t4, t5, t1 };
							// 价格属性
							String[] time = { "时间段", daijia2, daijia3, daijia4,
									daijia5, daijia1 };
							// 绑定数据与布局
							for (int i = 0; i < time.length; i++) {
								// Each row is a map with the keys price and time, which is the row
								// shape handed to PriceListAdapter.
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("price", price[i]);
								map.put("time", time[i]);
								list.add(map);
							}
							// These four values fill the price note that mHandler builds for type
							// 2.
							mapBottomS.put("startMileage",content.optString("startMileage"));
							mapBottomS.put("unitprice",	content.optString("unitprice"));
							mapBottomS.put("waitTime", content.optString("waitTime"));
							mapBottomS.put("waitprice", content.optString("waitprice"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return list;
		}

	}
}
