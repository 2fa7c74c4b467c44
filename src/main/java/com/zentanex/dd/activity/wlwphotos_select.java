/*
 * Shows a grid of the images directly inside one folder and lets the user check them, up to an
 * optional limit. Rows come from a MediaStore path query, narrowed to files whose parent is
 * exactly the folder, and each becomes a wlwphoto_value whose checked flag holds the selection.
 * Checking an image goes through setCheck, which adds a thumbnail to the bottom strip and bumps
 * selectcount; unchecking removes it again, and both refresh the title count. The complete button
 * returns every checked value as "imgPhotos" with result code 1. A result for request 3 either
 * forwards its list or rebuilds the selection from it.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.List;

public class wlwphotos_select extends BaseActivity{
	GridView gridView;
	LinearLayout myGallery;
	Context context = this;
	Button complete;
	LinearLayout.LayoutParams lp;
	LinearLayout bottom;
	/**
	 * A value of -1 means no limit; the check listener compares it against selectcount.
	 */
	int maxselect = -1;
	ContentResolver cr;
	/**
	 * Count of checked images, kept equal to the number of thumbnails in the strip.
	 */
	int selectcount = 0;
	/**
	 * Tracks whether the dotted placeholder box (tag 0) is already in the strip, so setCheck adds
	 * it only once.
	 */
	Boolean isaddret = false;
	@Override
	protected void initView() {
		setContentView(R.layout.wlwphotos_select);
		myGallery = (LinearLayout) findViewById(R.id.mygallery);
		bottom = (LinearLayout) findViewById(R.id.bottom);
		complete = (Button) findViewById(R.id.complete);
		gridView = (GridView) findViewById(R.id.list);
		setbackTitle("选择照片(0)");
		Intent intent1= getIntent();
		String folder = intent1.getStringExtra("folder");
		maxselect = intent1.getIntExtra("maxselect", -1);
		final ArrayList<wlwphoto_value> valuse = new ArrayList<wlwphoto_value>();
		cr=getContentResolver();
		// The LIKE filter is the folder plus "/%" with single quotes doubled, so "/sdcard/it's"
		// becomes "_data like '/sdcard/it''s/%'"; "%%" in the format yields a literal percent.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, String.format("%s like '%s/%%'", MediaStore.Images.Media.DATA,folder.replaceAll("'", "''")),null, null);		

		if(cursor != null){
            try{
            	cursor.moveToFirst();
                while(!cursor.isAfterLast()){
                	long thumbNailsId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));//获取图片ID
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));//获取得到了原文件的地址，或者叫文件路径更合适
                    // LIKE also matches files in subfolders, such as "/a/b/sub/x.jpg" for folder
                    // "/a/b"; this check keeps only direct children.
                    if(filePath.substring(0, filePath.lastIndexOf("/")).equals(folder)){
                    	wlwphoto_value v = new wlwphoto_value(thumbNailsId, false, filePath,"");
                    	valuse.add(v);
                    }
                    cursor.moveToNext();
                }
            }finally{
            	cursor.close();
            }
			// The adapter is kept in a field because the complete button and onActivityResult read
			// and replace its list.
			adapter = new TMGalleryAdapter(context, valuse, cr);
			gridView.setAdapter(adapter);		
			complete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<wlwphoto_value> selected_list = new ArrayList<wlwphoto_value>();
					// Selection comes from each value's checked flag, in grid order, not from the
					// strip.
					for(int i = 0;i<adapter.alObjects.size();i++){
						if(adapter.alObjects.get(i).getchecked())selected_list.add(adapter.alObjects.get(i));
					}
					getIntent().putParcelableArrayListExtra("imgPhotos",selected_list );
					setResult(1, getIntent());
					finish();
				}
			});
        }
	}
	/**
	 * Decodes a file down to roughly 100x100: first bounds only, then again with a sample size
	 * equal to the smaller of the two side ratios. For 4000x3000, the ratios are 40 and 30, so the
	 * sample size is 30 and both sides stay at least about 100. Images already within 100x100 use
	 * sample size 1. The result is null when the file cannot be decoded.
	 */
	public static Bitmap getZipPicture(String srcPic){  
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inPreferredConfig = Bitmap.Config.RGB_565;  
        // With bounds-only decoding, only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;  
        options.inPurgeable = true;  
        options.inSampleSize = 1;  
        BitmapFactory.decodeFile(srcPic, options);  
        options.inJustDecodeBounds = false;  
          
        int height = options.outHeight;  
        int width = options.outWidth;  
        int NewHeight = 100;  
        int NewWidth = 100;  
        if (height > NewHeight || width > NewWidth) {  
            int heightRatio = Math.round((float) height / (float) NewHeight);  
            int widthRatio = Math.round((float) width / (float) NewWidth);  
            if (heightRatio < widthRatio)  
                options.inSampleSize = heightRatio;  
            else  
                options.inSampleSize = widthRatio;  
        }   
          
        Bitmap bitmap = BitmapFactory.decodeFile(srcPic, options); 
        return bitmap;
    } 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result code 1 forwards the returned list and closes this screen; result code 2 replaces
		// the grid's data and rebuilds the strip and count from it.
		case 3:
			if(data==null) break;
			if(resultCode==1){
				getIntent().putParcelableArrayListExtra("imgPhotos",data.getParcelableArrayListExtra("imgPhotos"));
				setResult(1, getIntent());
				finish();
			}
			if(resultCode==2){
				// The strip, placeholder flag and count are reset first because setCheck re-adds
				// the placeholder and increments selectcount for each checked value.
				myGallery.removeAllViews();
				isaddret = false;
				selectcount = 0;
				List<wlwphoto_value>  values = data.getParcelableArrayListExtra("imgPhotos");
				for(int i = 0 ;i<values.size();i++){
					if(values.get(i).getchecked())setCheck(values.get(i));
				}
				// The list is replaced in place because the adapter and the complete button hold
				// this same list reference.
				adapter.alObjects.clear();
				adapter.alObjects.addAll(values);
				adapter.notifyDataSetChanged();
				bottom.setVisibility(selectcount>0?View.VISIBLE:View.INVISIBLE);
				setbackTitle(String.format("选择照片(%s)", selectcount));
			}
			break;
		}
	}
	TMGalleryAdapter adapter;
	class TMGalleryAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		protected ArrayList<wlwphoto_value> alObjects;
		private ContentResolver cr;
		private Context mContext;
		public TMGalleryAdapter(Context context,ArrayList<wlwphoto_value> photos,ContentResolver resolver)
		{	
			inflater = LayoutInflater.from(context);	       
		    this.alObjects=photos;
		    mContext = context;
		    cr = resolver;
		    // The cache budget is one sixth of the maximum heap in bytes, and sizeOf also reports
		    // bytes; a 192 MB heap gives 32 MB.
		    int maxMemory = (int) Runtime.getRuntime().maxMemory();
			int cacheSize = maxMemory / 6;
		    mLruCache = new LruCache<String, Bitmap>(cacheSize){
		    	@SuppressLint("NewApi")
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount();
				}
		    };
		}
		public Bitmap getBitmapFromLruCache(String key){
			return mLruCache.get(key);
		}
		/**
		 * The first bitmap stored under a path is kept, so a second decode of the same path does
		 * not replace it.
		 */
		public void addBitmapToLruCache(String key,Bitmap bitmap){
			if(getBitmapFromLruCache(key)==null){
				mLruCache.put(key, bitmap);
			}
		}
		@Override
		public int getCount() {
			return this.alObjects.size();
		}
		@Override
		public Object getItem(int arg0) {
			return this.alObjects.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call instead of reusing convertView, so each
			// background decode binds to a view no other position shares.
			final View newView = inflater.inflate(R.layout.tmphotos_select_item, null );
			final wlwphoto_value m = this.alObjects.get(position);
			Bitmap bm = getBitmapFromLruCache(m.getimgsrc());
			if(bm==null){
				// decode the thumbnail off the UI thread, then bind the views on it
				new Thread(){
					@Override
					public void run() {
						final ViewHolder vh = new ViewHolder();
						vh.tv_sel = (CheckBox) newView.findViewById(R.id.selbtn);
						vh.tv_img = (ImageView) newView.findViewById(R.id.img);
						final Bitmap bitmap = getZipPicture(m.getimgsrc());
						if(bitmap!=null){
							addBitmapToLruCache(m.getimgsrc(), bitmap);
							newView.post(new Runnable() {
								@Override
								public void run() {
									if(bitmap!=null)vh.tv_img.setImageBitmap(bitmap);
									vh.tv_img.setTag(vh.tv_sel);
									vh.tv_img.setOnClickListener(imgclickListener);
									// The listener is detached while the saved state is applied,
									// so restoring a checked box does not run setCheck and
									// double-count it.
									vh.tv_sel.setOnCheckedChangeListener(null);
									vh.tv_sel.setChecked(m.getchecked());
									vh.tv_sel.setOnCheckedChangeListener(selbtnClickListener);
									vh.tv_sel.setTag(m);
								}
							});
						}
					}
				}.start();
			}else{
				ViewHolder vh = new ViewHolder();
				vh.tv_sel = (CheckBox) newView.findViewById(R.id.selbtn);
				vh.tv_img = (ImageView) newView.findViewById(R.id.img);
				vh.tv_img.setImageBitmap(bm);
				vh.tv_img.setTag(vh.tv_sel);
				vh.tv_img.setOnClickListener(imgclickListener);
				vh.tv_sel.setOnCheckedChangeListener(null);
				vh.tv_sel.setChecked(m.getchecked());
				vh.tv_sel.setOnCheckedChangeListener(selbtnClickListener);
				vh.tv_sel.setTag(m);
			}			
			return newView;
		}
		/**
		 * The image's tag holds its checkbox, so tapping the picture toggles the box through the
		 * same listener.
		 */
		View.OnClickListener  imgclickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox btn = (CheckBox) v.getTag();
				btn.performClick();
			}
		};
		CompoundButton.OnCheckedChangeListener selbtnClickListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				final wlwphoto_value m = (wlwphoto_value) buttonView.getTag();
				if(isChecked){
					// With maxselect 3 and selectcount 3, a fourth check shows a toast and is
					// reverted with the listener detached, so the revert does not run the uncheck
					// branch and lower the count.
					if(maxselect>-1&&maxselect<=selectcount) {
						ToastUtil.showToast("最多只能选择" + maxselect + "张");
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(false);
						buttonView.setOnCheckedChangeListener(this);
						return ;
					}
					setCheck(m);
				}
				else{//uncheck
					// When other selections remain, only the thumbnail tagged with this image id
					// is removed. When the last one goes, the whole strip including the
					// placeholder is cleared, so the next setCheck adds a fresh placeholder.
					selectcount--;
					if(selectcount>0)
						for(int i = 0;i<myGallery.getChildCount();i++){
							if(myGallery.getChildAt(i).getTag() == m.getimgid()){
								myGallery.removeView( myGallery.getChildAt(i) );
								break;
							}
					}
					else{
						isaddret = false;
						myGallery.removeAllViews();
					}
				}
				// Storing the flag on the value lets recreated grid cells and the complete button
				// see the selection.
				m.setchecked(isChecked);
				bottom.setVisibility(selectcount>0?View.VISIBLE:View.GONE);
				setbackTitle(String.format("选择照片(%s)", selectcount));
			}
		};
		
		class ViewHolder
		{
			CheckBox tv_sel;
			ImageView tv_img;
		}
	}
	/**
	 * Lazily sizes square strip items from the bottom bar's height minus 10. It adds the
	 * placeholder once and counts the selection. Each thumbnail is inserted at index 0, so the
	 * newest is first and the placeholder stays last, and it is tagged with the image id that
	 * unchecking looks up.
	 */
	void setCheck(final wlwphoto_value m){
		if(lp==null){
			
			// Measuring with unspecified specs gives a usable height even before the first layout
			// pass.
			bottom.measure(0,0); 
			lp = new LinearLayout.LayoutParams(bottom.getMeasuredHeight()-10,bottom.getMeasuredHeight()- 10);
			lp.setMargins(3, 5,3, 5);
		}
		if(!isaddret){
			LinearLayout l = new LinearLayout(context);
			l.setBackgroundResource(R.drawable.dotted_box);
			l.setLayoutParams(lp);
			l.setTag(0);
			myGallery.addView(l);
			isaddret = true;
		}
		selectcount++;
		final RoundNetworkImageView rView = new RoundNetworkImageView(context);
		rView.setLocalBitmap(MediaStore.Images.Thumbnails.getThumbnail(cr, m.getimgid(),MediaStore.Images.Thumbnails.MICRO_KIND , null));//得到缩略图
		rView.setTag(m.getimgid());
		rView.setLayoutParams(lp);
		myGallery.addView(rView,0);
	}
	private static final String[] STORE_IMAGES = { 
        MediaStore.Images.Media.DATA, 
        MediaStore.Images.Media._ID 
	}; 
	private static final String[] STORE_Thumbnails = { 
        MediaStore.Images.Thumbnails.IMAGE_ID, 
        MediaStore.Images.Thumbnails._ID
	}; 
	/**
	 * The cache is created in the adapter constructor and keyed by file path.
	 */
	private LruCache<String, Bitmap> mLruCache;
}
