/*
 * WebView with a thin horizontal progress bar across its top, driven by page load progress
 * reported to its own WebChromeClient.
 */
package com.dralaza.dajia.client.viewcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar mProgressBar;

	public ProgressWebView(Context context) {
		this(context, null);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView lays out its children as an AbsoluteLayout; these params place the bar at 0,0,
		// full width and 5 px high.
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 5, 0, 0));
		addView(mProgressBar);
		// Setting another WebChromeClient later replaces this one, and the bar then stops
		// updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 加载完成时隐藏进度条
				mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				mProgressBar.setProgress(newProgress);
				// The base call keeps the default handling after the bar is updated.
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
