/*
 * Shows the life-service screen. A fixed list of thirteen service entries is built once and
 * offered in two views: a ring menu drawn by CircleTurnplateView, and a paged three-column grid
 * with one indicator dot per page. onCreate runs initView, then initData, then builds the ring,
 * then runs initGridView, so serviceList exists before either view reads it. A touch on the ring
 * comes back through onPointTouch, which picks the target screen from the touched point's flag and
 * looks up the entry by its id. The switch button and the five bottom tabs share onClick, where
 * switchFlag records which view is showing.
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
import com.dralaza.dajia.client.activity.map.PoiSearchLifeActivity;
import com.dralaza.dajia.client.entity.Point;
import com.dralaza.dajia.client.entity.ServiceEntity;
import com.dralaza.dajia.client.viewcomponent.CircleTurnplateView;
import com.dralaza.dajia.client.viewcomponent.MyGridViewAdapter;
import com.dralaza.dajia.client.viewcomponent.MyViewPagerAdapter;

import java.util.ArrayList;

public class LifeServiceActivity extends Activity implements
		CircleTurnplateView.OnTurnplateListener, View.OnClickListener {

	// ============= life service ==========
	private ViewPager viewPager;
	/**
	 * One GridView per page, built by initGridView and handed to the pager adapter; its size
	 * equals the number of dots in mImageViews.
	 */
	private ArrayList<GridView> array;
	private MyViewPagerAdapter adapter;
	// 一页显示的数目
	private static final float APP_PAGE_SIZE = 9.0f;
	private ImageView mImageView;
	/**
	 * Indicator dots indexed by page; the page listener draws pressed only the dot whose index
	 * equals the selected page.
	 */
	private ImageView[] mImageViews;
	// 包裹滑动图片LinearLayout
	private ViewGroup indicatorViewGroup;
	// ============= life service ==========

	private ArrayList<ServiceEntity> serviceList;
	private ImageButton switchBtn;
	// switch btn is true : life service interface at grid view
	private boolean switchFlag = true;
	/**
	 * Holds the ring view; onClick always sets its visibility opposite to the pager and the dots.
	 */
	private LinearLayout circleMenu;

	/** 记录是否已登录 */
	private SharedPreferences mUserData;
	/** 是否已登录 */
	private boolean loginFlag;

	private ImageView tab_image1;
	private ImageView tab_image2;
	private ImageView tab_image3;
	private ImageView tab_image4;
	private ImageView tab_image5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_service_activity);

		// Screen size in pixels from the older Display getters, used here only to size the ring.
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		int width = this.getWindowManager().getDefaultDisplay().getWidth();

		TextView serviceTitle = (TextView) findViewById(R.id.serviceTitle);
		serviceTitle.setText(getString(R.string.life_service));

		// Order matters here: initData fills serviceList, which both the ring below and
		// initGridView read.
		initView();
		initData();

		// Passes three quarters of the width, half the height and half the width; on a 1080 by
		// 1920 screen these are 810, 960 and 540.
		CircleTurnplateView myView = new CircleTurnplateView(this, serviceList,
				width * 3 / 4, height / 2, width / 2);
		myView.setOnTurnplateListener(this);

		circleMenu = (LinearLayout) findViewById(R.id.circleMenu);
		circleMenu.addView(myView);

		// ============= life service ==========
		initGridView();

		viewPager = (ViewPager) findViewById(R.id.myviewpager);
		adapter = new MyViewPagerAdapter(this, array);
		viewPager.setAdapter(adapter);

		// Moves the pressed dot to the page just selected; positions line up with mImageViews
		// because the pages and the dots come from the same page count.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 设置底部小点选中状态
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
		// ============= life service ==========
	}

	private void initView() {
		tab_image1 = (ImageView) findViewById(R.id.tab_image1);
		tab_image2 = (ImageView) findViewById(R.id.tab_image2);
		tab_image3 = (ImageView) findViewById(R.id.tab_image3);
		tab_image4 = (ImageView) findViewById(R.id.tab_image4);
		tab_image5 = (ImageView) findViewById(R.id.tab_image5);

		// The first tab starts selected, and tapping it finishes this screen.
		tab_image1.setSelected(true);

		tab_image1.setOnClickListener(this);
		tab_image2.setOnClickListener(this);
		tab_image3.setOnClickListener(this);
		tab_image4.setOnClickListener(this);
		tab_image5.setOnClickListener(this);
		
		switchBtn = (ImageButton) findViewById(R.id.switch_btn);
		switchBtn.setOnClickListener(this);
	}

	/**
	 * Each entry's first argument equals its position in the list (0 to 12), which onPointTouch
	 * relies on when it uses a point's id as a list index.
	 */
	private void initData() {
		serviceList = new ArrayList<ServiceEntity>();
		Resources res = this.getResources();
		// 机票预定
		serviceList.add(new ServiceEntity(0, "机票预定", res
				.getDrawable(R.drawable.icon_fjp), 2, "", getResources()
				.getString(R.string.url_jpyd)));
		// 酒店预定
		serviceList.add(new ServiceEntity(1, "酒店预定", res
				.getDrawable(R.drawable.icon_sxjd), 2, "酒店预定",
				getResources().getString(R.string.url_sxjd)));
		// 手机充值
		serviceList.add(new ServiceEntity(2, "手机充值", res
				.getDrawable(R.drawable.icon_sjcz), 2, "", getResources()
				.getString(R.string.url_sjcz)));
		// 五星级酒店
		serviceList.add(new ServiceEntity(3, "五星级酒店", res
				.getDrawable(R.drawable.icon_wxjd), 1, "五星级酒店", "2"));
		// 连锁快捷
		serviceList.add(new ServiceEntity(4, "快捷酒店", res
				.getDrawable(R.drawable.icon_lsjd), 1, "快捷酒店", "1"));
		// 快递网点
		serviceList.add(new ServiceEntity(5, "快递网点", res
				.getDrawable(R.drawable.icon_kd), 1, "快递", "1"));
		// 餐厅地图
		serviceList.add(new ServiceEntity(6, "美食", res
				.getDrawable(R.drawable.icon_gdct), 1, "美食", "1"));
		// 套餐外卖
		serviceList.add(new ServiceEntity(7, "快餐", res
				.getDrawable(R.drawable.icon_waimai), 1, "快餐", "2"));
		// 天气预报
		serviceList.add(new ServiceEntity(8, "天气预报", res
				.getDrawable(R.drawable.icon_weather), 2, "WeatherActivity",
				getResources().getString(R.string.url_tqyb)));
		// 腾讯新闻
		serviceList.add(new ServiceEntity(9, "腾讯新闻", res
				.getDrawable(R.drawable.icon_tencent), 2, "", getResources()
				.getString(R.string.url_txxw)));
		// 地铁查询
		serviceList.add(new ServiceEntity(10, "地铁查询", res
				.getDrawable(R.drawable.icon_ditie), 2, "", getResources()
				.getString(R.string.url_dtcx)));
		// 公交查询
		serviceList.add(new ServiceEntity(11, "公交查询", res
				.getDrawable(R.drawable.icon_bus), 2, "", getResources()
				.getString(R.string.url_gjcx)));
		// 邮编查询
		serviceList.add(new ServiceEntity(12, "邮编查询", res
				.getDrawable(R.drawable.icon_post), 2, "", getResources()
				.getString(R.string.url_ybcx)));
	}

	private void initGridView() {
		// Rounds up so a partly filled last page still gets a grid; an empty list gives 0 pages,
		// so no grids and no dots are made.
		int PageCount = (int) Math.ceil(serviceList.size() / APP_PAGE_SIZE);
		array = new ArrayList<GridView>();
		for (int i = 0; i < PageCount; i++) {
			// 每个页面都是一个新的GridView实例
			GridView appPage = new GridView(this);
			// Every page's adapter receives the whole list plus its page index i; picking the
			// entries that belong on that page is left to the adapter.
			appPage.setAdapter(new MyGridViewAdapter(this, serviceList, i));
			appPage.setNumColumns(3);
			array.add(appPage);
		}
		mImageViews = new ImageView[PageCount];
		indicatorViewGroup = (ViewGroup) findViewById(R.id.mybottomviewgroup);
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(this);
			// Each dot is 20 by 20 pixels, with 30 pixels of horizontal padding on each side.
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			mImageView.setPadding(30, 0, 30, 0);
			// Only the first dot starts pressed, since the pager opens on page 0.
			if (i == 0) {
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
		// The flag picks how to open the entry, and the id indexes serviceList, so it must lie
		// between 0 and 12.
		int type = point.flag;
		int index = point.id;
		Intent intent = new Intent();
		switch (type) {
		case 0:
			String activityName = serviceList.get(index).getActivityName();
			// Only an entry whose activity name is DLoginActivity opens the driver screen; any
			// other name in this case starts nothing.
			if ("DLoginActivity".equals(activityName)) {
				// Reads the login flag from the private daijia_client_data preferences into
				// loginFlag, defaulting to false.
				mUserData = getSharedPreferences("daijia_client_data", MODE_PRIVATE);
				loginFlag = mUserData.getBoolean("login", false);
				intent.putExtra("title", serviceList.get(index).getTitle());
				intent.setClass(this, CDriverActivity.class);
				this.startActivity(intent);
			}
			break;
		case 1:
			// Passes the title, the entry's activity name as content, and its url to the place
			// search screen.
			intent.putExtra("title", serviceList.get(index).getTitle());
			intent.putExtra("content", serviceList.get(index).getActivityName());
			intent.putExtra("url", serviceList.get(index).getUrl());			
			intent.setClass(this, PoiSearchLifeActivity.class);
			this.startActivity(intent);
			break;
		case 2:
			// Opens the entry's url in the web view under the entry's title.
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("url", serviceList.get(index).getUrl());
			intent.putExtra("title", serviceList.get(index).getTitle());
			this.startActivity(intent);
			break;
		// Any other flag value is ignored.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		case R.id.switch_btn:
			// switchFlag true means the grid is showing, so this branch hides the pager and dots
			// and shows the ring; the else branch reverses each step.
			if (switchFlag) {
				switchFlag = false;
				// While the ring is visible the button shows the grid image, and while the grid is
				// visible it shows the ring image.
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
			// The first tab ends this screen instead of opening another.
			finish();
			break;
		case R.id.tab_image2:
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("url", getString(R.string.url_sjcz));
			intent.putExtra("title", getString(R.string.tab_takeaway));
			this.startActivity(intent);
			break;
		case R.id.tab_image3:
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("url", getString(R.string.url_jpyd));
			intent.putExtra("title", getString(R.string.tab_pre_ticket));
			this.startActivity(intent);
			break;
		case R.id.tab_image4:
			// Sends an int extra named type with the value 2 to the driver screen, and no title
			// extra.
			intent.putExtra("type", 2);
			intent.setClass(this, CDriverActivity.class);
			this.startActivity(intent);
			break;
		case R.id.tab_image5:
			intent.setClass(this, MoreActivity.class);
			intent.putExtra("title", getString(R.string.tab_more));
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
