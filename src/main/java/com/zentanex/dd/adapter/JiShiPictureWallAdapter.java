/*
 * Shows a list of image paths as rounded square tiles, loading each through the shared Volley
 * image loader. The appearance settings itemSize, radius and maxwith use -1 for unset and are
 * applied only when a tile view is first created, so changes made later reach only newly created
 * tiles. settype chooses whether paths are prefixed with HOST or used as full URLs. Each view's
 * tag holds its pending request so that recycling can cancel it.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.util.SizeUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.ui.RoundSquareImageView;

import java.util.List;

public class JiShiPictureWallAdapter extends BaseAdapter {
	Context context;
	int itemSize=-1;
	int radius = -1;

	/**
	 * Used as both the max width and the max height of each decoded image; defaults to the screen
	 * width.
	 */
	int loadSize = SizeUtil.getScreenWidth();
	int maxwith = -1;
	int type = 1;// 1图片加载 2ｕｒｌ加载

	public List<String> paths;
	String imageLoadRootUrl = MyApplication.HOST;
	public JiShiPictureWallAdapter(Context context, List<String> paths){
		this.context=context;
		this.paths=paths;
		
	}
	public JiShiPictureWallAdapter(Context context, List<String> paths,int itemSize) {
		this.paths=paths;
		this.context=context;
		this.itemSize=itemSize;
	
	}
	public JiShiPictureWallAdapter(Context context, List<String> paths,int itemSize,int radius) {
		this.paths=paths;
		this.context=context;
		this.itemSize=itemSize;
		this.radius = radius;
	}

	public void setLoadSize(int size) {
		loadSize = size;
	}

	public void setmaxwitdh(int maxwitd) {
		maxwith = maxwitd;
	}
	public void setItemSize(int size){
		itemSize=size;
	}
	public void setRadius(int radius){
		this.radius=radius;
	}
	public void settype(int typ) {
		type = typ;
	}

	@Override
	public int getCount() {
		
		return paths==null?0:paths.size();
	}

	@Override
	public Object getItem(int position) {
		
		return paths==null?null:paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView ;
		if (convertView==null) {
		imageView = new RoundSquareImageView(context);
		if (itemSize>=0) {
			((RoundSquareImageView) imageView).setSize(itemSize);
		}
		if (radius >= 0) {
			((RoundSquareImageView) imageView).setBorderRadius(radius);
		}
		if (maxwith >= 0) {
			((RoundSquareImageView) imageView).setMaxWidth(maxwith);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		((RoundSquareImageView) imageView)
				.setImageResource(R.drawable.shop_info);
		convertView = imageView;
		}else{
			imageView = (ImageView) convertView;
		}
		
		
		// Type 2 uses the path as a complete URL; any other value prefixes imageLoadRootUrl, e.g.
		// "a.jpg" becomes HOST + "a.jpg".
		if (type == 2) {
			bindData(imageView, "" + getItem(position));
		} else {
			bindData(imageView, imageLoadRootUrl + getItem(position));
		}

		return convertView;
	}

	private void bindData(final ImageView imageView, String url) {

		ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				// A null bitmap arrives when the image is not cached yet, so the current drawable
				// is kept until the loaded one follows.
				if (bitmap!=null) {
					imageView.setImageBitmap(bitmap);
				}
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
				imageView.setImageResource(R.drawable.shop_info);
			}
		};

		// A recycled view may still have a request running for its previous row; cancelling it
		// stops that image from landing on this row.
		Object previous = imageView.getTag();
		if (previous instanceof ImageLoader.ImageContainer) {
			((ImageLoader.ImageContainer) previous).cancelRequest();
		}
		ImageLoader.ImageContainer container = ImageCacheManager.getInstance().getImageLoader()
				.get(url, imageListener, loadSize, loadSize);
		imageView.setTag(container);
	}

}
