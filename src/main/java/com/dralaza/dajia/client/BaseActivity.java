/*
 * Base for screens that send AsyncHttpGet requests: subclasses add each request to requestList,
 * and onDestroy cancels every listed request before the activity is torn down.
 */
package com.dralaza.dajia.client;

import android.app.Activity;

import com.dralaza.dajia.client.net.AsyncHttpGet;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录本界面发出的请求，界面销毁时取消
 */
public class BaseActivity extends Activity {
	protected List<AsyncHttpGet> requestList = new ArrayList<AsyncHttpGet>();

	@Override
	protected void onDestroy() {
		for (AsyncHttpGet request : requestList) {
			request.cancel();
		}
		requestList.clear();
		super.onDestroy();
	}
}
