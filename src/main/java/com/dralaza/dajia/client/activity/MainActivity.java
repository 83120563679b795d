/*
 * Runs the home screen. It wires five bottom tabs and three service shortcuts to other screens,
 * fills a banner gallery with six fixed entries and a matching row of indicator dots, and starts a
 * Versionparse task. Selecting a banner moves the single pressed dot, and clicking one routes by
 * the entry's type: type 0 opens the driver screen and type 1 a web page. The back key must be
 * pressed twice within 2000 ms to leave. The first press sets the static isExit flag and schedules
 * tExit to clear it, and the second finishes the activity and kills the process.
 */
package com.dralaza.dajia.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.activity.map.PoiSearchLifeActivity;
import com.dralaza.dajia.client.entity.GalleryEntity;
import com.dralaza.dajia.client.version.Versionparse;
import com.dralaza.dajia.client.viewcomponent.MySelfGallery;
import com.dralaza.dajia.client.viewcomponent.MySelfGalleryAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {
	// ============ version =================
	private Versionparse versionparse;
	// ============ version =================

	// ============ galleryBanner =================
	private LinearLayout ll_focus_indicator_container = null; //焦点图片序号指示容器
	/**
	 * Custom gallery showing galleryList through MySelfGalleryAdapter; both of its listeners fold
	 * positions back into the list with a modulo.
	 */
	private MySelfGallery gallery = null; // banner焦点图
	/**
	 * View id of the dot currently drawn pressed; dot ids equal list positions, so the starting 0
	 * points at the first dot.
	 */
	private int preSelImgIndex = 0;
	// ============ galleryBanner =================

	private ArrayList<GalleryEntity> galleryList;
	private ImageView tab_image1;
	private ImageView tab_image2;
	private ImageView tab_image3;
	private ImageView tab_image4;
	private ImageView tab_image5;
	/** 记录是否已登录 */
	private SharedPreferences mUserData;
	/** 是否已登录 */
	private boolean loginFlag;
	/** 双击退出 */
	private static Boolean isExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initView();
		initGallery();

		// Started last, once the views and the banner are in place, with this activity set as its
		// context before execute.
		versionparse = new Versionparse();
		versionparse.setContext(this);
		versionparse.execute();
	}

	private void initView() {
		TextView version_id = (TextView) findViewById(R.id.version_id);
		version_id.setText(getString(R.string.app_version));

		tab_image1 = (ImageView) findViewById(R.id.tab_image1);
		tab_image2 = (ImageView) findViewById(R.id.tab_image2);
		tab_image3 = (ImageView) findViewById(R.id.tab_image3);
		tab_image4 = (ImageView) findViewById(R.id.tab_image4);
		tab_image5 = (ImageView) findViewById(R.id.tab_image5);

		// Home is the selected tab; onClick has no case for it, so tapping it does nothing.
		tab_image1.setSelected(true);

		tab_image1.setOnClickListener(this);
		tab_image2.setOnClickListener(this);
		tab_image3.setOnClickListener(this);
		tab_image4.setOnClickListener(this);
		tab_image5.setOnClickListener(this);

		ImageView djfwImage = (ImageView) findViewById(R.id.djfw);
		ImageView shfwImage = (ImageView) findViewById(R.id.shfw);
		ImageView xxfwImage = (ImageView) findViewById(R.id.xxfw);

		djfwImage.setOnClickListener(this);
		shfwImage.setOnClickListener(this);
		xxfwImage.setOnClickListener(this);
	}

	private void initGallery() {
		galleryList = new ArrayList<GalleryEntity>();
		// 初始化banner图片
		GalleryEntity galleryEntity1 = new GalleryEntity();
		// Type 0 entries store the marker CDriverActivity in the url field instead of an address,
		// and the click listener compares against that marker; type 1 entries store a web address
		// from resources.
		galleryEntity1.setDrawable(getResources().getDrawable(R.drawable.home_ad_1));
		galleryEntity1.setType(0);
		galleryEntity1.setTitle("代驾");
		galleryEntity1.setUrl("CDriverActivity");
		galleryList.add(galleryEntity1);

		GalleryEntity galleryEntity2 = new GalleryEntity();
		galleryEntity2.setDrawable(getResources().getDrawable(R.drawable.home_ad_2));
		galleryEntity2.setType(1);
		galleryEntity2.setTitle("机票预定");
		galleryEntity2.setUrl(getString(R.string.url_jpyd));
		galleryList.add(galleryEntity2);

		GalleryEntity galleryEntity3 = new GalleryEntity();
		galleryEntity3.setDrawable(getResources().getDrawable(R.drawable.home_ad_1));
		galleryEntity3.setType(0);
		galleryEntity3.setTitle("代驾");
		galleryEntity3.setUrl("CDriverActivity");
		galleryList.add(galleryEntity3);

		GalleryEntity galleryEntity4 = new GalleryEntity();
		galleryEntity4.setDrawable(getResources().getDrawable(R.drawable.home_ad_4));
		galleryEntity4.setType(1);
		galleryEntity4.setTitle("酒店预订");
		galleryEntity4.setUrl(getString(R.string.url_sxjd));
		galleryList.add(galleryEntity4);

		GalleryEntity galleryEntity5 = new GalleryEntity();
		galleryEntity5.setDrawable(getResources().getDrawable(R.drawable.home_ad_3));
		galleryEntity5.setType(0);
		galleryEntity5.setTitle("代驾");
		galleryEntity5.setUrl("CDriverActivity");
		galleryList.add(galleryEntity5);

		GalleryEntity galleryEntity6 = new GalleryEntity();
		galleryEntity6.setDrawable(getResources().getDrawable(R.drawable.home_ad_5));
		galleryEntity6.setType(1);
		galleryEntity6.setTitle("手机充值");
		galleryEntity6.setUrl(getString(R.string.url_sjcz));
		galleryList.add(galleryEntity6);

		// 初始化焦点指示容器
		ll_focus_indicator_container = (LinearLayout) findViewById(R.id.ll_focus_indicator_container);
		// Must follow the list filling above, because one dot is made per entry.
		InitFocusIndicatorContainer();
		// 获取控件
		gallery = (MySelfGallery) findViewById(R.id.banner_gallery);
		// 图片适配器
		MySelfGalleryAdapter adapter = new MySelfGalleryAdapter(this, galleryList);
		// 设置适配器
		gallery.setAdapter(adapter);
		// 可以获得焦点，能够使用键盘事件
		gallery.setFocusable(true);
		// 设置监听，选中图片时更新焦点指示点
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 获取当前选中图片的索引
			@Override
			public void onItemSelected(AdapterView<?> ada, View view,
					int selIndex, long id) {
				// Folds the gallery position back into the list: if the gallery reports position
				// 13 with six entries, the dot is 5.
				int i = selIndex % galleryList.size();
				// 恢复之前的状态
				ImageView preSelImg = (ImageView) ll_focus_indicator_container
						.findViewById(preSelImgIndex);
				// Dots are found by view id, which InitFocusIndicatorContainer set to each dot's
				// position, so the previous dot is reset before the new one is drawn pressed.
				preSelImg.setImageDrawable(getResources().getDrawable(
						R.drawable.point));
				// 设置当前图片的状态
				ImageView curSelImg = (ImageView) ll_focus_indicator_container
						.findViewById(i);
				curSelImg.setImageDrawable(getResources().getDrawable(
						R.drawable.point_pressed));
				// Remembered so that the next selection can reset this dot.
				preSelImgIndex = i;
			}
			// 当没有图片被选中
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Same folding as in the selection listener, so the clicked entry matches the dot
				// shown.
				int i = index % galleryList.size();
				int type = galleryList.get(i).getType();
				String url = galleryList.get(i).getUrl();
				String title = galleryList.get(i).getTitle();
				Intent intent = new Intent();
				if (type == 0) {
					intent.putExtra("title", title);
					// Type 0 opens the driver screen only for the CDriverActivity marker, and the
					// title set above is replaced by the tab_driver string.
					if ("CDriverActivity".equals(url)) {
						intent.setClass(MainActivity.this, CDriverActivity.class);
						intent.putExtra("title", getString(R.string.tab_driver));
						MainActivity.this.startActivity(intent);
					}
				} else if (type == 1) {
					intent.setClass(MainActivity.this, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					MainActivity.this.startActivity(intent);
				} else if (type == 2) {
					if ("kuaidi".equals(url)) {
						intent.putExtra("title", "快递网点");
						intent.putExtra("content", "快递");
						intent.setClass(MainActivity.this, PoiSearchLifeActivity.class);
						MainActivity.this.startActivity(intent);
					} else if ("waimai".equals(url)) {
						intent.putExtra("title", "套餐外卖");
						intent.putExtra("content", "外卖");
						intent.setClass(MainActivity.this, PoiSearchLifeActivity.class);
						MainActivity.this.startActivity(intent);
					}
				}
			}
		});
	}

	// 加载焦点图片ID内容
	private void InitFocusIndicatorContainer() {
		// Makes one dot per banner entry and gives each its position as view id, so the selection
		// listener can look it up.
		for (int i = 0; i < galleryList.size(); i++) {
			ImageView indicatorDot = new ImageView(this);
			indicatorDot.setId(i);
			indicatorDot.setScaleType(ImageView.ScaleType.FIT_XY); // 可调节图片大小
			// 设置图片布局与类型
			indicatorDot.setLayoutParams(new LinearLayout.LayoutParams(24, 24)); // 焦点图片的大小

			indicatorDot.setPadding(5, 5, 5, 5); // 焦点图片之间的间隔
			indicatorDot.setImageResource(R.drawable.point); // 默认显示未选中的点
			// 添加一个焦点图片
			ll_focus_indicator_container.addView(indicatorDot);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
		// The three shortcut images open their category screens without any extras.
		case R.id.djfw:
			intent.setClass(this, CarServiceActivity.class);
			this.startActivity(intent);
			break;
		case R.id.shfw:
			intent.setClass(this, LifeServiceActivity.class);
			this.startActivity(intent);
			break;
		case R.id.xxfw:
			intent.setClass(this, RelexPlaceActivity.class);
			this.startActivity(intent);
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
		// Unlike the same tab in LifeServiceActivity, this passes a title rather than a type
		// extra.
		case R.id.tab_image4:
			intent.setClass(this, CDriverActivity.class);
			intent.putExtra("title", getString(R.string.tab_driver));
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled, and false is returned for every key without calling the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				// isExit is static, so the flag is shared by every instance of this activity until
				// the timer clears it.
				isExit = true;
				Toast.makeText(MainActivity.this, "再按一次后退键退出应用程序",
						Toast.LENGTH_SHORT).show();
				// A fresh task clears isExit after 2000 ms on the Timer's own thread.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);

			} else {
				// A second press inside the 2000 ms window finishes the activity and then kills
				// the whole process.
				finish();
				exit();
			}
		}
		return false;
	}

	/**
	 * One timer per activity instance, used only for the back-press window and cancelled in
	 * onDestroy.
	 */
	Timer tExit = new Timer();

	public void exit() {
		// Kills the current process by its own pid, which ends every activity and thread running
		// in it at once.
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);

	}

	@Override
	protected void onDestroy() {
		// Stops the back-key timer's thread with the screen.
		tExit.cancel();
		super.onDestroy();
	}
}
