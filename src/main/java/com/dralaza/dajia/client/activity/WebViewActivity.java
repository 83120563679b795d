/*
 * Hosts a ProgressWebView that shows the "url" extra either as a web address or as inline HTML,
 * chosen by the "contentOrurl" int extra. A toolbar gives back, forward, refresh, share and
 * open-in-other-browser actions, alongside close and a full-screen toggle. The WebViewClient keeps
 * link navigation inside the view. After each page finishes, it resets the back and forward button
 * backgrounds from the view's history. Sharing offers email or SMS, and either one sends the
 * current page URL. The flag field holds the full-screen state, and contentorurl also decides
 * whether an external browser may open the page.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.util.ToastUtil;
import com.dralaza.dajia.client.viewcomponent.ProgressWebView;

public class WebViewActivity extends Activity implements View.OnClickListener {

	
	private ProgressWebView mWebView;
	private ImageView fullImage;
	private LinearLayout webViewTool;

	private Button btn_goback;
	private Button btn_goforward;
	private RelativeLayout vTitle;
	private String url;
	private String title;
	/**
	 * True while full-screen is on, meaning the toolbar and title bar are hidden; each tap on the
	 * full icon flips it.
	 */
	private boolean flag = false;
	/**
	 * 1 means url holds HTML markup to render directly; 0, the default when the extra is absent,
	 * means url is a web address.
	 */
	private int contentorurl = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		//用setProgress(int progress)设定进度（0～10000）
		setContentView(R.layout.web_view_activity);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		contentorurl = getIntent().getIntExtra("contentOrurl", 0);
		// initview assigns mWebView, so it must run before any of the settings calls below.
		initview();
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Downloads are not handled in the view; http and https links go to whatever app handles
		// ACTION_VIEW, and any other scheme is dropped.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				}
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			// Load errors are swallowed, with no error page or message shown.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {	
			}
								
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// The icons are refreshed only after a load completes, because the button clicks
				// update them before navigating.
				if (view.canGoForward()) {
					btn_goforward.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.select_webview_goforward_btn));
				} else {
					btn_goforward.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.webview_new_goforward_null));
				}
				if (view.canGoBack()) {
					btn_goback.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.select_webview_goback_btn));
				} else {
					btn_goback.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.webview_new_goback_null));
				}
				super.onPageFinished(view, url);
			}
		});
		
		// For example, contentOrurl=1 with url "<p>hi</p>" renders that markup; any other value
		// treats url as an address to fetch.
		if (1 == contentorurl) {
			mWebView.loadData(url, "text/html; charset=UTF-8", null);
		} else {
			mWebView.loadUrl(url);
		}		
	}

	private void initview() {
		TextView webViewTitle = (TextView) this.findViewById(R.id.webView_title);
		webViewTitle.setText(title);
		Button btnClose = (Button) this.findViewById(R.id.close);
		mWebView = (ProgressWebView) this.findViewById(R.id.webview);
		fullImage = (ImageView) this.findViewById(R.id.full);
		webViewTool = (LinearLayout) this.findViewById(R.id.webview_toolbar);
		vTitle = (RelativeLayout) this.findViewById(R.id.v_title);
		btn_goback = (Button) this.findViewById(R.id.wv_goback);
		btn_goforward = (Button) this.findViewById(R.id.wv_goforward);
		Button btn_refresh = (Button) this.findViewById(R.id.wv_refresh);
		Button btn_share = (Button) this.findViewById(R.id.wv_share);
		Button btn_otherweb = (Button) this.findViewById(R.id.wv_otherweb);

		btnClose.setOnClickListener(this);
		fullImage.setOnClickListener(this);
		btn_goback.setOnClickListener(this);
		btn_goforward.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_otherweb.setOnClickListener(this);
	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key steps through the WebView history first, and only with no history left does
		// it fall back to the default behaviour of closing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 页面关闭
		case R.id.close:
			finish();
			break;
		// 窗口全屏、取消全屏
		case R.id.full:
			// This toggles between the normal layout, with the full icon, and full-screen, with
			// the cancel icon, hiding or showing both bars.
			if (flag) {
				fullImage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.full));
				webViewTool.setVisibility(View.VISIBLE);
				vTitle.setVisibility(View.VISIBLE);
				flag = false;
			} else {
				fullImage.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.full_cancel));
				webViewTool.setVisibility(View.GONE);
				vTitle.setVisibility(View.GONE);
				flag = true;
			}
			break;
		// 返回上一页面
		case R.id.wv_goback:
			// The icon set here reflects the state before goBack; onPageFinished corrects it once
			// the previous page loads.
			if (mWebView.canGoBack()) {
				btn_goback.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.select_webview_goback_btn));
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				btn_goback.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.webview_new_goback_null));
			}
			break;
		// 前进下一页面
		case R.id.wv_goforward:
			if (mWebView.canGoForward()) {
				btn_goforward.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.select_webview_goforward_btn));
				mWebView.goForward();
			} else {
				btn_goforward.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.webview_new_goforward_null));
			}
			break;
		// 刷新当前页面
		case R.id.wv_refresh:
			mWebView.reload();
			break;
		// 分享页面
		case R.id.wv_share:
			showShareDialog();
			break;
		// 在其他浏览器中打开
		case R.id.wv_otherweb:
			// An external browser is offered only when contentorurl is 0; any other value, such as
			// 1 for inline HTML, shows a toast instead.
			if (contentorurl == 0) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(mWebView.getUrl());
				intent.setData(content_url);
				startActivity(intent);
			} else {
				ToastUtil.showShort(WebViewActivity.this, "抱歉，此页面不可以用其它浏览器加载！");
			}
			break;

		default:
			break;
		}
	}

	// 用于分享页面的对话框
	private void showShareDialog() {
		// Item index 0 is email and 1 is SMS; the switch below depends on this order of
		// dialogItems.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择分享类型");
		String dialogItems[] = { "邮件", "短信" };
		builder.setItems(dialogItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before the chosen share intent starts.
				dialog.dismiss();
				switch (which) {
				// 通过邮件分享
				case 0:
					sendMail(mWebView.getUrl());
					break;
				// 通过短信分享
				case 1:
					sendSMS(mWebView.getUrl());
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 通过邮件发送
	private void sendMail(String emailBody) {
		// The subject is fixed and the body is the page URL; the chooser lets the user pick which
		// app sends it.
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.setType("plain/text");
		String emailSubject = "共享软件";
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
		email.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		startActivityForResult(
				Intent.createChooser(email, "请选择邮件发送软件"),
				1001);
	}

	// 通过短信发送
	private void sendSMS(String urlpath) {
		// "smsto:" without a number leaves the recipient empty, while the sms_body extra pre-fills
		// the message text.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", urlpath);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivityForResult(sendIntent, 1002);
	}
}
