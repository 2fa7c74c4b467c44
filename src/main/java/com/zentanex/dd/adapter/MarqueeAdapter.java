/*
 * Pages a banner of images in a ViewPager. setData supplies image paths and, at the same
 * positions, link strings. Each page is inflated and its image fetched through the shared Volley
 * loader from CXZApplication.HOST plus the path. A click handler then decides from the link string
 * whether to open it as a URI, show an item by mid, or open a user page by uid. Pages are their
 * own keys, added on instantiate and removed on destroy, and pager state is not saved.
 */
package com.zentanex.dd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.evbevia.base.CXZApplication;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.ZentaNexShowXqActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MarqueeAdapter extends PagerAdapter {
	ImageLoader imageLoader;
	
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    
    private Context mContext;
    private ArrayList<String> albums;
    private ArrayList<String> albumsurl;
    
    public MarqueeAdapter(Context context){
    	mContext = context;
        inflater = LayoutInflater.from(context);

        
         options = new DisplayImageOptions.Builder()
         .showImageOnLoading(R.drawable.mm3)
         .showImageForEmptyUri(R.drawable.mm3)
         .showImageOnFail(R.drawable.mm3)
         .resetViewBeforeLoading(true)
         .cacheOnDisc(true)
         .cacheInMemory(true)
         .imageScaleType(ImageScaleType.EXACTLY)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .considerExifParams(true)
         .displayer(new FadeInBitmapDisplayer(300))
         .build();
    }

    /**
     * Null arguments leave the current list unchanged. Non-null ones must be ArrayList instances
     * because of the cast, and both lists are read at the same position.
     */
    public void setData(List<String> albums ,List<String> url) {
        if (albums != null) {
            this.albums = (ArrayList<String>) albums;
        }
        
        if (url != null) {
            this.albumsurl = (ArrayList<String>) url;
        }
    }

	@Override
	public int getCount() {
		// With no data the pager still reports one page.
		return albums == null ? 1 : albums.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key and the view are the same
		// object.
		return view.equals(object);
	}
	
	@Override
    public int getItemPosition(Object object) {
		return super.getItemPosition(object);
    }
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		View imageLayout = null;

		// Any exception while building the page is printed, and the method still returns
		// imageLayout, which stays null if inflation failed.
		try{
			
		 imageLayout = inflater.inflate(R.layout.marquee_image_item, view,
				false);
		
		assert imageLayout != null;
		ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.iv_marquee_pic);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String avatar = albums.get(position);
		imageLoader = ImageCacheManager.getInstance().getImageLoader();
	      
		String imgurl = avatar;
		String uri = CXZApplication.HOST + imgurl; 
		    
     	ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,  
                R.drawable.icon, R.drawable.icon);
     	// The layout has just been inflated and not yet measured, so both sizes are 0 here, which
     	// Volley reads as no size limit.
     	imageLoader.get(uri, listener, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());

     	     	
		final String urlstr = albumsurl.get(position);
		imageView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Strings that pass isValidURI open in an ACTION_VIEW intent. Others are
						// read as JSON: as a mid object when "mid" appears after the first
						// character, otherwise as a uid object.
						if (isValidURI(urlstr)){
							Uri uri = Uri.parse(urlstr);   
							Intent it = new Intent(Intent.ACTION_VIEW, uri);   
							Log.w("Jumy",position+","+urlstr);
							
							mContext.startActivity(it);   
		 				}else  if(urlstr.indexOf("mid")>0){

						Gson gson = new Gson();
						
	 					HttpStruct.midClass midc = gson.fromJson(urlstr, 
	 							HttpStruct.midClass.class);
	 					
	 					Intent intent = new Intent();
	 					intent.setClass(mContext, ZentaNexShowXqActivity.class);
	 					intent.putExtra("mid", midc.mid);
	 					mContext.startActivity(intent);
	 					((Activity) mContext).overridePendingTransition(R.anim.left_in, R.anim.left_out);
	 					
						}else{
							 
							Gson gson = new Gson();
							HttpStruct.uidClass uidc = gson.fromJson(urlstr, HttpStruct.uidClass.class);
							 
							Intent intent1 = new Intent();
							intent1.setClass(mContext, DDMycenterFourOptions.class);
							intent1.putExtra("FOUR", 1);
							intent1.putExtra("TYPE", 2);
							intent1.putExtra("uid",uidc.uid + "");
							mContext.startActivity(intent1);
							((Activity) mContext)
							.overridePendingTransition(R.anim.left_in,
									R.anim.left_out);
						}

					}
				});

		view.addView(imageLayout, 0);
		}catch(Exception e){
			e.printStackTrace();
		}
		return imageLayout;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
	}
	
	public static boolean isValidURI(String uri) {

        if (uri == null)
            return false;
         
        if (uri.indexOf(' ') >= 0 ||
            uri.indexOf('\n') >= 0) return false;
 
        Uri u = Uri.parse(uri);
        String scheme = u.getScheme();
        if (scheme == null)
            return false;
 
        int pdotIndex = uri.indexOf('.');
        if (pdotIndex >= uri.length() - 2)
            return false;
         
        int dotIndex = uri.indexOf(':');
        if (pdotIndex < 0 && dotIndex < 0)
            return false;
 
        if (dotIndex >= 0 && (pdotIndex < 0 || pdotIndex > dotIndex)) {
 
            for (int i=0; i<dotIndex; ++i) {
 
                char c = uri.charAt(i);
                if (!((c >= 'a' && c <= 'z') ||
                    (c >= 'A' && c <= 'Z')))
                    return false;
            }
 
        } else if (dotIndex >= 0) {
 
            // Makes sure two characters follow the ':' before they are read as digits.
            if (dotIndex >= uri.length() - 2)
                return false;
 
            for (int i=dotIndex+1; i<dotIndex+3; ++i) {
 
                char c = uri.charAt(i);
                if (!(c >= '0' && c <= '9'))
                    return false;
            }
        }
 
        return true;
    }  

}
