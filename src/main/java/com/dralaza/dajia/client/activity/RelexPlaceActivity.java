/*
 * Shows a list of leisure-search services in two interchangeable forms: a CircleTurnplateView
 * ring, and a ViewPager of GridView pages with dot indicators, toggled by switch_btn. onCreate
 * must call initData before it builds the ring and calls initGridView, because both read
 * serviceList. initGridView fills array and mImageViews, which the pager adapter and the
 * page-change listener then use. Touches on the ring reach onPointTouch, which picks a target
 * activity from the touched Point's flag and id; the bottom tab bar and the switch button are
 * handled in onClick.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.activity.map.PoiDuJiaCunActivity;
import com.dralaza.dajia.client.activity.map.PoiSearchLifeActivity;
import com.dralaza.dajia.client.entity.Point;
import com.dralaza.dajia.client.entity.ServiceEntity;
import com.dralaza.dajia.client.viewcomponent.CircleTurnplateView;
import com.dralaza.dajia.client.viewcomponent.MyGridViewAdapter;
import com.dralaza.dajia.client.viewcomponent.MyViewPagerAdapter;

import java.util.ArrayList;

public class RelexPlaceActivity extends Activity implements
		View.OnClickListener, CircleTurnplateView.OnTurnplateListener {
	/**
	 * Services per grid page, kept as a float so the division in initGridView is not integer
	 * division and Math.ceil can round a partial page up.
	 */
	private static final float APP_PAGE_SIZE = 9.0f;
	private ImageView tab_image1;
	private ImageView tab_image2;
	private ImageView tab_image3;
	private ImageView tab_image4;
	private ImageView tab_image5;

	private ImageButton switchBtn;
	/**
	 * True while the pager is the view shown; each switch_btn click flips it together with the
	 * visibility of the pager, dots and ring.
	 */
	private boolean switchFlag = true;

	private ViewPager viewPager;
	private LinearLayout circleMenu;
	private ArrayList<ServiceEntity> serviceList;
	private ArrayList<GridView> array;
	private MyViewPagerAdapter adapter;
	private ViewGroup indicatorViewGroup;
	/**
	 * Holds one indicator dot per grid page, indexed by page number, so onPageSelected can
	 * highlight mImageViews[position].
	 */
	private ImageView[] mImageViews;
	private ImageView mImageView;
	private SharedPreferences mUserData;
	private boolean loginFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_service_activity);

		// Screen size drives the ring's geometry: width*3/4, height/2 and width/2 are passed to
		// CircleTurnplateView, so a 480x800 display gives 360, 400 and 240.
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		int width = this.getWindowManager().getDefaultDisplay().getWidth();

		TextView serviceTitle = (TextView) findViewById(R.id.serviceTitle);
		serviceTitle.setText(this.getString(R.string.relax_service));

		initView();
		// serviceList must exist before the ring is constructed with it on the next line.
		initData();
		CircleTurnplateView myView = new CircleTurnplateView(this,
				serviceList, width * 3 / 4, height / 2, width / 2);
		myView.setOnTurnplateListener(this);
		circleMenu = (LinearLayout) findViewById(R.id.circleMenu);
		circleMenu.addView(myView);

		initGridView();
		viewPager = (ViewPager) findViewById(R.id.myviewpager);
		adapter = new MyViewPagerAdapter(this, array);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// On every page change, the dot at the new position gets point_pressed and every
				// other dot reverts to point, so exactly one dot is lit.
				for (int i = 0; i < mImageViews.length; i++) {
					if (i == position) {
						mImageViews[i]
								.setBackgroundResource(R.drawable.point_pressed);
					} else {
						mImageViews[i]
								.setBackgroundResource(R.drawable.point);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initView() {
		tab_image1 = (ImageView) this.findViewById(R.id.tab_image1);
		tab_image2 = (ImageView) this.findViewById(R.id.tab_image2);
		tab_image3 = (ImageView) this.findViewById(R.id.tab_image3);
		tab_image4 = (ImageView) this.findViewById(R.id.tab_image4);
		tab_image5 = (ImageView) this.findViewById(R.id.tab_image5);
		// Marks the first tab as the active one on this screen; clicking it finishes the activity.
		tab_image1.setSelected(true);

		tab_image1.setOnClickListener(this);
		tab_image2.setOnClickListener(this);
		tab_image3.setOnClickListener(this);
		tab_image4.setOnClickListener(this);
		tab_image5.setOnClickListener(this);
		
		switchBtn = (ImageButton) this.findViewById(R.id.switch_btn);
		switchBtn.setOnClickListener(this);
	}

	private void initData() {
		// 添加要显示布局视图数据
		serviceList = new ArrayList<ServiceEntity>();
		Resources resources = getResources();
		serviceList.add(new ServiceEntity(0, "D吧查询", resources
				.getDrawable(R.drawable.icon_db), 1, "D吧", "1"));
		serviceList.add(new ServiceEntity(1, "KTV查询", resources
				.getDrawable(R.drawable.icon_ktv), 1, "KTV", "1"));
		serviceList.add(new ServiceEntity(2, "酒吧查询", resources
				.getDrawable(R.drawable.icon_jb), 1, "酒吧", "2"));

		serviceList.add(new ServiceEntity(3, "休闲会所查询", resources
				.getDrawable(R.drawable.icon_xxcs), 1, "休闲会所", "1"));
		serviceList.add(new ServiceEntity(4, "温泉度假村", resources
				.getDrawable(R.drawable.icon_djc), 0, "PoiDuJiaCunActivity", ""));
		// 添加布局视图结束
	}

	private void initGridView() {
		// 将布局添加到adapter中
		int PageCount = (int) Math.ceil(serviceList.size()
				/ APP_PAGE_SIZE);
		array = new ArrayList<GridView>();
		for (int i = 0; i < PageCount; i++) {
			GridView appPage = new GridView(this);
			// Every page gets the whole list plus its page index i, so which entries appear on
			// page i is left to MyGridViewAdapter.
			appPage.setAdapter(new MyGridViewAdapter(this, serviceList, i));
			appPage.setNumColumns(3);
			array.add(appPage);
		}
		// 构造界面上的点
		mImageViews = new ImageView[PageCount];
		indicatorViewGroup = (ViewGroup) findViewById(R.id.mybottomviewgroup);
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(this);
			// Each dot is 20x20; the first starts pressed to match the pager's initial page 0.
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			mImageView.setPadding(30, 0, 30, 0);
			if (i == 0) {// 默认选中第一张图片
				mImageView.setBackgroundResource(R.drawable.point_pressed);
			} else {
				mImageView.setBackgroundResource(R.drawable.point);
			}
			mImageViews[i] = mImageView;
			indicatorViewGroup.addView(mImageViews[i]);
		}
	}

	@Override
	public void onPointTouch(Point point) {
		// The flag selects the branch: 0 starts an activity chosen by the entry's name, 1 opens
		// PoiSearchLifeActivity with title, name and url extras, and 2 opens the entry's url in
		// WebViewActivity; any other flag does nothing.
		int type = point.flag;
		int index = point.id;
		Intent intent = new Intent();
		switch (type) {
		case 0:
			// Only two names are compared here; an entry with any other name starts nothing.
			String activityName = serviceList.get(index).getActivityName();
			if ("DLoginActivity".equals(activityName)) {
				mUserData = getSharedPreferences("daijia_client_data", MODE_PRIVATE);
				loginFlag = mUserData.getBoolean("login", false);

				intent.putExtra("title", serviceList.get(index).getTitle());
				intent.setClass(RelexPlaceActivity.this, CDriverActivity.class);
				startActivity(intent);
			}
			if ("PoiDuJiaCunActivity".equals(activityName)) {
				intent.putExtra("title", serviceList.get(index).getTitle());
				intent.setClass(RelexPlaceActivity.this,
						PoiDuJiaCunActivity.class);
				startActivity(intent);
			}
			break;
		case 1:
			intent.putExtra("title", serviceList.get(index).getTitle());
			intent.putExtra("content", serviceList.get(index)
					.getActivityName());
			intent.putExtra("url", serviceList.get(index).getUrl());
			intent.setClass(RelexPlaceActivity.this, PoiSearchLifeActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(RelexPlaceActivity.this, WebViewActivity.class);
			intent.putExtra("url", serviceList.get(index).getUrl());
			intent.putExtra("title", serviceList.get(index).getTitle());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.switch_btn:
			// Switching to the ring hides the pager and its dots, shows circleMenu and sets the
			// grid icon; the else branch reverses each step.
			if (switchFlag) {
				switchFlag = false;
				switchBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_switch_grid_btn));
				viewPager.setVisibility(View.GONE);
				indicatorViewGroup.setVisibility(View.GONE);
				circleMenu.setVisibility(View.VISIBLE);
			} else {
				switchFlag = true;
				switchBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_switch_ring_btn));
				viewPager.setVisibility(View.VISIBLE);
				indicatorViewGroup.setVisibility(View.VISIBLE);
				circleMenu.setVisibility(View.GONE);
			} 
			break;
		case R.id.tab_image1:
			this.finish();
			break;
		case R.id.tab_image4:
			intent.putExtra("type", 2);
			intent.setClass(RelexPlaceActivity.this, CDriverActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_image3:
			intent.setClass(RelexPlaceActivity.this, WebViewActivity.class);
			intent.putExtra("url", this.getString(R.string.url_jpyd));
			intent.putExtra("title", this.getString(R.string.tab_pre_ticket));
			startActivity(intent);
			break;
		case R.id.tab_image2:
			intent.setClass(RelexPlaceActivity.this, WebViewActivity.class);
			intent.putExtra("url", this.getString(R.string.url_sjcz));
			intent.putExtra("title", this.getString(R.string.tab_takeaway));
			startActivity(intent);
			break;
		case R.id.tab_image5:
			// Tab five opens MoreActivity on top instead of finishing, so MoreActivity's own first
			// tab, which finishes, returns to this screen.
			intent.setClass(RelexPlaceActivity.this, MoreActivity.class);
			intent.putExtra("title", this.getString(R.string.tab_more));
			startActivity(intent);
			break;
		}
	}
}
