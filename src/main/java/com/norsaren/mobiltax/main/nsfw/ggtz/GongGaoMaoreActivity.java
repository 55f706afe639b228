/*
 * Hosts the notice screen as a ViewPager of province and city fragments, plus a district fragment
 * when the application knows a district. Three tab buttons are kept in step with the pages.
 * onCreate creates the fragments, finds the views, fills the fragment list in setupTabs, and only
 * then builds the pager adapter from that list. Tapping a button moves the pager. Selecting a page
 * highlights its button and sends what 1, 2 or 3 to that page's fragment handler.
 */
package com.norsaren.mobiltax.main.nsfw.ggtz;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsaren.mobiltax.R;

import java.util.ArrayList;
import java.util.List;

import platform.app.IApplication;
import platform.window.BaseFragmentActivity;

public class GongGaoMaoreActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * 顶部三个切换TAB
	 */
	private Button shengButton, shiButton, xianquButton;
	/**
	 * 标题
	 */
	private TextView titleText;
	/**
	 * viewpager切换控件
	 */
	private ViewPager viewPager;

	/**
	 * 三个Fragment
	 */
	private ProvinceNoticeFragment shengFragment;
	private CityNoticeFragment shiFragment;
	/**
	 * This fragment is added to the pager only when the application reports a non-empty district.
	 */
	private NoticeListFragment xianquFragment;

	/**
	 * Fragment列表页
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * 页卡适配器
	 */
	private PageAdapter pageAdapter;


	/**
	 * Clears all three buttons and then selects the given one, so exactly one tab shows as
	 * selected.
	 */
	private void selectTab(Button button){
		shengButton.setSelected(false);
		shiButton.setSelected(false);
		xianquButton.setSelected(false);
		button.setSelected(true);
	}
	/**
	 * init ViewPager
	 */
	private void initViewPager() {
		pageAdapter = new PageAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pageAdapter);
		// The limit is the page count minus one, for example 2 with three pages, so every page
		// stays within the retained range.
		viewPager.setOffscreenPageLimit(pageAdapter.getCount() - 1);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Index 2 exists only when setupTabs added the district fragment; with two pages,
				// only cases 0 and 1 can occur.
				switch (index) {
					case 0:
						selectTab(shengButton);
						Message message = new Message();
						message.what = 1;
						shengFragment.handler.sendMessage(message);
						break;
					case 1:
						selectTab(shiButton);
						Message message1 = new Message();
						message1.what = 2;
						shiFragment.handler.sendMessage(message1);
						break;
					case 2:
						selectTab(xianquButton);
						Message message3 = new Message();
						message3.what = 3;
						xianquFragment.handler.sendMessage(message3);
						break;

					default:
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int index) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});
	}

	/**
	 * setup Tabs
	 */
	public void setupTabs() {
		shengButton.setText("河南省");
		fragments.add(shengFragment);
		// When the city is empty, the button shows the default label. Either way the city fragment
		// becomes the second page.
		if(!"".equals(application.getCity())){
			shiButton.setText(application.getCity() + "市");
			fragments.add(shiFragment);
		}else{ //无定位则默认
			shiButton.setText("郑州市");
			fragments.add(shiFragment);
		}
		// With no district, the third button is hidden and the list holds two pages, so pager
		// index 2 never exists.
		if(!"".equals(application.getDistrict())){
			xianquButton.setText(application.getDistrict());
			xianquButton.setVisibility(View.VISIBLE);
			fragments.add(xianquFragment);
		}else{
			xianquButton.setVisibility(View.GONE);
		}
	}

	/**
	 * init views
	 */
	public void initViews() {
		titleText = (TextView) findViewById(R.id.layout_title_txt_title);
		titleText.setText("公告通知");
		viewPager = (ViewPager) findViewById(R.id.gong_gao_maore_viewPager);
		shengButton = (Button) findViewById(R.id.btn_sheng);
		shiButton = (Button) findViewById(R.id.btn_shi);
		xianquButton = (Button) findViewById(R.id.btn_xian_qu);

		shengButton.setOnClickListener(this);
		shiButton.setOnClickListener(this);
		xianquButton.setOnClickListener(this);
	}

	/**
	 * click tab then do something
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sheng:
				selectTab(shengButton);
				viewPager.setCurrentItem(0, true);
				break;
			case R.id.btn_shi:
				selectTab(shiButton);
				viewPager.setCurrentItem(1, true);
				break;
			case R.id.btn_xian_qu:
				selectTab(xianquButton);
				viewPager.setCurrentItem(2, true);
				break;
			default:
				break;
		}
	}

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gong_gao_maore);
		application = (IApplication) getApplication();
		shengFragment = new ProvinceNoticeFragment();
		shiFragment = new CityNoticeFragment();
		xianquFragment = new NoticeListFragment();
		// initViews must run before setupTabs, which labels the buttons. setupTabs must run before
		// initViewPager, which sizes the adapter and the offscreen limit from the filled list.
		initViews();
		setupTabs();
		initViewPager();
		// Page 0 is shown first, so its tab is marked selected here.
		selectTab(shengButton);
	}

}
