/*
 * Lets the user pick a city from the server's area list and returns the choice to the caller.
 * sendRequest fetches getArea.do. The parse step builds parallel name and id lists and replaces
 * names and ids with them. The success callback then posts to mHandler, which binds the names to a
 * single-choice list and pre-checks the entry equal to the "address" extra. Tapping a row returns
 * that row's name as "openaddress" and its id as "cityId" with RESULT_OK.
 */
package com.dralaza.dajia.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralaza.dajia.client.BaseActivity;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.app.DConfig;
import com.dralaza.dajia.client.net.AsyncHttpGet;
import com.dralaza.dajia.client.net.DefaultThreadPool;
import com.dralaza.dajia.client.net.ParseHandler;
import com.dralaza.dajia.client.net.RequestParameter;
import com.dralaza.dajia.client.net.RequestResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表：标出当前城市（extra "address"），选中后返回 openaddress 和 cityId。
 */
public class CityListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "CityListActivity";
	private ListView cityList;
	/**
	 * names and ids are parallel: index i of one belongs with index i of the other, which
	 * onItemClick relies on.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> ids = new ArrayList<String>();

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			cityList.setAdapter(new ArrayAdapter<String>(CityListActivity.this,
					android.R.layout.simple_list_item_single_choice, names));
			// indexOf compares with equals, so only an exact name match is checked; a missing
			// extra or an unknown name gives -1 and no row is checked.
			int current = names.indexOf(getIntent().getStringExtra("address"));
			if (current >= 0) {
				cityList.setItemChecked(current, true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_city_list);
		((TextView) findViewById(R.id.back_title)).setText("选择城市");
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cityList = (ListView) findViewById(R.id.city_list);
		// Single-choice mode is what lets setItemChecked show the current city as selected.
		cityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cityList.setOnItemClickListener(this);
		sendRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// position indexes both lists, so they have to be replaced together, as the parse step
		// does.
		data.putExtra("openaddress", names.get(position));
		data.putExtra("cityId", ids.get(position));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 获取地区列表
	 */
	private void sendRequest() {
		// The parameter list is empty, so AsyncHttpGet requests the bare getArea.do address with
		// no query string.
		AsyncHttpGet httpGet = new AsyncHttpGet(new ParseHandler() {
			@Override
			public Object handle(String result) {
				List<String> cityNames = new ArrayList<String>();
				List<String> cityIds = new ArrayList<String>();
				try {
					JSONObject json = new JSONObject(result);
					if (json.optInt("status", -1) == 0) {
						JSONArray content = json.getJSONArray("content");
						for (int k = 0; k < content.length(); k++) {
							cityNames.add(content.getJSONObject(k).getString("name"));
							cityIds.add(content.getJSONObject(k).getString("id"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Both lists are replaced in the parse step, before onSuccess posts to mHandler,
				// so the adapter is built from the new names.
				names = cityNames;
				ids = cityIds;
				return cityNames;
			}
		}, DConfig.getUrl("getArea.do"), new ArrayList<RequestParameter>(), new RequestResultCallback() {
			@Override
			public void onSuccess(Object result) {
				// The result object is not used; mHandler reads names directly.
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onFail(Exception e) {
				Log.i(TAG, "Get 请求返回失败: " + e.getMessage());
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
		requestList.add(httpGet);
	}
}
