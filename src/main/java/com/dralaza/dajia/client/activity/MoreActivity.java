/*
 * Shows a "more" screen with three setting rows and a five-icon bottom tab bar, all routed through
 * one onClick switch on the view id. initView must run after setContentView, because it looks its
 * views up in more_activity and marks the fifth tab as selected. The rows show a toast, open the
 * dialer or open WebViewActivity on a local page. The tabs finish this screen or start
 * CDriverActivity or WebViewActivity, with a URL and title taken from string resources.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.util.ToastUtil;

public class MoreActivity extends Activity implements View.OnClickListener {
	/**
	 * These are kept as fields but are only touched in initView, to attach the listener and flag
	 * the fifth tab.
	 */
	private ImageView tab_image1;
	private ImageView tab_image2;
	private ImageView tab_image3;
	private ImageView tab_image4;
	private ImageView tab_image5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(this.getString(R.string.tab_more));

		RelativeLayout m_version = (RelativeLayout) this.findViewById(R.id.m_version);
		RelativeLayout m_hot_phone = (RelativeLayout) this.findViewById(R.id.m_hot_phone);
		RelativeLayout m_tcp = (RelativeLayout) this.findViewById(R.id.m_tcp);

		m_version.setOnClickListener(this);
		m_hot_phone.setOnClickListener(this);
		m_tcp.setOnClickListener(this);

		tab_image1 = (ImageView) this.findViewById(R.id.tab_image1);
		tab_image2 = (ImageView) this.findViewById(R.id.tab_image2);
		tab_image3 = (ImageView) this.findViewById(R.id.tab_image3);
		tab_image4 = (ImageView) this.findViewById(R.id.tab_image4);
		tab_image5 = (ImageView) this.findViewById(R.id.tab_image5);
		// Flags the fifth tab as selected, marking this screen as the active tab in the shared tab
		// bar.
		tab_image5.setSelected(true);

		tab_image1.setOnClickListener(this);
		tab_image2.setOnClickListener(this);
		tab_image3.setOnClickListener(this);
		tab_image4.setOnClickListener(this);
		tab_image5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// One Intent is built up front and reused by the branches; the dial branch replaces it
		// with an ACTION_DIAL intent instead.
		Intent intent = new Intent();
		switch (id) {
		case R.id.tab_image1:
			// The first tab goes back by finishing this activity rather than starting a new one.
			this.finish();
			break;
		case R.id.tab_image4:
			// CDriverActivity receives the "type" value 2; what that value selects is decided
			// there.
			intent.putExtra("type", 2);
			intent.setClass(MoreActivity.this, CDriverActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_image3:
			intent.setClass(MoreActivity.this, WebViewActivity.class);
			intent.putExtra("url", this.getString(R.string.url_jpyd));
			intent.putExtra("title", this.getString(R.string.tab_pre_ticket));
			startActivity(intent);
			break;
		case R.id.tab_image2:
			intent.setClass(MoreActivity.this, WebViewActivity.class);
			intent.putExtra("url", this.getString(R.string.url_sjcz));
			intent.putExtra("title", this.getString(R.string.tab_takeaway));
			startActivity(intent);
			break;
		case R.id.m_version:
			ToastUtil.showShort(MoreActivity.this, "已是最新版本！");
			break;
		case R.id.m_hot_phone:
			// Dashes are stripped, so a value like "12-34" becomes "1234" before the tel: URI is
			// built; ACTION_DIAL only opens the dialer prefilled and does not place the call.
			String hot_number = this.getString(R.string.hot_number).replaceAll("-", "");
			Uri uri = Uri.parse("tel:" + hot_number);
			intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.m_tcp:
			intent.setClass(MoreActivity.this, WebViewActivity.class);
			intent.putExtra("url", getResources().getString(R.string.url_Local_html));
			intent.putExtra("title", this.getString(R.string.more_tcp));
			// "contentOrurl" 2 goes with a url extra read from url_Local_html rather than from a
			// remote URL resource.
			intent.putExtra("contentOrurl", 2);
			startActivity(intent);
			break;
		}
	}
}
