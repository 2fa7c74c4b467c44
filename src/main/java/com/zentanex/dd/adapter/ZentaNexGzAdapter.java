/*
 * Backs a feed of posts, each a Moving. setMovings replaces the list and addMovings appends to it.
 * A broadcast receiver, set up by registerReceiver and removed by unregisterReceiver, finds a post
 * by mid and adjusts its like, reply and forward counts or drops it. getView binds each row:
 * avatar, relative time, text, distance, counters and click routes. setUpPhotoWall picks a grid
 * column count and image size from the number of pictures.
 */
package com.zentanex.dd.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.SizeUtil;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.DialogFactory;
import com.zentanex.dd.activity.ZentaNexListXqActivity;
import com.zentanex.dd.activity.ZentaNexShowXqActivity;
import com.zentanex.dd.activity.PicturePreviewActivity;
import com.zentanex.dd.ui.MyGridView;
import com.zentanex.dd.ui.RoundSquareImageView;
import com.zentanex.dd.utils.ImageUtil;
import com.zentanex.dd.utils.baiduMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ZentaNexGzAdapter extends BaseAdapter 
{
	private Context mContext;
	private LayoutInflater lInflater;
	/**
	 * Never null: it starts empty and is only cleared, appended to, or shrunk by the receiver.
	 */
	private List<HttpStruct.Moving> list = new ArrayList<HttpStruct.Moving>();
	commentAdapter commentadp;
	
	ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
	int photoWallSize = (SizeUtil.getScreenWidth()) >> 1;
	
	baiduMap bm;
	public ZentaNexGzAdapter(Context context, LayoutInflater lInflater) 
	{
		mContext = context;
		this.lInflater = lInflater;
	}
	
	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list are
	 * not seen.
	 */
	public void setMovings(List<HttpStruct.Moving> movings)
	{
		list.clear();
		list.addAll(movings);
		notifyDataSetChanged();
	}
	
	
	public void addMovings(List<HttpStruct.Moving> movings)
	{
		list.addAll(movings);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Linear scan that returns the first post whose mid matches, or null.
	 */
	HttpStruct.Moving findMoving(int movingid)
	{
		for (HttpStruct.Moving m : list) {
			if (m.mid==movingid)
			{
				return m;
			}
		}
		return null;
	}
	
	private BroadcastReceiver receiver;
	public void registerReceiver() 
	{
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) 
			{
				if (intent.getAction().equals("com.zentanex.dd.activity.dt_update") )
				{
					// A missing extra gives 0, which matches only a post whose mid is 0.
					int movingid = intent.getIntExtra("movingid", 0);
					String myaction = intent.getStringExtra("action");
					
					HttpStruct.Moving m = findMoving(movingid);
					if (m!=null)
					{
						// laudSuccess and laudCancel move praise_num by one and set is_praise.
						// commentSuccess adds one reply, while commentDelSuccess and
						// commentDelCancal each subtract one. zhuanfa adds a forward and
						// delSuccess removes the post. Any other action changes nothing.
						if (myaction.equals("laudSuccess"))
						{
							m.praise_num++;
							m.is_praise = true;
						}
						else if (myaction.equals("laudCancel"))
						{
							m.praise_num--;
							m.is_praise = false;
						}
						else if (myaction.equals("commentSuccess"))
						{
							m.reply_num++;
						}
						else if (myaction.equals("commentDelSuccess"))
						{
							m.reply_num--;
						}
						else if (myaction.equals("commentDelCancal"))
						{
							m.reply_num--;
						}
						else if(myaction.equals("zhuanfa"))
						{
							m.turn_num++;
						}
						else if(myaction.equals("delSuccess"))
						{
							list.remove(m);
						}
						notifyDataSetChanged();
					}
					
				}
				
				notifyDataSetChanged();	
			}
		};
		// Registered on mContext, so unregisterReceiver must run on the same adapter before that
		// context goes away.
		mContext.registerReceiver(receiver, new IntentFilter(
				"com.zentanex.dd.activity.dt_update"));
	}
	
	public void unregisterReceiver() 
	{
		if (receiver != null) 
		{
			mContext.unregisterReceiver(receiver);
		}
	}
	
	
	@Override
	public int getCount() 
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is the post's mid, not its position.
		return list.get(position).mid;
	}

	private Dialog mDialog = null;
	private void showRequestDialog()
	{
		// Any dialog already open is dismissed first, so at most one is shown.
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
		
		mDialog = DialogFactory.creatRequestDialog(mContext, "正在删除动态");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	
	private void hideRequestDialog()
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Any exception while binding is printed, and the row is returned as far as it got bound.
		try
		{
			ViewHolder holder;
			if (convertView == null) 
			{
				convertView = lInflater.inflate(R.layout.zentanex_list_item, null);
				
				//用一个类保存以上组件
				holder = new ViewHolder();
				//head uname time mytext juli gridview
				holder.head = (RoundSquareImageView) convertView.findViewById(R.id.headimg);
				holder.uname = (TextView) convertView.findViewById(R.id.uname);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.mytext = (TextView) convertView.findViewById(R.id.mytext);
				holder.juli = (TextView) convertView.findViewById(R.id.tv_zentanex_list_juli);
				holder.tv_zentanex_show_list_gznum = (TextView) convertView.findViewById(R.id.tv_zentanex_show_list_gznum);
				holder.tv_zentanex_show_list_replynum= (TextView) convertView.findViewById(R.id.tv_zentanex_show_list_replynum);
				holder.tv_zentanex_show_list_zhuanfan = (TextView) convertView.findViewById(R.id.tv_zentanex_show_list_zhuanfan);
				holder.lin_zentanex_show_list_guanzhu = (LinearLayout) convertView.findViewById(R.id.lin_zentanex_show_list_guanzhu);
				holder.lin_diaodiaouser = (LinearLayout) convertView.findViewById(R.id.lin_diaodiaouser);
				holder.lin_diaodiaocaozuo = (LinearLayout) convertView.findViewById(R.id.lin_diaodiaocaozuo);
				holder.gv_dt_zpg = (MyGridView) convertView.findViewById(R.id.gv_dt_zpq);
				holder.ispraises = (ImageView)convertView.findViewById(R.id.iv_zentanex_show_list_guanzhu);
				holder.lin_diaodiaocaozuo = (LinearLayout) convertView.findViewById(R.id.lin_diaodiaocaozuo);
				
				//将holder作为convertView的tag
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final HttpStruct.Moving item = list.get(position);
			holder.uname.setText(item.nickname);

			// An empty head and a null head both show the placeholder. Only a non-null head keeps
			// a click listener, and the null branch clears tag and listener so a recycled row
			// drops the earlier user.
			if (item.head != null)
			{
				if (!StringUtil.isNullOrEmpty(item.head))
				{
					HttpNetwork.getInstance().loadImage(StringUtil.imgUrlHead(item.head), holder.head, 
								R.drawable.user_head_not_login, 
								R.drawable.user_head_not_login,
								400, 
								400);
				}
				else
				{
					HttpNetwork.getInstance().loadImage(null, holder.head, R.drawable.user_head_not_login, R.drawable.user_head_not_login, 400, 400);
				}
			
				holder.head.setTag(item.uid); 
				holder.head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, DDMycenterFourOptions.class);
						intent.putExtra("FOUR", 1);
						intent.putExtra("TYPE", 2);
						intent.putExtra("uid", v.getTag().toString());
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.left_in, R.anim.left_out);
					}
				});
			}
			else
			{
				HttpNetwork.getInstance().loadImage(null, holder.head, R.drawable.user_head_not_login, R.drawable.user_head_not_login, 400, 400);
				holder.head.setTag(null);
				holder.head.setOnClickListener(null);
			}
	        // create_time is in seconds. The 1000L keeps the product in long arithmetic so large
	        // timestamps don't wrap as int.
	        Date date = new Date(item.create_time*1000L);
	        Date nowDate = new Date();
	        // Posts from an earlier calendar year show the full yyyy-MM-dd date.
	        if(date.getYear() < nowDate.getYear()) { //前一年的显示年月日
	        	holder.time.setText(StringUtil.formatDate(item.create_time,"yyyy-MM-dd"));
	        } else {
	            // Within the same year, any day before yesterday (yesterday may be in the last month)
	            // shows only month and day. With today the 15th, a post on the 13th shows "MM-dd",
	            // the 14th shows "昨天" and the 15th shows "今天".
	            boolean isYesterday = StringUtil.isYesterday(date);
	            if(!isYesterday && (date.getMonth() < nowDate.getMonth() || date.getDate() < nowDate.getDate()-1))
	            {
	            	holder.time.setText(StringUtil.formatDate(item.create_time,"MM-dd"));
	            } else {
	            	// A post from the 15th viewed on the 15th passes neither check above, so it
	            	// reaches the today label.
	            	if(isYesterday)
	            	{
	            		holder.time.setText(StringUtil.formatDate(item.create_time,"昨天: HH:mm"));
	            	} else {
	            		holder.time.setText(StringUtil.formatDate(item.create_time,"今天: HH:mm"));
	            	}
	            }
	        }
	        
	        if(!StringUtil.isNullOrEmpty(item.content)) //设置文字
	        {
	        	holder.mytext.setText(item.content);
	        }
	        else
	        {
	        	holder.mytext.setText("");
	        }
	        
	        // Distance shows only when both coordinates are positive. It has two decimals and a
	        // trailing "m", so 1234.567 becomes "1234.57m".
	        if(item.latitude > 0 && item.longitude > 0)
	        {
	        	holder.juli.setVisibility(View.VISIBLE);
	        	double juli = baiduMap.distance2(item.latitude+","+ item.longitude);  //获得距离
	        	String juliString = String.format("%.2f", juli);
	        	juliString += "m";
	        	holder.juli.setText(juliString);  //设置距离
	        }
	        else
	        {
	        	holder.juli.setVisibility(View.GONE);
	        }
	        
	        // 9宫格显示图片
	        if(!StringUtil.isNullOrEmpty(item.pic))
	        {
	        	holder.gv_dt_zpg.setVisibility(View.VISIBLE);
	        	// pic holds comma-separated paths, so "a.jpg,b.jpg" gives two grid cells.
	        	String[] imgs = item.pic.split(",");
	        	setUpPhotoWall(holder, imgs, item.style, item.mid);
	        }
	        else
	        {
	        	holder.gv_dt_zpg.setVisibility(View.GONE);
	        }
	        
	        // Counts are turned into strings because setText(int) would treat the number as a
	        // resource id.
	        holder.tv_zentanex_show_list_gznum.setText(item.praise_num+"");
	        holder.tv_zentanex_show_list_replynum.setText(item.reply_num+"");
	        holder.tv_zentanex_show_list_zhuanfan.setText(item.turn_num+"");
	        
	        if(item.is_praise)
	        {
	        holder.ispraises.setImageBitmap(ImageUtil.readBitmap(R.drawable.like_h));
	        }
	        else
	        {
	        	holder.ispraises.setImageBitmap(ImageUtil.readBitmap(R.drawable.like_n));
	        }
	        holder.lin_diaodiaouser.setOnClickListener(new View.OnClickListener() 
	        {
				
				@Override
				public void onClick(View v) 
				{
					// Only style 1 posts open the detail screen; taps on other styles do nothing.
					if(item.style == 1)
					{
					Intent intent = new Intent(mContext, ZentaNexListXqActivity.class);
					intent.putExtra("mid", item.mid);
					((Activity) mContext).startActivity(intent);
					}
				}
			});
	        //mytext
	        holder.mytext.setOnClickListener(new View.OnClickListener() 
	        {
				
				@Override
				public void onClick(View v) 
				{
					if(item.style == 1)
					{
					Intent intent = new Intent(mContext, ZentaNexListXqActivity.class);
					intent.putExtra("mid", item.mid);
					((Activity) mContext).startActivity(intent);
					}
				}
			});
	        
	        holder.lin_diaodiaocaozuo.setOnClickListener(new View.OnClickListener() 
	        {
				
				@Override
				public void onClick(View v) 
				{
					if(item.style == 1)
					{
					Intent intent = new Intent(mContext, ZentaNexListXqActivity.class);
					intent.putExtra("mid", item.mid);
					((Activity) mContext).startActivity(intent);
					}
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}
		
	/**
	 * 处理照片墙
	 * @param holder
	 * @param path
	 * @param type
	 * @param mid
	 */
	private void setUpPhotoWall(ViewHolder holder, String[] path, final int type, final int mid)
	{
		// 设置Grid
		int w = -1;
		// The paths are copied into an ArrayList because the preview intent needs one for
		// putStringArrayListExtra.
		final ArrayList<String> pathList = new ArrayList<String>();
		
		Collections.addAll(pathList, path);
		
        
		final JiShiPictureWallAdapter adapter = new JiShiPictureWallAdapter(mContext, pathList);
		int loadSize;
		// Padding is reset first because a recycled grid may still carry the single-image right
		// padding.
		holder.gv_dt_zpg.setPadding(0, 0, 0, 0);
		// On a 1080-wide screen, one picture gets 2 columns, 216 right padding, and a max width
		// and load size of 720. Two to four pictures get 2 columns at 540 with w left at -1, and
		// five or more get 3 columns at 360.
		if (path.length <= 1)
		{
			holder.gv_dt_zpg.setNumColumns(2);
			holder.gv_dt_zpg.setPadding(0, 0, SizeUtil.getScreenWidth()/5, 0);  
			w = (SizeUtil.getScreenWidth() / 3) * 2;
			loadSize = (SizeUtil.getScreenWidth() / 3) * 2;
		}
		else if (path.length <= 4)
		{
			holder.gv_dt_zpg.setNumColumns(2);	
			loadSize = SizeUtil.getScreenWidth() >> 1;
		}
		else
		{
			holder.gv_dt_zpg.setNumColumns(3);
			loadSize = (SizeUtil.getScreenWidth() / 3);
		}
		adapter.settype(type);
		adapter.setLoadSize(loadSize);
		adapter.setmaxwitdh(w);
		adapter.setRadius(0);
		holder.gv_dt_zpg.setAdapter(adapter);
		
		holder.gv_dt_zpg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// For type 2, tapping an image does nothing. Otherwise the preview opens with
				// every path and the tapped index.
				if(type==2)
				{
					
				}
				else
				{
				Intent intent = new Intent(mContext, PicturePreviewActivity.class);
				intent.putStringArrayListExtra("paths", pathList);
				intent.putExtra("isScale", true);
				intent.putExtra("position", i);
				mContext.startActivity(intent);
				}				
			}
	    });
		
		// A tap on the grid's empty area opens the list detail for type 1 and the show detail for
		// any other type, both keyed by mid.
		holder.gv_dt_zpg.setOnNoItemClickListener(new MyGridView.OnNoItemClickListener() {
            @Override
            public void onNoItemClick() 
            {            	
            	if(type==1)
            	{
            		Intent intent = new Intent(mContext, ZentaNexListXqActivity.class);
        			intent.putExtra("mid", mid);
        			mContext.startActivity(intent);
            	}
            	else
            	{
            		Intent intent = new Intent(mContext, ZentaNexShowXqActivity.class);
            		intent.putExtra("mid", mid);
            		mContext.startActivity(intent);
            	}
            }
        });
		
	}
 
    /**
     * Caches one row's views in the convertView tag so getView can rebind without findViewById.
     */
    private static final class ViewHolder 
    {
    	RoundSquareImageView head;
        TextView uname;
        TextView juli;
        TextView time;
        TextView mytext;//说说的内容
        ImageView ispraises;
        
        MyGridView gv_dt_zpg;
        
        TextView tv_zentanex_show_list_gznum;
        TextView tv_zentanex_show_list_replynum;
        TextView tv_zentanex_show_list_zhuanfan;
        
        LinearLayout lin_zentanex_show_list_guanzhu;
        LinearLayout lin_diaodiaouser;
        LinearLayout lin_diaodiaocaozuo;
       
    }
    
}
