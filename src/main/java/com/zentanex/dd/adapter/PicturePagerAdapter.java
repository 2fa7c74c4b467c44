/*
 * Pages through full-screen images, one per path, for a ViewPager. A path that exists as a file is
 * decoded locally at screen size. Any other path is treated as remote: it is prefixed through
 * StringUtil.imgUrlHead and fetched with the shared Volley ImageLoader, and a tip label shows
 * progress. Because getItemPosition always reports POSITION_NONE, setPaths rebuilds every page.
 */
package com.zentanex.dd.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evbevia.base.gallery.PhotoViewAttacher;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.util.ImageUtil;
import com.evbevia.base.util.SizeUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.ui.PhotoWallView;

import java.io.File;
import java.util.List;

public class PicturePagerAdapter extends PagerAdapter {

	private Activity context;
	private boolean isScale = false;
	private boolean isRemote = false;
	private List<String> paths = null;
	private ImageView.ScaleType scaletype = null;
	private PhotoViewAttacher.OnViewTapListener onViewTapListener; 

	public PicturePagerAdapter(Activity context, boolean isScale,
			boolean isRemote, List<String> paths) {
		this.isScale = isScale;
		this.isRemote = isRemote;
		this.paths = paths;
		this.context = context;
	}
	
	/**
	 * 更新paths，手动刷新页面
	 * 
	 * @param paths
	 */
	public void setPaths(List<String> paths) {
		this.paths = paths;
		notifyDataSetChanged();
	}
	
	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener) {
		this.onViewTapListener = onViewTapListener;
	}

	@Override
	public int getCount() {
		
		// A null list means zero pages.
		return paths == null ? 0 : paths.size();
	}
	
	public String getPath(int position){
		return paths.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // Makes the pager destroy and re-create every page on notifyDataSetChanged, which is how
	    // setPaths refreshes content.
	    return POSITION_NONE;
	}
	

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String path = getPath(position);
		Log.w("Dana",path);
		boolean isLocal = false;
		File file = new File(path);
		// The only test for local versus remote is whether the path names an existing file.
		if(file.exists()){
			isLocal = true;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.picture_photoview_page, null);
		final TextView texttip = (TextView) view.findViewById(R.id.tv_tip);
		final PhotoWallView photoView = (PhotoWallView) view.findViewById(R.id.photoview_preview);
		// The listener is read when the page is built, so a later setOnViewTapListener affects
		// only pages created after it.
		photoView.setOnViewTapListener(onViewTapListener);
		photoView.setVisibility(View.VISIBLE);
		if(isLocal){
			ImageUtil.decodeSampledBitmapFromFileAsync(path, SizeUtil.getScreenWidth(),
					SizeUtil.getScreenHeight(), new ImageUtil.processBitmapListener() {

				@Override
				public void processComplish(Bitmap bitmap) {
					// A failed local decode shows the placeholder drawable and the failure text.
					if(bitmap == null){
						photoView.setImageResource(R.drawable.shop_info);
						texttip.setText("加载失败");
					}else{
						photoView.setImageBitmap(bitmap);
					}
				}
			});
		}else{
			texttip.setText("正在加载中0%");
			path = StringUtil.imgUrlHead(path);
			ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {  
			    @Override  
			    public void onErrorResponse(VolleyError error) {
			    	texttip.setText("加载失败");
			    }  
			    @Override  
			    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {  
			        // Volley first calls this at once with a null bitmap when the image is not
			        // cached, so the placeholder stands in while loading and the tip keeps its
			        // progress text.
			        if (response.getBitmap() != null) {
			        	photoView.setImageBitmap(response.getBitmap());
	        			texttip.setText("");
			        } else {  
			        	photoView.setImageResource(R.drawable.shop_info);
			        }
			    }  
			}; 
			
			ImageCacheManager.getInstance().getImageLoader().get(path, imageListener,
					SizeUtil.getScreenWidth(), SizeUtil.getScreenHeight(),
					new Response.ProgressListenr() {

						@Override
						public void onProgress(int currentBytes, int totalBytes) {
							if (totalBytes > 0) {
								// For 512 of 2048 bytes, 512 / 2048 * 100 = 25, shown as 25%.
								final int p = (int) (((float) currentBytes / (float) totalBytes) * 100);
								UIHandlerUtil.sendEmptyMessage(0, new Handler.Callback() {
									@Override
									public boolean handleMessage(Message message) {
										// Success clears the tip, so progress that arrives late
										// cannot overwrite an empty label.
										if(texttip.getText().length() != 0){
											texttip.setText("正在加载中" + p + "%");
										}
										return false;
									}
								});
							}
						}
			});
		}
		// The inflated view itself is the page key, which matches the identity test in
		// isViewFromObject and the removal in destroyItem.
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

}
