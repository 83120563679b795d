/*
 * Posts the text typed in share_et to one of two microblog services, chosen by the intent's "tag"
 * extra, "sina" or "tencent". On send, onClick reads a stored token; if it is missing or invalid,
 * it starts authorization through the Weibo SDK dialog or through OAuthV2WebViewActivity for a
 * result. Once a token is available, it sends handler message 0 or 1. Message 0 posts through
 * StatusesAPI with listener callbacks; message 1 posts via TAPI on a new thread and maps the JSON
 * "ret"/"errcode" reply to a text that handler2 shows as a toast. sharetext and the token fields
 * are the state shared by click handling, auth callbacks and the handler.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dralaza.dajia.client.BaseApplication;
import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.sdk.OAuthV2;
import com.dralaza.dajia.client.sdk.OAuthV2Client;
import com.dralaza.dajia.client.sdk.proxy.TAPI;
import com.dralaza.dajia.client.share.AccessTokenKeeper;
import com.dralaza.dajia.client.share.AuthoSharePreference;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity implements View.OnClickListener {
	/**
	 * onActivityResult acts only on this request code, which goAuthoActivity uses to launch the
	 * auth screen.
	 */
	public static final int REQUEST_AUTH_ACTIVITY_CODE = 1;
	Button btnback, btnsend;
	BaseApplication app;
	EditText et_share;
	String weiboType;
	private Weibo mWeibo;
	/**
	 * Filled either from AccessTokenKeeper or by the auth dialog listener; it must be set before
	 * message 0 is sent, because the StatusesAPI is built from it.
	 */
	public Oauth2AccessToken sinaAccessToken;
	String tencenAccessToken = null;
	private OAuthV2 oAuth;
	/**
	 * Captured at click time, before any authorization round trip, so both posting paths send the
	 * text as it stood when send was pressed.
	 */
	String sharetext;

	// 分享进度弹出框
	private ProgressDialog progressDialog;
	/**
	 * Created with the no-argument Handler constructor, so messages run on the thread that built
	 * the activity; what 0 posts to the first service, what 1 to the second, and any other value
	 * is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				progressDialog = ProgressDialog.show(ShareActivity.this,
						"微博分享", "分享中,请稍候...", true, true);
				// The outcome comes back through the listener, where each callback dismisses the
				// dialog and shows a success or failure toast.
				StatusesAPI api = new StatusesAPI(sinaAccessToken);
				api.update(sharetext, "经度", "纬度", new RequestListener() {

					@Override
					public void onIOException(IOException arg0) {
						Looper.prepare();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Toast.makeText(ShareActivity.this, "分享失败",
								Toast.LENGTH_LONG).show();
						Looper.loop();
					}

					@Override
					public void onError(WeiboException arg0) {
						Looper.prepare();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Toast.makeText(ShareActivity.this, "分享失败",
								Toast.LENGTH_LONG).show();
						Looper.loop();
					}

					@Override
					public void onComplete(String arg0) {
						Looper.prepare();
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Toast.makeText(ShareActivity.this, "分享成功",
								Toast.LENGTH_LONG).show();
						Looper.loop();
					}
				});

				break;
			case 1:
				progressDialog = ProgressDialog.show(ShareActivity.this,
						"微博分享", "分享中,请稍候...", true, true);
				// The TAPI call runs on a separate thread; results return to the UI as handler2
				// messages, since a Toast needs a thread with a Looper.
				new Thread() {
					public void run() {
						TAPI tAPI = new TAPI("2.a");
						try {
							String response = tAPI.add(oAuth, "json",
									sharetext, "127.0.0.1");
							if (null != response) {
								try {
									JSONObject jo = new JSONObject(response);
									// getInt throws JSONException if "ret" or "errcode" is absent,
									// which only dismisses the dialog with no toast. Otherwise ret
									// 0 means success, ret 5 with errcode 75 and ret 4 with
									// errcode 13 get their own messages, and every other pair
									// falls to "参数错误".
									int ret = jo.getInt("ret");
									int errcode = jo.getInt("errcode");
									if (ret == 0) {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										Message msg = handler2.obtainMessage(0);
										msg.obj = "分享成功";
										msg.sendToTarget();
										// Only success closes the screen; the other outcomes leave
										// it open so the text can be edited and sent again.
										ShareActivity.this.finish();
									} else if (ret == 5 && errcode == 75) {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										Message msg = handler2.obtainMessage(0);
										msg.obj = "请勿重发刚刚删除的微博消息";
										msg.sendToTarget();
									} else if (ret == 4 && errcode == 13) {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										Message msg = handler2.obtainMessage(0);
										msg.obj = "请不要连续发表重复内容";
										msg.sendToTarget();
									} else {
										if (progressDialog != null) {
											progressDialog.dismiss();
										}
										Message msg = handler2.obtainMessage(0);
										msg.obj = "参数错误";
										msg.sendToTarget();
									}
								} catch (JSONException e) {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}
									e.printStackTrace();
								}
							} else {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached whether the post succeeded, failed or threw, because the outer
						// catch swallows exceptions, so the connection is always shut down.
						tAPI.shutdownConnection();
					}
				}.start();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shows msg.obj as a long toast; String.valueOf turns a null obj into the text "null".
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			String text = String.valueOf(msg.obj);
			Toast.makeText(ShareActivity.this, text, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);

		// This OAuthV2 carries the client id and secret; it is handed to the auth screen and
		// replaced by the copy that screen returns.
		oAuth = new OAuthV2("http://www.tencent.com/zh-cn/index.shtml");
		oAuth.setClientId("YOUR_TENCENT_CLIENT_ID");
		oAuth.setClientSecret("YOUR_TENCENT_CLIENT_SECRET");
		OAuthV2Client.getQHttpClient().shutdownConnection();
		init();
	}

	private void init() {
		app = (BaseApplication) getApplication();
		btnback = (Button) findViewById(R.id.back_btn);
		btnback.setOnClickListener(this);
		btnsend = (Button) findViewById(R.id.btn_send);
		btnsend.setOnClickListener(this);
		et_share = (EditText) findViewById(R.id.share_et);
		// weiboType picks the service on send; any non-null tag other than "sina" or "tencent"
		// makes the send button do nothing.
		weiboType = getIntent().getStringExtra("tag");
	}

	// 按钮事件处理函数
	@Override
	public void onClick(View v) {
		if (v == btnback) {
			finish();
		} else if (v == btnsend) {
			// A stored token is used if isSessionValid; otherwise the authorize dialog runs, and
			// its listener triggers the post after a valid token arrives.
			if (weiboType.equals("sina")) {
				sharetext = et_share.getText().toString();
				Oauth2AccessToken accessToken = AccessTokenKeeper
						.readAccessToken(this);
				if (!accessToken.isSessionValid()) {
					mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY",
							"http://www.sina.com");
					mWeibo.authorize(this, new AuthDialogListener());
				} else {
					sinaAccessToken = accessToken;
					handler.sendEmptyMessage(0);
				}
			} else if (weiboType.equals("tencent")) {
				sharetext = et_share.getText().toString();
				tencenAccessToken = AuthoSharePreference.getToken(this);
				// A null or empty saved token sends the user to authorization; otherwise the saved
				// token, expiry, openid and openkey fill oAuth before message 1 is sent.
				if (tencenAccessToken == null||"".equals(tencenAccessToken)) {
					goAuthoActivity();
				} else {
					oAuth.setAccessToken(tencenAccessToken);
					oAuth.setExpiresIn(AuthoSharePreference.getExpires(this));
					oAuth.setOpenid(AuthoSharePreference.getOpenID(this));
					oAuth.setOpenkey(AuthoSharePreference.getOpenKey(this));
					handler.sendEmptyMessage(1);
				}

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_AUTH_ACTIVITY_CODE:
			if (resultCode == OAuthV2WebViewActivity.RESULT_CODE) {
				// The auth screen returns an updated OAuthV2 under "oauth", which replaces the
				// field and is used for the post; any other result code posts nothing.
				oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
				handler.sendEmptyMessage(1);
			}
			break;
		}
	}

	public void goAuthoActivity() {
		Intent intent = new Intent();
		// Passes the current oAuth, already holding the client id and secret, so the auth screen
		// can complete it.
		intent.putExtra("oauth", oAuth);
		intent.setClass(ShareActivity.this, OAuthV2WebViewActivity.class);
		startActivityForResult(intent, REQUEST_AUTH_ACTIVITY_CODE);
	}

	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onCancel() {
			Toast.makeText(ShareActivity.this, "Auth cancel", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// The token is built from the dialog's values; only if it is valid is it saved, so the
			// next send skips authorization, and only then is the post triggered.
			sinaAccessToken = new Oauth2AccessToken(token, expires_in);
			if (sinaAccessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(ShareActivity.this,
						sinaAccessToken);
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(ShareActivity.this,
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ShareActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

}
