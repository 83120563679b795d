/*
 * Shows the details of one order, passed in as a serialized MyDriverInfo extra under the key
 * "infoOrder". onCreate sets the layout, reads the extra and titles the header. It then fills a
 * fixed series of rows; each row is an included group holding a title and a content TextView, and
 * gets a label resource and one field of the order. The back button is the only interaction, and
 * it closes the screen.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.entity.MyDriverInfo;

public class COrderDetailsActivity extends Activity implements View.OnClickListener{
	/**
	 * Set once in onCreate from the intent and read only there, so the screen shows the order as
	 * it was when it opened.
	 */
	private MyDriverInfo orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderdetails_layout);
		//取值
		orderInfo = (MyDriverInfo)getIntent().getSerializableExtra("infoOrder");
		// The header text is searched only inside the common_title group, while the back button
		// below is searched in the whole content view.
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.common_title);
		TextView title = (TextView) titleLayout.findViewById(R.id.back_title);
		title.setText("订单详细");
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		
		// The extra must be present: without "infoOrder", orderInfo is null and this first getter
		// call throws NullPointerException.
		int statusNo = orderInfo.getStatusNo();
		String[] levels = getResources().getStringArray(R.array.form_status_level);
		// Every row shares the child ids title and content, so each lookup is scoped to its own
		// group; a search from the activity would return the views of the first row that matches.
		ViewGroup orderStatusGroup = (ViewGroup)findViewById(R.id.order_status);
		TextView orderStatusTitle = (TextView)orderStatusGroup.findViewById(R.id.title);
		orderStatusTitle.setText(R.string.order_status_text);
		TextView orderStatusContent = (TextView)orderStatusGroup.findViewById(R.id.content);
		// Status numbers are one-based, so statusNo 1 shows levels[0] and statusNo 3 shows
		// levels[2]; a value below 1 or above the array length throws
		// ArrayIndexOutOfBoundsException.
		orderStatusContent.setText(levels[statusNo-1]);
		ViewGroup orderIdGroup = (ViewGroup)findViewById(R.id.order_id);
		TextView orderIdTitle = (TextView)orderIdGroup.findViewById(R.id.title);
		orderIdTitle.setText(R.string.order_id_text);
		TextView orderIdContent = (TextView)orderIdGroup.findViewById(R.id.content);
		orderIdContent.setText(orderInfo.getOrderId());
		
		ViewGroup customerNameGroup = (ViewGroup)findViewById(R.id.customer_name);
		TextView customerNameTitle = (TextView)customerNameGroup.findViewById(R.id.title);
		customerNameTitle.setText(R.string.customer_name_text);
		TextView customerNameContent = (TextView)customerNameGroup.findViewById(R.id.content);
		customerNameContent.setText(orderInfo.getDriverName());
		
		ViewGroup customerPhoneGroup = (ViewGroup)findViewById(R.id.customer_phone);
		TextView customerPhoneTitle = (TextView)customerPhoneGroup.findViewById(R.id.title);
		customerPhoneTitle.setText(R.string.customer_phone_number_title);
		TextView customerPhoneContent = (TextView)customerPhoneGroup.findViewById(R.id.content);
		customerPhoneContent.setText(orderInfo.getMobile());
		
		ViewGroup callTimeGroup = (ViewGroup)findViewById(R.id.call_time);
		TextView callTimeTitle = (TextView)callTimeGroup.findViewById(R.id.title);
		callTimeTitle.setText(R.string.call_time_title);
		TextView callTimeContent = (TextView)callTimeGroup.findViewById(R.id.content);
		callTimeContent.setText(orderInfo.getCallTime());
		ViewGroup orderTimeGroup = (ViewGroup)findViewById(R.id.order_time);
		TextView orderTimeTitle = (TextView)orderTimeGroup.findViewById(R.id.title);
		orderTimeTitle.setText(R.string.order_time_title);
		TextView orderTimeContent = (TextView)orderTimeGroup.findViewById(R.id.content);
		orderTimeContent.setText(orderInfo.getOrderTime());
		ViewGroup startTimeGroup = (ViewGroup)findViewById(R.id.start_time);
		TextView startTimeTitle = (TextView)startTimeGroup.findViewById(R.id.title);
		startTimeTitle.setText(R.string.start_time);
		TextView startTimeContent = (TextView)startTimeGroup.findViewById(R.id.content);
		startTimeContent.setText(orderInfo.getStartTime());

		ViewGroup arrivedTimeGroup = (ViewGroup)findViewById(R.id.arrived_time);
		TextView arrivedTimeTitle = (TextView)arrivedTimeGroup.findViewById(R.id.title);
		arrivedTimeTitle.setText(R.string.arrived_time);
		TextView arrivedTimeContent = (TextView)arrivedTimeGroup.findViewById(R.id.content);
		arrivedTimeContent.setText(orderInfo.getEndTime());
		
		ViewGroup waitTimeGroup = (ViewGroup)findViewById(R.id.wait_time);
		TextView waitTimeTitle = (TextView)waitTimeGroup.findViewById(R.id.title);
		waitTimeTitle.setText(R.string.waiting_time);
		TextView waitTimeContent = (TextView)waitTimeGroup.findViewById(R.id.content);
		waitTimeContent.setText(orderInfo.getWaitTime());
		
		ViewGroup startMileagesGroup = (ViewGroup)findViewById(R.id.start_mileage);
		TextView startMileagesTitle = (TextView)startMileagesGroup.findViewById(R.id.title);
		startMileagesTitle.setText(R.string.start_mileages);
		TextView startMileagesContent = (TextView)startMileagesGroup.findViewById(R.id.content);
		startMileagesContent.setText(orderInfo.getStart_mileage());
		
		ViewGroup endMileagesGroup = (ViewGroup)findViewById(R.id.end_mileage);
		TextView endMileagesTitle = (TextView)endMileagesGroup.findViewById(R.id.title);
		endMileagesTitle.setText(R.string.end_mileages);
		TextView endMileagesContent = (TextView)endMileagesGroup.findViewById(R.id.content);
		endMileagesContent.setText(orderInfo.getEnd_mileage());
		
		ViewGroup originGroup = (ViewGroup)findViewById(R.id.origin);
		TextView originTitle = (TextView)originGroup.findViewById(R.id.title);
		originTitle.setText(R.string.origin_text);
		TextView originContent = (TextView)originGroup.findViewById(R.id.content);
		originContent.setText(orderInfo.getOrigin());
		
		ViewGroup terminiGroup = (ViewGroup)findViewById(R.id.termini);
		TextView terminiTitle = (TextView)terminiGroup.findViewById(R.id.title);
		terminiTitle.setText(R.string.termini_text);
		TextView terminiContent = (TextView)terminiGroup.findViewById(R.id.content);
		// The end point and the receivable amount are read from public fields of the order object,
		// unlike the other rows, which use getters.
		terminiContent.setText(orderInfo.termini);
		
		ViewGroup costGroup = (ViewGroup)findViewById(R.id.cost);
		TextView costTitle = (TextView)costGroup.findViewById(R.id.title);
		costTitle.setText(R.string.ying_shou_je);
		TextView costContent = (TextView)costGroup.findViewById(R.id.content);
		costContent.setText(orderInfo.yingshou_je);
		
		ViewGroup truecostGroup = (ViewGroup)findViewById(R.id.truecost);
		TextView truecostTitle = (TextView)truecostGroup.findViewById(R.id.title);
		truecostTitle.setText(R.string.shi_shou_je);
		TextView truecostContent = (TextView)truecostGroup.findViewById(R.id.content);
		truecostContent.setText(orderInfo.getShishou_je());
	}

	@Override
    public void onClick(View v) {
    	// Only the back button is given this listener, so the default branch never does anything.
    	switch (v.getId()) {
		case R.id.back_btn:
			// finish() sets no result, so a caller waiting for one receives the cancel code.
			finish();
			break;

		default:
			break;
		}
    }
	
}
