/*
 * Lists provinces from R.array.province_item and opens the city list for the tapped one. When the
 * city screen finishes with RESULT_OK, its result intent is passed back unchanged as this screen's
 * result, and this screen then closes in every case.
 */
package com.dralaza.dajia.client.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralaza.dajia.client.R;

public class PoiProvinceSelectActivity extends Activity implements
		View.OnClickListener {
	private ArrayAdapter<CharSequence> province_adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_province_activity);

		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		TextView txtTitle = (TextView) findViewById(R.id.back_title);
		txtTitle.setText("省份列表");

		
		final ListView poi_province_list = (ListView) findViewById(R.id.poi_province_list);
		province_adapter = ArrayAdapter.createFromResource(PoiProvinceSelectActivity.this, R.array.province_item,
				R.layout.poi_provice_city_item);
		poi_province_list.setAdapter(province_adapter);
		poi_province_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An ArrayAdapter's item id is its position, so the id sent equals the tapped row.
				int position_id = (int) poi_province_list.getItemIdAtPosition(position);
				String province = String.valueOf(poi_province_list.getItemAtPosition(position));
				Intent intent = new Intent();
				intent.putExtra("id", position_id);
				intent.putExtra("province", province);
				intent.setClass(PoiProvinceSelectActivity.this,
						PoiCitySelectActivity.class);
				// Request code 1 is not checked when the result comes back.
				startActivityForResult(intent, 1);
			}
		});

	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			finish();
			break;
		
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// The caller's REQUEST_CITY branch reads cityName from this intent.
			setResult(RESULT_OK, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result, so backing out of the city list also closes this screen, and the
		// caller then gets the default RESULT_CANCELED.
		finish();
	}
}
