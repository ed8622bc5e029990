/*
 * Feeds a ViewPager with one page per drawable. Each page is inflated from item_page with its
 * image set to the drawable at that position. The inflated view is itself the page key, which
 * isViewFromObject compares by identity and destroyItem removes. The save, restore and update
 * hooks do nothing, and saveState returns null.
 */
package com.example.audio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.yingsoft.yixuesanji.Activity.R;

/**
 * 显示图片的适配器类
 */
public class PagerImageAdapter extends PagerAdapter {
	private Drawable[] images;
	private LayoutInflater inflater;
	private Context context;

	/**
	 * @param images
	 *            图片组drawable
	 */
	public PagerImageAdapter(Context context, Drawable[] images) {
		this.images = images;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 返回item数量
	 */
	@Override
	public int getCount() {
		// An empty array gives zero pages; a null array throws here.
		return images.length;
	}

	/**
	 * 返回给定位置item
	 */
	@Override
	public Object instantiateItem(View container, final int position) {
		// 加载布局
		View view = inflater.inflate(R.layout.item_page, null);
		// 获得顶部图片控件
		ImageView top_image = (ImageView) view.findViewById(R.id.imageId);
		// 设置图片
		top_image.setImageDrawable(images[position]);
		((ViewPager) container).addView(view, 0);
		// The returned view is handed back to destroyItem later as the object to remove.
		return view;
	}

	/**
	 * 删除给定位置item
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable p, ClassLoader c) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
