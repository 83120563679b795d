/*
 * Shows a screen with a title taken from the launching intent's "title" extra, above a bar of five
 * image tabs in which the second starts selected. Each tab tap goes through onClick. The first tab
 * closes this screen. The third opens WebViewActivity with a URL and a title. The fourth opens
 * CDriverActivity and the fifth opens MoreActivity, each with a title string. The second tab has
 * no case, so tapping it does nothing.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralaza.dajia.client.R;

public class TakeAwayActivity extends Activity implements View.OnClickListener {
	private ImageView tab_image1;
	private ImageView tab_image2;
	private ImageView tab_image3;
	private ImageView tab_image4;
	private ImageView tab_image5;
	private String title;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_away_activity);
		this.title = getIntent().getStringExtra("title");
		mTitle=(TextView) findViewById(R.id.title);
		mTitle.setText(this.title);
		initView();
	}

	private void initView() {
		tab_image1 = (ImageView) this.findViewById(R.id.tab_image1);
		tab_image2 = (ImageView) this.findViewById(R.id.tab_image2);
		tab_image3 = (ImageView) this.findViewById(R.id.tab_image3);
		tab_image4 = (ImageView) this.findViewById(R.id.tab_image4);
		tab_image5 = (ImageView) this.findViewById(R.id.tab_image5);
		// Only the second tab is marked selected, and no click handler changes the selection
		// afterwards.
		tab_image2.setSelected(true);

		tab_image1.setOnClickListener(this);
		tab_image2.setOnClickListener(this);
		tab_image3.setOnClickListener(this);
		tab_image4.setOnClickListener(this);
		tab_image5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A fresh intent is built on every click, even for the first tab, which finishes without
		// using it.
		Intent intent = new Intent();
		// tab_image2 has no case and falls through silently; the first tab goes back by finishing
		// rather than starting another activity.
		switch (id) {
		case R.id.tab_image1:
			finish();
			break;
		case R.id.tab_image4:
			intent.setClass(TakeAwayActivity.this, CDriverActivity.class);
			intent.putExtra("title",
					TakeAwayActivity.this.getString(R.string.tab_driver));
			startActivity(intent);
			break;
		case R.id.tab_image3:
			intent.setClass(TakeAwayActivity.this, WebViewActivity.class);
			intent.putExtra("url", TakeAwayActivity.this.getString(R.string.url_jpyd));
			intent.putExtra("title",
					TakeAwayActivity.this.getString(R.string.tab_pre_ticket));
			startActivity(intent);
			break;
		case R.id.tab_image5:
			intent.setClass(TakeAwayActivity.this, MoreActivity.class);
			intent.putExtra("title",
					TakeAwayActivity.this.getString(R.string.tab_more));
			startActivity(intent);
			break;
		}
	}
}
