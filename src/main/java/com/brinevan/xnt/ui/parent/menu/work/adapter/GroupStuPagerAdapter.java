/*
 * Supplies a ViewPager with one page per GroupWorkStuListInfo. Each page is inflated from
 * activity_home_work_group_stu_item and shows only the entry's group icon in head_img.
 * instantiateItem adds the page to the container and returns the view itself as the page key, so
 * isViewFromObject is an identity check and destroyItem can remove that key directly.
 */
package com.brinevan.xnt.ui.parent.menu.work.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.work.GroupWorkStuListInfo;

import java.util.List;

public class GroupStuPagerAdapter extends PagerAdapter {

	private List<GroupWorkStuListInfo> stuInfos;

	public GroupStuPagerAdapter(List<GroupWorkStuListInfo> stuInfos) {
		this.stuInfos = stuInfos;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages rather than an exception.
		return stuInfos != null ? stuInfos.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GroupWorkStuListInfo itemInfo = stuInfos.get(position);
		View tmpView = View.inflate(container.getContext(), R.layout.activity_home_work_group_stu_item, null);
		SimpleDraweeView headImg = (SimpleDraweeView) tmpView.findViewById(R.id.head_img);
		Phoenix.with(headImg).load(itemInfo.getGroupIcon());
		// Each page fills the pager.
		container.addView(tmpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return tmpView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
