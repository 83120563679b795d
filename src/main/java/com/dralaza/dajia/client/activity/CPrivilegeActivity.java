/*
 * Shows a form with two text fields under a header that holds back and complete buttons. onCreate
 * binds the fields, titles the header and registers this activity as the click listener of both
 * buttons. Back returns RESULT_CANCELED and closes the screen.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralaza.dajia.client.R;

public class CPrivilegeActivity extends Activity implements View.OnClickListener{
	private Button back_btn,complete_btn;
	private TextView title;
	private EditText youhui_num,phone_num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_youhui_layout);
		initView();
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleRelative);
		title = (TextView) titleLayout.findViewById(R.id.back_title);
		title.setText(R.string.you_hui);
		// Both buttons are looked up inside titleRelative, so their ids need only be unique within
		// that header.
		back_btn = (Button) titleLayout.findViewById(R.id.btn_back);
		complete_btn = (Button) titleLayout.findViewById(R.id.btn_complete);
		back_btn.setOnClickListener(this);
		complete_btn.setOnClickListener(this);
	}
	public void initView() {
		youhui_num = (EditText) findViewById(R.id.youhuiText1);
		phone_num = (EditText) findViewById(R.id.youhuiText2);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Set before finish so that a caller that started this screen for a result receives
			// the cancel code.
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}
	
}
