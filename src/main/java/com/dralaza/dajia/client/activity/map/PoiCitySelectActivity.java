/*
 * Shows the cities of one province and returns the tapped one. The province's position in the
 * city_item typed array comes as extra "id" (default 0) and selects a string-array resource. Its
 * entries fill the list and also back the cities field, so a tapped position maps straight to the
 * name returned as "cityName" with RESULT_OK. The title shows the "province" extra and the back
 * button only finishes.
 */
package com.dralaza.dajia.client.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralaza.dajia.client.R;

/**
 * 城市列表：extra "id" 为省份在 province_item 中的位置，选中的城市以 cityName 返回。
 */
public class PoiCitySelectActivity extends Activity implements View.OnClickListener {
	/**
	 * Same array the adapter displays, so list positions index it directly.
	 */
	private String[] cities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_province_activity);
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		TextView txtTitle = (TextView) findViewById(R.id.back_title);
		txtTitle.setText(getIntent().getStringExtra("province"));

		// city_item 按省份顺序引用各省的城市数组
		TypedArray provinces = getResources().obtainTypedArray(R.array.city_item);
		// Example: id 2 reads the third array referenced by city_item; an index with no resource
		// there yields the default 0, which is not a valid resource id for getStringArray.
		cities = getResources().getStringArray(
				provinces.getResourceId(getIntent().getIntExtra("id", 0), 0));
		// The TypedArray has to be recycled after use; the city names have already been read into
		// cities.
		provinces.recycle();
		ListView cityList = (ListView) findViewById(R.id.poi_province_list);
		cityList.setAdapter(new ArrayAdapter<String>(this, R.layout.poi_provice_city_item, cities));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("cityName", cities[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}
}
