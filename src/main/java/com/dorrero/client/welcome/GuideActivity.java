/*
 * Runs the first-launch guide as four inflated pages in a ViewPager, with a row of small dot views
 * below it, one dot per page. onCreate has to create both lists before initViewPage fills
 * pageViewList, and initDots reads that list's size to build the dots. While a page is scrolling,
 * the focused dot moves from currentIndex to the reported position. The skip button records that
 * the guide has been seen, then opens MainActivity and finishes this screen.
 */
package com.dorrero.client.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorrero.client.MainActivity;
import com.dorrero.client.R;
import com.dorrero.client.common.BaseActivity;
import com.dorrero.client.common.Constants;
import com.dorrero.client.common.QjbApplication;
import com.dorrero.client.welcome.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	@ViewInject(R.id.vpGuide)
	ViewPager mVpGuide;
	@ViewInject(R.id.llGuideDots)
	LinearLayout mLlGuideDots;
	/**
	 * dotViewList holds one dot per page in the same order, so a page position indexes its dot
	 * directly.
	 */
	List<View> pageViewList,dotViewList;
	GuideAdapter guideAdapter;
	/**
	 * Index of the dot last drawn as focused; it starts at 0, though every dot keeps the normal
	 * drawable until the first scroll callback.
	 */
	int currentIndex = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewUtils.inject(this);
		pageViewList = new ArrayList<View>();
		dotViewList = new ArrayList<View>();
		// initViewPage must run before initDots, since the number of dots is taken from
		// pageViewList.
		initViewPage();
		initDots();
	}
	private void initViewPage() {
		// 获取LayoutInflater对象
		LayoutInflater inflater = LayoutInflater.from(this);
		// 实例化四个布局对象
		pageViewList.add(inflater.inflate(R.layout.guide_one, null));
		pageViewList.add(inflater.inflate(R.layout.guide_two, null));
		pageViewList.add(inflater.inflate(R.layout.guide_three, null));
		pageViewList.add(inflater.inflate(R.layout.guide_four, null));
		guideAdapter = new GuideAdapter(pageViewList, this);
		mVpGuide.setAdapter(guideAdapter);
		mVpGuide.setOnPageChangeListener(this);
	}
	private void initDots() {
		// 循环添加图片 点
		for (int i = 0; i < pageViewList.size(); i++) {
			View view = new View(this);
			// LayoutParams sizes are in pixels, so each dot is 36 by 36 px with 18 px of space on
			// its left and right.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(36, 36);
			layoutParams.setMargins(18, 0, 18, 0);
			view.setLayoutParams(layoutParams);
			view.setBackgroundResource(R.drawable.qjb_start_dot_normal);
			mLlGuideDots.addView(view);
			dotViewList.add(view);
		}
	}
	/**
	 * 跳过
	 */
	@OnClick(R.id.skip)
	void skip(View view){
		// Stores IS_FIRST_IN as false, so WelcomeActivity, which reads it with a default of true,
		// stops sending later launches here.
		QjbApplication.sharedPreferences.saveBoolean(Constants.IS_FIRST_IN,false);
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.qjb_show, R.anim.qjb_dismiss);
		finish();
	}
	/**
	 * Called many times during a drag; clearing the previous dot before focusing the reported one
	 * keeps a single dot focused. position is the leftmost visible page, so a swipe back from page
	 * 2 to page 1 focuses dot 1 as soon as it starts.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		dotViewList.get(currentIndex).setBackgroundResource(R.drawable.qjb_start_dot_normal);
		dotViewList.get(position).setBackgroundResource(R.drawable.qjb_start_dot_focused);
		currentIndex = position;
	}
	@Override
	public void onPageSelected(int position) {
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
