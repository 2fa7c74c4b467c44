/*
 * Backs a grid of photo tiles for an edit screen. The list holds WallPhoto entries, built from
 * server paths and ending in one plus tile of type -1. Each addPic overload inserts before that
 * last entry, so the plus tile stays at the end, and then notifies the view. getView turns each
 * entry into a RoundSquareImageView: type-0 paths are fetched through Volley and type-1 bitmaps
 * are shown directly.
 */
package com.zentanex.dd.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.ImageUtil;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.UserEditActivity;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.ui.RoundSquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JiShiEditPicWallAdaper extends BaseAdapter {
	Context context;
	int itemSize;
	/**
	 * Public; every insertion relies on its last element being the plus tile.
	 */
	public List<WallPhoto> list = new ArrayList<WallPhoto>();
	Activity activity;
	public String filepathString;
	public class WallPhoto{
		/** 
		 *-1是加号，0是服务器图片，1是本地图片
		 */
		public int type;
		public String path;
		public Bitmap bitmap;
		public WallPhoto(int type,Bitmap bitmap,String path){
			this.type=type;
			this.bitmap=bitmap;
			this.path=path;
		}
	}
	/**
	 * paths must be non-null; each becomes a type-0 entry in order, so two paths give three
	 * entries with the plus tile at index 2.
	 */
	public JiShiEditPicWallAdaper(UserEditActivity activity,Context context,List<String> paths,int itemSize) {
		this.activity=activity;
		this.context=context;
		int size=paths.size();
		for(int i=0;i<size;i++){
			list.add(new WallPhoto(0, null,paths.get(i)));
		}
		list.add(new WallPhoto(-1, null,null));
		this.itemSize=itemSize;
		
	}
	public void addPic(Bitmap bitmap, String path){
		// list.size()-1 is the plus tile's index, so inserting there pushes it one place right.
		list.add(list.size()-1,new WallPhoto(1, bitmap,path));
		notifyDataSetChanged();
	}
	public void addPic(String path){
		list.add(list.size()-1,new WallPhoto(0, null,path));
		notifyDataSetChanged();
	}
	/**
	 * Compresses each selected file into the local photo folder under a timestamp name, decodes it
	 * back to a bitmap and adds it as a type-1 entry. filepathString keeps the last written path,
	 * and a single notify follows the loop.
	 */
	public void addPic(List<PhotoEntity> selectList) {

		int sz =selectList.size();
		for(int i=0;i<sz;i++){
			
		String d = FileUtil.getLocalStorePath("photo");
		File usedir = new File(d);
		if (!usedir.exists()) {
			usedir.mkdirs();
		}
		filepathString = String.format("%s%s.jpg", d,
				StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
		String str = selectList.get(i).filePath;
		FileUtil.getZipPicture(str, filepathString);

		list.add(list.size()-1,new WallPhoto(1, ImageUtil.FileToBitmap(filepathString, 200),filepathString));
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView roundSquareImageView = new RoundSquareImageView( this.context);
		((RoundSquareImageView) roundSquareImageView).setSize(itemSize);
		// The last position shows the add icon whatever its type, and so does any type -1 entry.
		if (position == list.size() - 1||list.get(position).type==-1) {
			((RoundSquareImageView) roundSquareImageView).setImageResource(R.drawable.addpic);
		} else {
			if (list.get(position).type==0) {
				bindData(roundSquareImageView, list.get(position).path);
			}else{
				((RoundSquareImageView) roundSquareImageView).setImageBitmap(list.get(position).bitmap);
			}
		}
		return roundSquareImageView;
	}

	private void bindData(ImageView imageView, String url) {

		ImageLoader imageLoader = new ImageLoader(ImageCacheManager.getInstance()
				.getRequestQueue(), ImageCacheManager.getInstance().getmImageCache());
		ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView,
				R.drawable.icon, R.drawable.icon);
		// Asks for twice itemSize in each dimension, e.g. 150 becomes 300, from IMG_HOST joined to
		// the path, with the icon drawable shown while loading and on error.
		imageLoader.get(MyApplication.IMG_HOST+ url, imageListener, itemSize << 1,
				itemSize << 1);
	}

}
