/*
 * Logs a customer in with a mobile number and password. onClick checks both fields and the
 * network, shows the wait popup, stores the number and calls sendRequest, which POSTs the
 * credentials and the stored position to login.do on the shared thread pool. LoginParseHandler
 * reads the reply: status 0 marks the user as logged in, returns RESULT_OK and finishes; any other
 * status or a parse error sets resultMessage and posts message 0 so that mHandler shows it.
 * Message 1, which closes the popup, is posted first on every reply and failure path.
 */
package com.dralaza.dajia.client.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dralaza.dajia.client.BaseActivity;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.app.DConfig;
import com.dralaza.dajia.client.exception.RequestException;
import com.dralaza.dajia.client.net.AsyncHttpGet;
import com.dralaza.dajia.client.net.AsyncHttpPost;
import com.dralaza.dajia.client.net.DefaultThreadPool;
import com.dralaza.dajia.client.net.ParseHandler;
import com.dralaza.dajia.client.net.RequestParameter;
import com.dralaza.dajia.client.net.RequestResultCallback;
import com.dralaza.dajia.client.util.DwaitShowOrCloseUtil;
import com.dralaza.dajia.client.util.NetCheck;
import com.dralaza.dajia.client.util.StringUtils;
import com.dralaza.dajia.client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CLoginActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = "CLoginActivity";
	private EditText mUserName;
	private EditText mUserPsw;
	// 用户数据的SharePreference
	private SharedPreferences mUserData;
	// 网络请求返回的message
	private String resultMessage;
	/**
	 * This runs on the main thread, where the handler was created. Message 0 shows resultMessage,
	 * so any sender must set that field before posting.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showLong(CLoginActivity.this, resultMessage);
				break;
			case 1:// 关闭进度条
				DwaitShowOrCloseUtil.close();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_login_layout);
		mUserData = getSharedPreferences(
				"daijia_client_data", MODE_PRIVATE);
		// The wait popup is created once here, before onClick can ask for it to be shown.
		DwaitShowOrCloseUtil.createPopupWindow(this);
		initView();
	}

	private void initView() {
		mUserName = (EditText) findViewById(R.id.userName);
		mUserName.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		mUserPsw = (EditText) findViewById(R.id.passwd);
		Button enter = (Button) findViewById(R.id.enter);
		enter.setOnClickListener(this);
		LinearLayout linear_reqister = (LinearLayout) findViewById(R.id.linear_reqister);
		linear_reqister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			String uName = mUserName.getText().toString();
			// Text made only of spaces counts as empty, but the untrimmed text is what gets sent.
			if (uName == null || uName.trim().length() == 0) {
				Toast.makeText(this, R.string.username_empty,
						Toast.LENGTH_SHORT).show();
				break;
			}
			String uPsw = mUserPsw.getText().toString();
			if (uPsw == null || uPsw.trim().length() == 0) {
				Toast.makeText(this, R.string.passwd_empty, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (NetCheck.isNetworkAvailable(this)) {
				DwaitShowOrCloseUtil.show(getWindow().getDecorView());
				// The number is saved with a synchronous commit before the request, whether or not
				// the login succeeds.
				Editor edit = mUserData.edit();
				edit.putString("mobile", uName);
				edit.commit();
				sendRequest(uName, uPsw);

			} else {
				ToastUtil.showShort(this,
						getString(R.string.network_error_1));
			}
			break;
		// No break follows startActivity, so control falls into default, which only breaks.
		case R.id.linear_reqister:
			Intent it = new Intent(this, CRegisterActivity.class);
			startActivity(it);
		default:
			break;
		}
	}

	/**
	 * 发送请求
	 */
	private void sendRequest(String name, String psw) {
		String url = DConfig.getUrl("login.do");

		String lat = mUserData.getString("last_lat", "0.0");
		String lng = mUserData.getString("last_log", "0.0");
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("mobile", name));
		parameterList.add(new RequestParameter("password", psw));
		parameterList.add(new RequestParameter("lat", lat));
		parameterList.add(new RequestParameter("lng", lng));
		// AsyncHttpPost is used through the AsyncHttpGet type. onSuccess is empty because
		// LoginParseHandler does all the work.
		AsyncHttpGet httpost = new AsyncHttpPost(new LoginParseHandler(), url,
				parameterList, new RequestResultCallback() {
					@Override
					public void onSuccess(Object obj) {

					}

					@Override
					public void onFail(Exception e) {
						Log.i(TAG,
								"Get 请求返回失败JSON值: "
										+ ((RequestException) e).getMessage());
						resultMessage = getString(R.string.request_fail);
						// Message 1 goes before 0 so the popup closes before the failure toast
						// appears.
						mHandler.sendEmptyMessage(1);
						mHandler.sendEmptyMessage(0);
					}
				});
		DefaultThreadPool.getInstance().execute(httpost);
		requestList.add(httpost);

	}

	class LoginParseHandler implements ParseHandler {

		@Override
		public Object handle(String result) {
			Log.i(TAG, "Get 请求返回成功JSON值: " + result.toString());
			// 关闭进度条
			mHandler.sendEmptyMessage(1);
			// An empty reply only closes the popup, with no toast and no change of state.
			if (!StringUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					// optInt gives 0 when status is absent or not numeric, which is the same value
					// treated as success below.
					int status = json.optInt("status");
					//登录失败，显示后台返回的错误信息，可以通过toast的方式。
					resultMessage = json.optString("message");
					//登录成功才会关闭。
					if(status == 0){
						// The login flag is committed before setResult and finish, so it is stored
						// before the activity closes.
						Editor edit = mUserData.edit();
						edit.putBoolean("login", true);
						edit.commit();
						CLoginActivity.this.setResult(RESULT_OK);
						CLoginActivity.this.finish();
					
					}else{
						mHandler.sendEmptyMessage(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					resultMessage = getString(R.string.request_fail);
					mHandler.sendEmptyMessage(0);
				}
			}
			// The raw string is returned unchanged, and the empty onSuccess ignores it.
			return result;
		}

	}
}
