/*
 * Shows a short menu built from fixed entries and acts on taps by each entry's id: id 3 opens the
 * dialer with the hotline number, id 4 opens the agreement page in WebViewActivity, id 1 starts
 * CLoginActivity for a result, and id 2 opens CMyDriverActivity when logged in or shows a prompt
 * otherwise. A boolean "login" flag in the "daijia_client_data" preferences decides whether the
 * log-off button is visible. Pressing log-off clears that flag and rebuilds the list, and a
 * successful login result rebuilds it the same way. initView must run before initListData, because
 * initListData sets the visibility of btn_logoff.
 */
package com.dralaza.dajia.client.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dralaza.dajia.client.BaseActivity;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.entity.MoreEntity;
import com.dralaza.dajia.client.viewcomponent.MoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多
 */
public class CMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private SharedPreferences mUserData;
	ListView moreListView;
	MoreAdapter moreAdapter;
	List<MoreEntity> list;
	private boolean loginFlag;
	private Button btn_logoff;
	public static final int REQUEST_LOGIN = 0;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_more_activity);
		// With no "type" extra this is 2, which adds the agreement row; the value is also passed
		// on to CMyDriverActivity.
		type = getIntent().getIntExtra("type", 2);
		mUserData = getSharedPreferences("daijia_client_data", MODE_PRIVATE);
		initView();
		initListData();

		// The adapter is created only after initListData has filled list, so it starts with the
		// hotline row and, for type 2, the agreement row.
		moreAdapter = new MoreAdapter(this, list);
		moreListView.setAdapter(moreAdapter);
	}

	private void initListData() {

		loginFlag = mUserData.getBoolean("login", false);
		// A new list object is made on every call, so each caller that rebuilds must hand it to
		// the adapter with setList before notifying, as the log-off button and onActivityResult
		// do.
		list = new ArrayList<MoreEntity>();

		if (loginFlag) {
			btn_logoff.setVisibility(View.VISIBLE);
		} else {
			btn_logoff.setVisibility(View.GONE);
		}

		MoreEntity hotline = new MoreEntity();
		hotline.setId(3);
		hotline.setName("热线电话");
		hotline.setContent(getString(R.string.hot_number));
		list.add(hotline);

		if (type == 2) {
			MoreEntity agreement = new MoreEntity();
			agreement.setId(4);
			agreement.setName("委托代驾协议");
			list.add(agreement);
		}
	}

	private void initView() {
		moreListView = (ListView) findViewById(R.id.c_more_listview);
		moreListView.setOnItemClickListener(this);
		btn_logoff = (Button) findViewById(R.id.btn_logoff);
		btn_logoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 退出
				SharedPreferences.Editor edit = mUserData.edit();
				edit.putBoolean("login", false);
				// commit writes the flag synchronously, so the rebuild that follows already reads
				// false and hides the button.
				edit.commit();
				initListData();
				moreAdapter.setList(list);
				moreAdapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Dispatch uses the entity id, not the row position; with type 2 the rows are hotline (3)
		// then agreement (4).
		int entryId = list.get(position).getId();
		if (entryId == 1) {
			Intent it = new Intent(this, CLoginActivity.class);
			startActivityForResult(it, REQUEST_LOGIN);
		}
		if (entryId == 2) {
			loginFlag = mUserData
					.getBoolean("login", false);
			if (loginFlag) {
				Intent it = new Intent(this, CMyDriverActivity.class);
				it.putExtra("type", type);
				startActivity(it);
			} else {
				// The OK button's listener does nothing beyond the dialog's default dismissal; the
				// user is only told to log in.
				Dialog dialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("你还未登录，请先登录！")
						.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				dialog.show();
			}
		}

		if (entryId == 3) {
			// Dashes are removed, e.g. "400-800-1000" becomes "4008001000".
			String hot_number = getString(R.string.hot_number).replaceAll("-",
					"");
			Uri uri = Uri.parse("tel:" + hot_number);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		}
		if (entryId == 4) {
			// 委托代驾协议
			Intent it = new Intent();
			it.setClass(this, WebViewActivity.class);
			it.putExtra("url", getResources()
					.getString(R.string.url_Local_html));
			it.putExtra("title", getString(R.string.more_tcp));
			it.putExtra("contentOrurl", 2);
			startActivity(it);
		}
	}

	/**
	 * REQUEST_LOGIN is request code 0, used when starting CLoginActivity. Only an OK result
	 * rebuilds the list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_LOGIN:// 登录
			if (resultCode == RESULT_OK) {
				initListData();
				moreAdapter.setList(list);
				moreAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The flag is read again each time the screen resumes, so a login state changed on another
	 * screen updates the button's visibility here.
	 */
	protected void onResume() {
		super.onResume();
		loginFlag = mUserData.getBoolean("login", false);
		if (loginFlag) {
			btn_logoff.setVisibility(View.VISIBLE);
		} else {
			btn_logoff.setVisibility(View.GONE);
		}
	}
}
