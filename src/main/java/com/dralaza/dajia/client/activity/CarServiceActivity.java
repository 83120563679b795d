/*
 * Shows the car services either as a ring view or as paged three-column grids, with a bottom tab
 * bar, and opens a screen for the chosen service. initData fills serviceList with nine entries
 * whose flag decides how a touch is handled. The ring gets that list with this activity as its
 * listener, and initGridView splits the same list into grid pages with one indicator dot per page.
 * onPointTouch dispatches on the touched point's flag and id, while onClick handles the tabs and
 * the switch between the ring and the pager.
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

/**
 * 汽车服务界面
 *
 */
public class CarServiceActivity extends Activity implements CircleTurnplateView.OnTurnplateListener,
View.OnClickListener{
	
	private SharedPreferences mUserData;				//用户信息保存
	private LinearLayout circleMenu;
	private ArrayList<ServiceEntity> serviceList = null;
	private boolean loginFlag;					//用户是否登录标识
	
	/**
	 * Declared as a float so the division in initGridView is not truncated: 9 entries give 9 / 9.0
	 * = 1.0, one page, while 10 entries would give ceil(1.11) = 2 pages.
	 */
	private static final float APP_PAGE_SIZE = 9.0f;
	private ViewPager viewPager;  //对应的viewPager
	private ViewGroup indicatorViewGroup;    //放圆点的View
	private ArrayList<GridView> array;   //将GridView作为ViewPager的数据源
	private ImageView[] mImageViews;          //小圆点图片的集合
	private ImageView mImageView;     //放在集合中的ImageView小圆点
	private MyViewPagerAdapter adapter;


	// 底部工具导航
	private ImageView tab_image1;			// 返回
	private ImageView tab_image2;			// 外卖
	private ImageView tab_image3;			// 订票
	private ImageView tab_image4;			// 代驾
	private ImageView tab_image5;			// 更多
	
	private ImageButton switchBtn;

	/**
	 * When true, the next switch tap hides the pager and dots and shows the ring; when false, it
	 * does the reverse.
	 */
	private boolean switchFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.common_service_activity);
		
		// Raw display size in pixels feeds the ring's size arguments. On a 1080 by 1920 screen
		// they come to 810, 960 and 540.
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		
		TextView serviceTitle = (TextView)findViewById(R.id.serviceTitle);
		serviceTitle.setText(getString(R.string.car_service));
		
		
		//初始化控件
		initView();
		// initData must run before the ring and the grid are built, since both read serviceList.
		initData();
		CircleTurnplateView myView = new CircleTurnplateView( this, serviceList, (width*3/4) ,height/2, width/2);
		myView.setOnTurnplateListener(this);
		circleMenu = (LinearLayout) findViewById(R.id.circleMenu);
		circleMenu.addView(myView);
		
		initGridView();
		viewPager = (ViewPager)findViewById(R.id.myviewpager);
		adapter = new MyViewPagerAdapter(this,array);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// position is the index of the page in array, which equals the dot index because
				// both are built from the same page count.
				for (int i = 0; i < mImageViews.length; i++) {  
                    if (i == position) {  
                        mImageViews[i].setBackgroundResource(R.drawable.point_pressed);  
                    } else {  
                        mImageViews[i].setBackgroundResource(R.drawable.point);  
                    }  
                }  
			}
			
		});	
		
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		tab_image1 = (ImageView) findViewById(R.id.tab_image1);
		tab_image2 = (ImageView) findViewById(R.id.tab_image2);
		tab_image3 = (ImageView) findViewById(R.id.tab_image3);
		tab_image4 = (ImageView) findViewById(R.id.tab_image4);
		tab_image5 = (ImageView) findViewById(R.id.tab_image5);

		// Marks the first tab as the current one.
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
	 * 初始化一些数据
	 */
	private void initData() {
		// onPointTouch indexes this list with the touched point's id, so each entry's first
		// argument must stay equal to its position. The fourth argument is the flag. Flag 0 opens
		// the driver screen by activity name, 1 opens a POI search, and 2 opens a web page whose
		// address comes from a string resource.
		serviceList = new ArrayList<ServiceEntity>();
		
		Resources r = getResources();
		
		//------------------------------------------代驾--------------------------------------------------
		serviceList.add( new ServiceEntity( 0, "代驾",r.getDrawable(R.drawable.icon_qcdj),0, "QiCheDaiJia",""));
		//------------------------------------------加油--------------------------------------------------
		serviceList.add( new ServiceEntity( 1, "加油站",r.getDrawable(R.drawable.icon_jyz),1, "加油站","2"));
		//------------------------------------------搬运--------------------------------------------------
		serviceList.add( new ServiceEntity( 2, "搬运",r.getDrawable(R.drawable.icon_hcdj),0, "BanYunHuoYun",""));
		//------------------------------------------拖车--------------------------------------------------
		serviceList.add( new ServiceEntity( 3, "拖车",r.getDrawable(R.drawable.icon_tc),1, "拖车","2"));
		//------------------------------------------租车--------------------------------------------------
		serviceList.add( new ServiceEntity( 4, "租车",r.getDrawable(R.drawable.icon_zc),1, "租车","2"));
		//------------------------------------------修车--------------------------------------------------
		serviceList.add( new ServiceEntity( 5, "修车",r.getDrawable(R.drawable.icon_qcwx),1, "修车","1"));
		//------------------------------------------洗车--------------------------------------------------
		serviceList.add( new ServiceEntity( 6, "洗车",r.getDrawable(R.drawable.icon_xc),1, "洗车","1"));
		//------------------------------------------违章查询--------------------------------------------------
		serviceList.add( new ServiceEntity( 7, "违章查询",r.getDrawable(R.drawable.icon_wzcx),2, "",getResources().getString(R.string.url_wzch)));
		//------------------------------------------驾照考点--------------------------------------------------
		serviceList.add( new ServiceEntity( 8, "驾照考点",r.getDrawable(R.drawable.icon_jzkd),2, "",getResources().getString(R.string.url_jzkdcx)));

	}
	
	/**
	 * 初始化分页显示控件
	 */
	private void initGridView() {
		// 计算Pagers
        int PageCount = (int) Math.ceil(serviceList.size() / APP_PAGE_SIZE);
        // Each page's adapter gets the full list together with its page index i.
        array = new ArrayList<GridView>();
        for (int i = 0; i < PageCount; i++) {
        	GridView appPage = new GridView(this);
            appPage.setAdapter(new MyGridViewAdapter(this,serviceList, i));
            appPage.setNumColumns(3);
            array.add(appPage);
        }
        
        //初始化圆点指示器
        mImageViews = new ImageView[PageCount];  
        // One dot per page; the first starts highlighted to match the pager's initial page 0. The
        // 20 by 20 size is in pixels.
        indicatorViewGroup = (ViewGroup) findViewById(R.id.mybottomviewgroup);
        for (int i = 0; i < mImageViews.length; i++) {  
            mImageView = new ImageView(this);  
             ViewGroup.LayoutParams layoutParams 
                    = new ViewGroup.LayoutParams(20, 20);  
            mImageView.setLayoutParams(layoutParams);  
            mImageView.setPadding(30, 0, 30, 0);  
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
	public void onPointTouch(Point point ) {
		
		// flag picks the action, and id is used as the index into serviceList.
		int type = point.flag;
		int index = point.id;
		
		//本地汽车服务
		Intent intent = new Intent();
		switch ( type ) {
		case 0:	//开启代驾或搬运界面
			
			// QiCheDaiJia sends type 2 and BanYunHuoYun sends type 3 to CDriverActivity. A flag 0
			// entry with any other name starts nothing.
			String activityName = serviceList.get(index).getActivityName();
			
			//汽车代驾
			if("QiCheDaiJia".equals(activityName)){
				intent.putExtra("type", 2);
				intent.setClass(CarServiceActivity.this, CDriverActivity.class);
				startActivity(intent);
			}
			
			//搬运货运
			if("BanYunHuoYun".equals(activityName)){
				intent.putExtra("type", 3);
				intent.setClass(CarServiceActivity.this, CDriverActivity.class);
				startActivity(intent);
			}
			
			break;
		case 1:

			//加油站，拖车，租车，修车，洗车	POI检索
			intent.putExtra("title", serviceList.get(index).getTitle());
			// For these entries the activity-name field holds the same text as the title. url
			// carries the entry's last constructor argument.
			intent.putExtra("content", serviceList.get(index).getActivityName());
			intent.putExtra("url", serviceList.get(index).getUrl());
			intent.setClass(this, PoiSearchLifeActivity.class);
			startActivity(intent);

			break;
			
		case 2:
			
			//驾照考点，违章查询
			intent.setClass(this, WebViewActivity.class);
			// url is the string resource text set in initData.
			intent.putExtra("url", serviceList.get(index).getUrl());
			intent.putExtra("title", serviceList.get(index).getTitle());
			startActivity(intent);

			break;
		default:
			break;
		}

	}

	
	@Override
	public void onClick(View v) {
		// tab_image1 closes this screen. tab_image4 opens the same driver screen as the ring's
		// QiCheDaiJia entry, also with type 2.
		int id = v.getId();
		
		Intent intent = new Intent();
		switch (id) {
		case R.id.tab_image1:
			finish();
			break;
		case R.id.tab_image2:
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("url", getString(R.string.url_sjcz));
			intent.putExtra("title", getString(R.string.tab_takeaway));
			startActivity(intent);
			break;
		case R.id.tab_image3:
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("url", getString(R.string.url_jpyd));
			intent.putExtra("title", getString(R.string.tab_pre_ticket));
			startActivity(intent);
			break;
		case R.id.tab_image4:
			intent.putExtra("type", 2);
			intent.setClass(this, CDriverActivity.class);
			startActivity(intent);
			break;
		case R.id.tab_image5:
			intent.setClass(this, MoreActivity.class);
			intent.putExtra("title", getString(R.string.tab_more));
			startActivity(intent);
			
			
			break;
		case R.id.switch_btn:
			if(switchFlag){
				switchFlag = false;
				// The button image changes along with the mode, and switchFlag records which view
				// is showing.
				switchBtn.setBackgroundDrawable( getResources().getDrawable(R.drawable.select_switch_grid_btn) );
				viewPager.setVisibility(View.GONE);
				indicatorViewGroup.setVisibility(View.GONE);
				circleMenu.setVisibility(View.VISIBLE);
			}
			//切换成view pager
			else{
				switchFlag = true;
				switchBtn.setBackgroundDrawable( getResources().getDrawable(R.drawable.select_switch_ring_btn) );
				viewPager.setVisibility(View.VISIBLE);
				indicatorViewGroup.setVisibility(View.VISIBLE);
				circleMenu.setVisibility(View.GONE);
			}

		default:
			break;
		}
		
		
	}

}
