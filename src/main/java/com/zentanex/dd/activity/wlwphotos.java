/*
 * Lists the device's external-storage images grouped by their parent folder, each with a count and
 * a micro thumbnail taken from the first image met in that folder. The media cursor is walked once
 * to fill a folder-keyed map, which becomes the array behind the list adapter. Tapping a folder
 * opens wlwphotos_select for that folder with request code 1, passing on the "maxselect" extra
 * this screen was started with. When a non-empty "imgPhotos" list comes back, it is put on this
 * screen's own intent as "selected" and returned with result code 1.
 */
package com.zentanex.dd.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class wlwphotos extends BaseActivity {
	ListView listView;
	Context context = this;
	@Override
	protected void initView() {
		setContentView(R.layout.wlwhotos);
		setbackTitle("图库列表");
		// One entry per distinct folder path; repeated images in the same folder only raise that
		// entry's count.
		final HashMap<String,myPhotos> p = new HashMap<String, myPhotos>();
		ContentResolver cr=getContentResolver();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,STORE_IMAGES ,null , null, null);
		if(cursor != null){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                long thumbNailsId= cursor.getLong(cursor.getColumnIndex("_ID"));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                // The folder is everything before the last slash, so "/sdcard/DCIM/a.jpg" gives
                // "/sdcard/DCIM".
                String folderPath = filePath.substring(0, filePath.lastIndexOf("/"));
                if(p.containsKey(folderPath)){
                	p.get(folderPath).count++;
                }else{
                	myPhotos m = new myPhotos();
                	m.count = 1;
                	m.folderString = folderPath;
                	// Only the first image met in a folder supplies the thumbnail, so each folder
                	// costs one thumbnail lookup.
                	m.bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, thumbNailsId,MediaStore.Images.Thumbnails.MICRO_KIND , null);//得到缩略图
                	p.put(folderPath, m);
                }
                cursor.moveToNext();
            }
            cursor.close();
			listView = (ListView) findViewById(R.id.list);
			// Row order follows the map's iteration order, not the query order; the click handler
			// indexes this same array, so rows and clicks stay matched.
			final myPhotos[] inPhotos = p.values().toArray(new myPhotos[0]);
			myPhotoList adapter = new myPhotoList(context,inPhotos);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					Intent intent = new Intent(context, wlwphotos_select.class);
					intent.putExtra("folder", inPhotos[arg2].folderString);
					// The limit is not used here, only forwarded to the picker screen.
					intent.putExtra("maxselect",getIntent().getExtras().getInt("maxselect"));
					startActivityForResult(intent, 1);
					overridePendingTransition(R.anim.left_in,R.anim.left_out);
				}
			});
        }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the folder picker; an absent result or an empty list leaves this screen
		// open.
		switch (requestCode) {
		case 1:
			if(data==null) break;
			ArrayList<wlwphoto_value> list = data.getParcelableArrayListExtra("imgPhotos");
			if(list==null)break;
			if(list.size()>0){
				this.getIntent().putParcelableArrayListExtra("selected",list);
				this.setResult(1, this.getIntent());
				this.finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Per-folder summary shown in one list row.
	 */
	class myPhotos{
		public int count;
		public String folderString;
		public Bitmap bitmap;
	}		
	class myPhotoList extends BaseAdapter{
		private LayoutInflater inflater = null;
		protected myPhotos[] alObjects;
		public myPhotoList(Context context,myPhotos[] photos)
		{	
			inflater = LayoutInflater.from(context);	       
		    this.alObjects=photos;
		}
		@Override
		public int getCount() {
			return this.alObjects.length;
		}
		@Override
		public Object getItem(int arg0) {
			return this.alObjects[arg0];
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh ;
			if ( convertView == null)
			{		
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.wlwphotos_item, null );
				vh.tv_cou = (TextView) convertView.findViewById(R.id.count);
				vh.tv_img = (RoundNetworkImageView) convertView.findViewById(R.id.img);
				convertView.setTag(vh);
			}
			else
				vh = (ViewHolder) convertView.getTag();
			myPhotos info = this.alObjects[position];
			String[] tmpString = info.folderString.split("/");
			// The label is the folder's last path segment plus its count, for example
			// "/sdcard/DCIM/Camera" with 12 images gives "Camera(12)".
			vh.tv_cou.setText(String.format("%s(%s)", tmpString[tmpString.length-1],info.count));
			vh.tv_img.setLocalBitmap(info.bitmap);
			return convertView;
		}
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are ignored, and any exception from unregistering is printed rather
			// than thrown.
			if(observer!=null){
				try{
					super.unregisterDataSetObserver(observer);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		class ViewHolder
		{
			TextView tv_cou;
			RoundNetworkImageView tv_img;
		}
	}
	/**
	 * Projection read by the gallery query: the row id and the file path.
	 */
	private static final String[] STORE_IMAGES = { 
        MediaStore.Images.Media._ID, 
        MediaStore.Images.Media.DATA 
	}; 
	
}
