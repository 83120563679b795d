/*
 * Collects a vehicle owner's registration details from a form, checks them in a fixed order, and
 * posts them to the server's insertUser.do endpoint. onCreate creates the wait popup, binds the
 * views and prefills fields from Intent extras. onClick validates the fields and builds the
 * parameter list, then sendRequest runs an AsyncHttpPost on the shared thread pool. The reply
 * comes back through RegisterParseHandler or the failure callback. Both store the text to show in
 * resultMessage and post codes to mHandler, so toasts, closing the popup and finishing the screen
 * happen on the handler's thread.
 */
package com.dralaza.dajia.client.activity;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.dralaza.dajia.client.entity.CustomerRegisterInfo;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 车主注册
 *
 */
public class CRegisterActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTextViewTitle;
	private Button mButtonBack;
	
	/**
	 * Rebuilt on every submit tap, so parameters from an earlier attempt never carry over.
	 */
	private List<RequestParameter> parameterList;	
	private static final String TAG = "CRegisterActivity";
	
	private EditText customName;					//车主姓名
	private Spinner customGender;					//车主性别
	private ArrayAdapter<String> adapter;			//性别下拉选项
	private EditText customPW;						//密码
	private EditText customRePW;					//确认密码
	private EditText customPhone;					//电话
	private EditText customEmail;					//邮箱
	private EditText customer_license_plate_number;	//车牌号码
	private Button submit;							//提交
	/**
	 * Text that mHandler shows for codes 0 and 2. It is written by the reply parser or the failure
	 * callback just before the code is posted.
	 */
	private String resultMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_register_layout);

		//创建等待页面
		DwaitShowOrCloseUtil.createPopupWindow(this);
		initView();
		Intent intent = getIntent();
		//标题栏
		RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.titleRelative);
		mTextViewTitle = (TextView)titleLayout.findViewById(R.id.back_title);
		mTextViewTitle.setText(R.string.customer_register);
		//返回按钮
		mButtonBack = (Button) titleLayout.findViewById(R.id.back_btn);
		mButtonBack.setOnClickListener(this);
		
		//初始化界面组建
		initView();
		//加载车主注册信息
		customName.setText(intent.getStringExtra( CustomerRegisterInfo.CUSTOMER_NAME ));
		customPW.setText(intent.getStringExtra( CustomerRegisterInfo.CUSTOMER_PASSWORD));
		customRePW.setText(intent.getStringExtra( CustomerRegisterInfo.CUSTOMER_REPASSWORD ));
		customPhone.setText(intent.getStringExtra( CustomerRegisterInfo.CUSTOMER_PHONE));
		customEmail.setText(intent.getStringExtra( CustomerRegisterInfo.CUSTOMER_EMAIL));
		customer_license_plate_number.setText(intent.getStringExtra( CustomerRegisterInfo.CUSTOMER_LICENSE_PLATE_NUMBER));
	}
	
	/**
	 * 初始化页面控件
	 */
	private void initView() {
		//输入框
		customName = (EditText) findViewById(R.id.customer_name);
		customGender = (Spinner) findViewById(R.id.customer_gender);
		customPW = (EditText) findViewById(R.id.customer_register_password);
		customRePW = (EditText) findViewById(R.id.customer_register_repassword);
		customPhone = (EditText) findViewById(R.id.customer_phone);
		customEmail = (EditText) findViewById(R.id.customer_register_email);
		customer_license_plate_number = (EditText) findViewById(R.id.customer_license_plate_number);
		//提交
		submit = (Button) findViewById(R.id.submit);
		
		//性别选择
		ArrayList<String> list = new ArrayList<String>();
		list.add("请选择");
		list.add("男");
		list.add("女");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		customGender.setAdapter(adapter);
		
		//事件监听
		submit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Reports a cancel to the caller if it started this screen for a result.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.submit:
			
			
			parameterList = new ArrayList<RequestParameter>();
			
			//用户名
			String userName = customName.getText().toString().trim();
			if(StringUtils.isEmpty(userName)){
				ToastUtil.showShort(CRegisterActivity.this, "用户名为空！");
				break;
			}
			
			//密码
			String password  = customPW.getText().toString().trim();
			if(StringUtils.isEmpty(password)){
				ToastUtil.showShort(CRegisterActivity.this, "密码为空！");
				break;
			}
			
			//确认密码
			String confirmPassword = customRePW.getText().toString().trim();
			if(StringUtils.isEmpty(confirmPassword)){
				ToastUtil.showShort(CRegisterActivity.this, "确认密码为空！");
				break;
			}
			
			//校验密码长度
			if(password.length() < 6){
				
				// Length is measured after trimming, so "  12345 " counts as 5 characters and is
				// rejected.
				ToastUtil.showShort(CRegisterActivity.this,"密码长度过短，请重新输入！");
				break;
			}
			
			
			//性别
			int selectedItemPosition = customGender.getSelectedItemPosition();
			String sex = "";
			// Position 0 is the placeholder, so the user must pick an entry before anything is
			// sent.
			if( selectedItemPosition == 0){
				ToastUtil.showShort(CRegisterActivity.this, "请选择性别！");
				break;
			}
			else if( 1 == selectedItemPosition ){	//男
				sex = "M";
			}
			else if( 2 == selectedItemPosition ){	//女
				sex = "F";
			}
			
			//电话
			String phone = customPhone.getText().toString().trim();
			if(StringUtils.isEmpty(phone)){
				ToastUtil.showShort(CRegisterActivity.this, "联系电话为空！");
				break;
			}
			
			//邮箱
			String email = customEmail.getText().toString().trim();
			if(StringUtils.isEmpty(email)){
				ToastUtil.showShort(CRegisterActivity.this, "邮箱为空！");
				break;
			}
			
			//校验邮箱格式
			if(!isEmail(email)){
				ToastUtil.showShort(CRegisterActivity.this, "邮箱格式有误！");
				break;
			}
			
			//车牌号
			String carNumber = customer_license_plate_number.getText().toString().trim();
			if(StringUtils.isEmpty(carNumber)){
				ToastUtil.showShort(CRegisterActivity.this, "车牌号码为空！");
				break;
			}
			
			//两次密码是否一致
			if(!password.equals(confirmPassword)){
				
				// The mismatch check runs last, only once every field is filled and valid, and it
				// uses a dialog instead of a toast.
				new AlertDialog.Builder(CRegisterActivity.this)
		        .setTitle("提示")
		        .setMessage("两次输入的密码不一致！")
		        .setPositiveButton("确定", null)
		        .show();
				break;
			}
			
			//添加参数
			parameterList.add( new RequestParameter("trueName",userName) );
			parameterList.add( new RequestParameter("password",password) );
			parameterList.add( new RequestParameter("sex",sex) );
			parameterList.add( new RequestParameter("mobile",phone) );
			// The plate number, not the owner's name, goes out under the key userName; the name
			// was added above as trueName.
			parameterList.add( new RequestParameter("userName",carNumber) );		//车牌号
			parameterList.add( new RequestParameter("email",email) );		//邮箱
			// type is the same fixed value on every request from this screen.
			parameterList.add( new RequestParameter("type","4") );					
			
			//发送请求
			if (NetCheck.isNetworkAvailable(this)) {	//当前网络可用，且可连接
				//发送请求并开启等待页面
				sendRequest(parameterList);
				// The popup is shown only when a request was queued. With no network, only a toast
				// appears and the form stays editable.
				DwaitShowOrCloseUtil.show(getWindow().getDecorView());
			} else {
				ToastUtil.showShort(CRegisterActivity.this, getString(R.string.network_error_1));
			}
			
			break;
		
		}
	}
	
	/**
	 * Message codes sent by RegisterParseHandler and the failure callback: 0 shows the server's
	 * failure message (or request_fail for a failed request or an unreadable reply), 1 closes
	 * the wait popup, and 2 shows the message and finishes the screen. resultMessage is always
	 * assigned before 0 or 2 is sent, so the toast reads the current reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:		//提示注册失败
				ToastUtil.showLong(CRegisterActivity.this, resultMessage);
				break;
			case 1:		//关闭等待页面
				DwaitShowOrCloseUtil.close();

				break;
			case 2:		//注册成功，关闭页面
				ToastUtil.showLong(CRegisterActivity.this, resultMessage);
				// finish without setResult leaves RESULT_CANCELED as the result for a caller that
				// waits for one.
				finish();
				break;
			default:
				break;
			}

		};
	};
	
	
	/**
	 * 发送请求
	 * @param parameterList 请求参数
	 */
	private void sendRequest(List<RequestParameter> parameterList ) {
		String url = DConfig.getUrl("insertUser.do");
		// AsyncHttpPost is assigned to an AsyncHttpGet variable, so it is a subclass of it. The
		// parse handler receives the reply text, and onFail handles failed requests.
		AsyncHttpGet httpost = new AsyncHttpPost(new RegisterParseHandler(), url, parameterList,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object result) {
					}

					@Override
					public void onFail(Exception e) {

						Log.i(TAG, "Get 请求返回失败JSON值: "
								+ ((RequestException) e).getMessage());
						// A failure always shows the generic request_fail text. Code 1 is posted
						// before 0, so the popup closes before the toast appears.
						resultMessage = getString(R.string.request_fail);
						mHandler.sendEmptyMessage(1);
						mHandler.sendEmptyMessage(0);
					}

				});
		DefaultThreadPool.getInstance().execute(httpost);
		// Kept in the inherited requestList alongside the task handed to the pool.
		requestList.add(httpost);
	}

	
	/**
	 * 校验邮箱格式
	 * @param strEmail
	 * @return
	 */
	public boolean isEmail(String strEmail) {  
	       String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";  
	       // The pattern is compiled anew on each call.
	       Pattern p = Pattern.compile(strPattern);  
	       Matcher m = p.matcher(strEmail);
	       return m.matches();
	 }
	
	/**
	 * 解析注册结果
	 *
	 */
	class RegisterParseHandler implements ParseHandler {

		@Override
		public Object handle(String result) {
			// Code 1 is posted first, so the popup closes on any reply. An empty reply posts
			// nothing else, so no toast appears for it.
			Log.i(TAG, "Get 请求返回成功JSON值: " + result.toString());
			//返回主线程更新界面
			mHandler.sendEmptyMessage(1);
			// 解析 JSON 数据
			if (!StringUtils.isEmpty(result)) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					// optInt returns 0 when status is absent or not numeric, so such a reply takes
					// the success branch. optString gives an empty string when message is absent.
					int status = json.optInt("status");
					resultMessage = json.optString("message");
					if (status == 0) {
						//注册成功
						mHandler.sendEmptyMessage(2);
					} else {
						//注册失败
						mHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unreadable JSON replaces resultMessage with request_fail before code 0 is
					// posted.
					resultMessage = getString(R.string.request_fail);
					mHandler.sendEmptyMessage(0);
				}

			}
			// The raw reply is returned as is; the outcome has already been posted to mHandler.
			return result;
		}

	}
}
