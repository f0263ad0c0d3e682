/*
 * Shows a fixed list of LinearLayout pages in a ViewPager. Each page is added to the pager when
 * instantiated, removed when destroyed, and returned as its own key, so isViewFromObject compares
 * by identity.
 */
package com.ralralio.wanwo.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class LinearLayoutPagerAdapter extends PagerAdapter {
	
	/**
	 * Held, not copied; the page count follows this list's size.
	 */
	private List<LinearLayout> views; 

	public LinearLayoutPagerAdapter(List<LinearLayout> views){
		this.views = views;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));// 删除页卡
	}

	@Override
	public int getCount() {
		return views.size();// 返回页卡的数量
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(views.get(position));// 添加页卡
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
