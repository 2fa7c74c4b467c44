/*
 * Full-screen pager over image URLs passed in the intent, opening at a given index, with buttons
 * that rotate the picture on screen left or right. The adapter builds one network-loaded photo
 * view per page and records it by position, so onButtonClick can find the current page's view.
 */
package com.evbevia.base.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView.ScaleType;

import com.evbevia.base.R;
import com.evbevia.base.gallery.NetPhotoView;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.uiextention.FixedViewPager;
import com.evbevia.base.util.ToastUtil;

public class Gallery extends BaseActivity{

	private String[] imgURLs = {};
	private int index = 0;
	private FixedViewPager viewPager;
	private PictureAdpater adapter;
	private SparseArray<NetPhotoView> photoViews = new SparseArray<NetPhotoView>();

	@Override
	protected void initView() {
		setContentView(R.layout.gallery_activity);
		setupTitle("图片浏览");

		// A missing or empty array shows a toast, finishes, and returns before the pager is set
		// up.
		imgURLs = getIntent().getStringArrayExtra("imgURLs");
		if(imgURLs == null || imgURLs.length == 0){
			ToastUtil.showToast("图片加载失败");
			finish();
			return;
		}
		// Defaults to 0 when the extra is absent; with 4 URLs and index 2, the third picture opens
		// first.
		index = getIntent().getIntExtra("index", 0);
		
		viewPager = (FixedViewPager) findViewById(R.id.picture_viewpager);
		adapter = new PictureAdpater();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index, true);
	}

	@Override
	public void onButtonClick(View btn) {
		// Null when no view has been recorded for the current position; the click is then ignored.
		NetPhotoView photoView = photoViews.get(viewPager.getCurrentItem());
		if (photoView == null) {
			return;
		}

		if (btn.getId() == R.id.picture_viewer_turn_left) {
			photoView.turnLeft();

		} else if (btn.getId() == R.id.picture_viewer_turn_right) {
			photoView.turnRight();
		}
	}

	private class PictureAdpater extends PagerAdapter {

		@Override
		public int getCount() {
			return imgURLs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * POSITION_NONE makes any notifyDataSetChanged rebuild every page instead of keeping
		 * existing ones.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			NetPhotoView photoView = new NetPhotoView(Gallery.this);

			photoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			photoView.setAdjustViewBounds(true);
			photoView.setScaleType(ScaleType.FIT_CENTER);
			photoView.setDefaultImageResId(R.drawable.ic_launcher);
			photoView.setImageUrl(imgURLs[position], HttpNetwork.imageLoader());

			// Rebuilding a page overwrites its entry, so lookups return the newest view for that
			// position.
			photoViews.put(position, photoView);

			((ViewPager) container).addView(photoView);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}
}
