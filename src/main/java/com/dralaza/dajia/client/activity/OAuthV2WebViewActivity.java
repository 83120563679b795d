/*
 * Loads the implicit-grant authorization page for the OAuthV2 from the "oauth" extra and checks
 * each navigation for the redirect address. shouldOverrideUrlLoading and onPageStarted both test
 * the URL with isRedirect and send matches to handleRedirect, and the handled flag lets that
 * method act only once. If the fragment cannot be parsed, the user sees a toast and the activity
 * finishes with RESULT_CANCELED instead of RESULT_CODE.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dralaza.dajia.client.sdk.OAuthV2;
import com.dralaza.dajia.client.sdk.OAuthV2Client;
import com.dralaza.dajia.client.share.AuthoSharePreference;

/**
 * Tencent weibo authorization page. When the page goes to the OAuthV2's redirect URI, the
 * address's fragment is parsed, stored, and the OAuthV2 is returned as the "oauth" extra with
 * result code 2.
 */
public class OAuthV2WebViewActivity extends Activity {
	public static final int RESULT_CODE = 2;
	private OAuthV2 oAuth;
	private WebView webView;
	// The redirect is handled once, whichever callback sees it first.
	private boolean handled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the redirect address itself.
				if (isRedirect(url)) {
					handleRedirect(url);
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// onPageStarted also sees navigations that shouldOverrideUrlLoading does not, such
				// as ones started by loadUrl, so the redirect is caught here as well and loading
				// is stopped first.
				if (isRedirect(url)) {
					view.stopLoading();
					handleRedirect(url);
					return;
				}
				super.onPageStarted(view, url, favicon);
			}
		});
		webView.loadUrl(OAuthV2Client.generateImplicitGrantUrl(oAuth));
	}

	/**
	 * Prefix test: with redirect URI R, R followed by "#access_token=..." matches. A null url, a
	 * null OAuthV2 or a null redirect URI never matches, so the page loads normally.
	 */
	private boolean isRedirect(String url) {
		return url != null && oAuth != null && oAuth.getRedirectUri() != null
				&& url.startsWith(oAuth.getRedirectUri());
	}

	private void handleRedirect(String url) {
		if (handled) {
			return;
		}
		handled = true;
		// The token data follows '#'; with no '#' the empty string is handed to the parser.
		int i = url.indexOf('#');
		String fragment = i < 0 ? "" : url.substring(i + 1);
		// The four values are saved to preferences before the result is set, so they persist
		// whether or not the caller reads the returned extra.
		if (OAuthV2Client.parseAccessTokenAndOpenId(fragment, oAuth)) {
			AuthoSharePreference.putToken(this, oAuth.getAccessToken());
			AuthoSharePreference.putExpires(this, oAuth.getExpiresIn());
			AuthoSharePreference.putOpenID(this, oAuth.getOpenid());
			AuthoSharePreference.putOpenKey(this, oAuth.getOpenkey());
			Intent intent = new Intent();
			intent.putExtra("oauth", oAuth);
			// Uses the custom code 2 rather than RESULT_OK, so callers must compare with
			// RESULT_CODE.
			setResult(RESULT_CODE, intent);
		} else {
			Toast.makeText(this, "授权失败", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
		}
		super.onDestroy();
	}
}
