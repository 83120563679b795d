/*
 * Collects a rating and a comment for one order and sends them to the insertFeedBack.do endpoint.
 * The order id and driver mobile come from intent extras, and the client mobile comes from the
 * "daijia_client_data" preferences. onClick checks the input, then queues the request and shows a
 * waiting popup. EvaluateParseHandler closes the popup through mHandler message 1, then posts 0 or
 * 2 depending on the reply's status; onFail posts 1 and 0 with a request_fail text. resultMessage
 * is always assigned before the handler message that reads it is posted.
 */
package com.dralaza.dajia.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.dralaza.dajia.client.util.DwaitShowOrCloseUtil;
import com.dralaza.dajia.client.util.NetCheck;
import com.dralaza.dajia.client.util.StringUtils;
import com.dralaza.dajia.client.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的代驾--我的评价
 */
public class CMyEvaluateActivity extends BaseActivity implements
		View.OnClickListener {

	private Spinner myEvaluate; // 我的评价
	private EditText myText; // 评分内容
	private String resultMessage;
	private Button submitBtn; // 提交按钮

	private Button mButtonBack; // 返回按钮
	private TextView mTextViewTitle; // 标题
	public static final String TAG = "CMyEvaluateActivity";
	private String orderId;
	private String mobile;
	private List<RequestParameter> parameterList;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_mydriver_myevaluate);
		orderId = getIntent().getStringExtra("orderId");
		mobile = getIntent().getStringExtra("mobile");
		// The popup is created once here so that the later show and close calls act on it.
		DwaitShowOrCloseUtil.createPopupWindow(this);
		initView();
		List<String> list = new ArrayList<String>();
		list.add("请选择");
		list.add("好评");
		list.add("中评");
		list.add("差评");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		myEvaluate.setAdapter(adapter);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleRelative);
		mTextViewTitle = (TextView) titleLayout.findViewById(R.id.back_title);
		mTextViewTitle.setText(R.string.custom_evaluate);
		mButtonBack = (Button) titleLayout.findViewById(R.id.btn_back);
		// The submit button lives in the title bar layout, next to the back button, and both share
		// this class's onClick.
		submitBtn = (Button) titleLayout.findViewById(R.id.btn_submit);
		mButtonBack.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

	}

	public void initView() {

		myEvaluate = (Spinner) findViewById(R.id.myEvaluate);
		myText = (EditText) findViewById(R.id.myComment);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Returning through the back button reports RESULT_CANCELED to a caller that started
			// this screen for a result.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_submit:
			// A fresh parameter list is made on every submit, so repeated submits do not pile up
			// old parameters.
			parameterList = new ArrayList<RequestParameter>();
			int selectedItemPosition = myEvaluate.getSelectedItemPosition();
			String level = "";
			// The spinner position maps directly to the level: 1 is good, 2 is neutral and 3 is
			// bad. Position 0 is the "请选择" placeholder and is rejected.
			if (selectedItemPosition == 0) {
				ToastUtil.showShort(this, "请选择评价等级！");
				return;
			} else if (1 == selectedItemPosition) {
				level = "1";
			} else if (2 == selectedItemPosition) {
				level = "2";
			} else if (3 == selectedItemPosition) {
				level = "3";
			}
			// Trimming first means a comment of only spaces is rejected as empty.
			String content = myText.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				ToastUtil.showShort(this, "评价内容不能为空！");
				return;
			}

			if (NetCheck.isNetworkAvailable(this)) {
				String clientMobile = getSharedPreferences(
						"daijia_client_data", MODE_PRIVATE).getString(
						"mobile", null);
				parameterList.add(new RequestParameter("orderId", orderId));
				parameterList.add(new RequestParameter("mobile", mobile));
				parameterList.add(new RequestParameter("clientMobile",
						clientMobile));
				parameterList.add(new RequestParameter("level", level));
				parameterList.add(new RequestParameter("content", content));
				sendEvaluateRequest(parameterList);
				// The popup is shown after the request has been queued. It is closed only by
				// message 1, which both the parse handler and onFail send.
				DwaitShowOrCloseUtil.show(getWindow().getDecorView());
			} else {
				ToastUtil.showShort(this, getString(R.string.network_error_1));
			}
			break;
		}
	}

	/**
	 * 0 shows the server message (request_fail for a failed request or an unreadable reply), 1
	 * closes the waiting popup, and 2 shows the message and closes the screen on success.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showLong(CMyEvaluateActivity.this, resultMessage);
				break;
			case 1:
				DwaitShowOrCloseUtil.close();
				break;
			case 2:
				ToastUtil.showLong(CMyEvaluateActivity.this, resultMessage);
				finish();
				break;
			}
		}
	};

	/**
	 * 发送我的代驾评价
	 */
	private void sendEvaluateRequest(List<RequestParameter> parameterList) {
		String url = DConfig.getUrl("insertFeedBack.do");
		AsyncHttpGet httpGet = new AsyncHttpGet(new EvaluateParseHandler(),
				url, parameterList, new RequestResultCallback() {

					// Nothing happens here, because EvaluateParseHandler already posted every
					// message for a received reply.
					@Override
					public void onSuccess(Object o) {

					}

					@Override
					public void onFail(Exception e) {
						Log.i(TAG,
								"Get 请求返回失败JSON值: "
										+ ((RequestException) e).getMessage());
						resultMessage = getString(R.string.request_fail);
						mHandler.sendEmptyMessage(1);
						mHandler.sendEmptyMessage(0);

					}
				});

		DefaultThreadPool.getInstance().execute(httpGet);
		requestList.add(httpGet);
	}

	class EvaluateParseHandler implements ParseHandler {
		@Override
		public Object handle(String result) {
			Log.i(TAG, "Get 请求返回成功JSON值: " + result.toString());
			mHandler.sendEmptyMessage(1);
			// An empty reply sends only message 1: the popup closes, but no toast appears and the
			// screen stays open.
			if (!StringUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					// optInt returns 0 when "status" is missing, so a reply such as
					// {"message":"ok"} counts as success, shows "ok" and closes the screen.
					int status = json.optInt("status");
					resultMessage = json.optString("message");
					if (status == 0) {// 成功
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					resultMessage = getString(R.string.request_fail);
					mHandler.sendEmptyMessage(0);
				}
			}
			// The raw reply is passed on unchanged to onSuccess, which ignores it.
			return result;
		}
	}
}
