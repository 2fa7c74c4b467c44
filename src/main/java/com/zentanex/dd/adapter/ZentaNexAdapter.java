/*
 * Feeds a list view with Moving posts. It keeps its own copy of the posts, binds each one to a
 * recycled row through a ViewHolder, and routes taps to profile, detail and picture-preview
 * screens. setMovings replaces the posts and addMovings appends to them, and both refresh the
 * list. A broadcast receiver, which the host registers and unregisters through mContext, finds a
 * post by its mid, applies like, comment, forward or delete updates to it, and then redraws. Click
 * handlers cast mContext to Activity, so the adapter needs an Activity context.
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
import com.evbevia.base.packet.HttpStruct.Moving;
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

public class ZentaNexAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * The adapter owns this list and never keeps the caller's list, so later changes the caller
	 * makes to its own list do not reach the rows.
	 */
	private List<Moving> list = new ArrayList<Moving>();
	ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
	int photoWallSize = SizeUtil.getScreenWidth() >> 1;

	private BroadcastReceiver receiver;

	commentAdapter commentadp;
	baiduMap bm;
	private Dialog mDialog = null;
	
	public ZentaNexAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * The list is cleared before the new posts are copied in. Passing the adapter's own list here
	 * would therefore leave it empty.
	 */
	public void setMovings(List<Moving> list) {
		this.list.clear();
		this.list.addAll(list);
		
		notifyDataSetChanged();
	}

	public void addMovings(List<Moving> list) {
		this.list.addAll(list);
		
		notifyDataSetChanged();
	}
	
	/**
	 * This is a linear scan that returns the first post with a matching mid. If mids repeat, only
	 * that first post is ever updated, and if no post matches it returns null.
	 */
	Moving findMoving(int movingid){
		for (Moving m : list) {
			if (m.mid == movingid) {
				return m;
			}
		}
		return null;
	}

	/**
	 * The receiver is registered on mContext, so unregisterReceiver must be called on the same
	 * context before it goes away. Updates only reach the rows between the two calls.
	 */
	public void registerReceiver(){
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.zentanex.dd.activity.dt_update")) {
					// A missing movingid extra reads as 0. That only matches a post whose mid is
					// 0, and otherwise nothing is changed.
					int movingid = intent.getIntExtra("movingid", 0);
					String myaction = intent.getStringExtra("action");
					Moving m = findMoving(movingid);
					if (m != null) {
						// Like and unlike also set is_praise, so the heart icon chosen in getView
						// follows the count. For example, a post with 5 likes receiving
						// laudSuccess shows 6 and the highlighted icon.
						if (myaction.equals("laudSuccess")) {
							m.praise_num++;
							m.is_praise = true;
						} else if (myaction.equals("laudCancel")) {
							m.praise_num--;
							m.is_praise = false;
						} else if (myaction.equals("commentSuccess")) {
							m.reply_num++;
						} else if (myaction.equals("commentDelSuccess")) {
							m.reply_num--;
						} else if (myaction.equals("commentDelCancal")) {
							m.reply_num--;
						} else if (myaction.equals("zhuanfa")) {
							m.turn_num++;
						} else if (myaction.equals("delSuccess")) {
							// delSuccess drops the post from the list, so getCount shrinks by one
							// on the refresh that follows.
							list.remove(m);
						}
					    notifyDataSetChanged();
					}
					
				}
				notifyDataSetChanged();
			}
		};
		
		mContext.registerReceiver(receiver, new IntentFilter("com.zentanex.dd.activity.dt_update"));
	}
	
	public void unregisterReceiver(){
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int id) {
		return list == null ? null : list.get(id);
	}

	/**
	 * The row id is the post's mid rather than its position, so a post keeps the same id when rows
	 * are inserted or removed around it.
	 */
	@Override
	public long getItemId(int position) {
		return list.get(position).mid;
	}
	
	/**
	 * Only one request dialog exists at a time. Any previous one is dismissed before the new one
	 * is created, and touching outside it does not close it.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		
		mDialog = DialogFactory.creatRequestDialog(mContext, "正在删除动态");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	
	/**
	 * 隐藏dialog
	 */
	private void hideRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed, and convertView is returned in whatever state
		// binding reached.
		try {
			ViewHolder holder = null;

			// A new row is inflated only when there is nothing to recycle. A recycled row carries
			// its ViewHolder in the tag, so each branch below must set every view it touches, or
			// the row keeps values from the post it showed before.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.zentanex_list_item, null);
				holder = new ViewHolder();
				// 头像
				holder.head = (RoundSquareImageView) convertView
						.findViewById(R.id.headimg);
				// 用户名
				holder.uname = (TextView) convertView.findViewById(R.id.uname);
				// time
				holder.time = (TextView) convertView.findViewById(R.id.time);
				// content
				holder.mytext = (TextView) convertView.findViewById(R.id.mytext);
				// 距离
				holder.juli = (TextView) convertView.findViewById(R.id.tv_zentanex_list_juli);
				//关注数量
				holder.tv_zentanex_show_list_gznum = (TextView) convertView.findViewById(R.id.tv_zentanex_show_list_gznum);
				//回复数量
				holder.tv_zentanex_show_list_replynum = (TextView) convertView.findViewById(R.id.tv_zentanex_show_list_replynum);
				//转发数量
				holder.tv_zentanex_show_list_zhuanfan = (TextView) convertView.findViewById(R.id.tv_zentanex_show_list_zhuanfan);
				//关注
				holder.lin_zentanex_show_list_guanzhu = (LinearLayout) convertView.findViewById(R.id.lin_zentanex_show_list_guanzhu);
				//点头像
				holder.lin_diaodiaouser = (LinearLayout) convertView.findViewById(R.id.lin_diaodiaouser);
				//操作区域
				holder.lin_diaodiaocaozuo = (LinearLayout) convertView.findViewById(R.id.lin_diaodiaocaozuo);
				// 图片墙
				holder.gv_dt_zpg = (MyGridView) convertView
						.findViewById(R.id.gv_dt_zpq);
				//是否关注
				holder.ispraises = (ImageView) convertView.findViewById(R.id.iv_zentanex_show_list_guanzhu);
				//操作区域
				holder.lin_diaodiaocaozuo = (LinearLayout) convertView.findViewById(R.id.lin_diaodiaocaozuo);
				
				convertView.setTag(holder);
			} else {
			    holder = (ViewHolder)convertView.getTag();
			}

			final Moving item = list.get(position);
			holder.uname.setText(item.nickname);
			if (item.head != null) {

				if (!StringUtil.isNullOrEmpty(item.head)) {
				    HttpNetwork.getInstance().loadImage(StringUtil.imgUrlHead(item.head), holder.head, R.drawable.user_head_not_login, R.drawable.user_head_not_login, 400, 400);
				} else {
					HttpNetwork.getInstance().loadImage(null, holder.head, R.drawable.user_head_not_login, R.drawable.user_head_not_login, 400, 400);
				}
				// The avatar's tag carries the uid. The click handler reads it back from the view,
				// so the handler itself does not capture the post.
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
			} else {
				// When head is null, the tag and the listener are cleared so that a recycled row
				// cannot open the previous post's user.
				HttpNetwork.getInstance().loadImage(null, holder.head, R.drawable.user_head_not_login, R.drawable.user_head_not_login, 400, 400);
				holder.head.setTag(null);
				holder.head.setOnClickListener(null);
			}
			
			// create_time is in seconds. It is cast to long before being multiplied by 1000,
			// because a value such as 1,700,000,000 times 1000 would overflow an int.
			Date date = new Date(((long)item.create_time) * 1000);
			Date nowDate = new Date();
			// Label rules: an earlier year shows the full date. Any day before yesterday (yesterday
			// may be in the last month) shows month and day. Exactly the previous day shows the
			// yesterday prefix. Anything left, including the same day, gets the today prefix. With
			// today on the 15th, the 13th gives MM-dd and the 14th gives yesterday.
			if (date.getYear() < nowDate.getYear()) {
				holder.time.setText(StringUtil.formatDate(item.create_time, "yyyy-MM-dd"));
			} else {
				boolean isYesterday = StringUtil.isYesterday(date);
				// The month test covers earlier months, where comparing the day alone fails. For
				// example, a post from the 20th of last month, seen on the 3rd, gives 20 < 2,
				// which is false, but the month is smaller, so MM-dd is shown.
				if (!isYesterday && (date.getMonth() < nowDate.getMonth() || date.getDate() < nowDate.getDate() - 1)) {
					holder.time.setText(StringUtil.formatDate(item.create_time, "MM-dd"));
				} else {
					if (isYesterday) {
						holder.time.setText(StringUtil.formatDate(item.create_time, "昨天: HH:mm"));
					} else {
						holder.time.setText(StringUtil.formatDate(item.create_time, "今天: HH:mm"));
					}
				}
			}
			
			if (!StringUtil.isNullOrEmpty(item.content)) {
				holder.mytext.setText(item.content);
			} else {
				holder.mytext.setText("");
			}
			
			// Distance is only shown when both coordinates are positive, so a 0 meaning "no
			// location" hides the label. The value is formatted to two decimals and gets an "m"
			// suffix, so 123.456 becomes "123.46m".
			if (item.latitude > 0 && item.longitude > 0) {
				holder.juli.setVisibility(View.VISIBLE);
				double juli = baiduMap.distance2(item.latitude + "," + item.longitude);
	            String juliString = String.format("%.2f", juli) + "" ;
	            holder.juli.setText(juliString + "m");
			} else {
				holder.juli.setVisibility(View.GONE);
			}
			
			if (!StringUtil.isNullOrEmpty(item.pic)) {
				holder.gv_dt_zpg.setVisibility(View.VISIBLE);
				// pic is a comma-separated list of paths. For example, "a,b,c" gives three photos.
				String[] part_path = item.pic.split(",");
				setUpPhotoWall(holder, part_path, item.style, item.mid);
			} else {
				holder.gv_dt_zpg.setVisibility(View.GONE);
			}
			
			holder.tv_zentanex_show_list_gznum.setText(item.praise_num + "");
			holder.tv_zentanex_show_list_replynum.setText(item.reply_num + "");
			holder.tv_zentanex_show_list_zhuanfan.setText(item.turn_num+ "");

			// The icon is set in both branches, so a recycled row never keeps the previous post's
			// like state.
			if(item.is_praise){
				holder.ispraises.setImageBitmap(ImageUtil.readBitmap(R.drawable.like_h));
			}
			else{
				holder.ispraises.setImageBitmap(ImageUtil.readBitmap(R.drawable.like_n));
			}

			// The user area, the text and the action area all open the list detail screen, and
			// only for style 1 posts. Tapping on other styles does nothing.
			holder.lin_diaodiaouser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.style == 1) {
					   Intent intent = new Intent(mContext, ZentaNexListXqActivity.class);
                       intent.putExtra("mid", item.mid);
                       ((Activity)mContext).startActivity(intent);
					}
				}
			});
			
			holder.mytext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.style == 1) {
					   Intent intent = new Intent(mContext, ZentaNexListXqActivity.class);
                       intent.putExtra("mid", item.mid);
                       ((Activity)mContext).startActivity(intent);
					}
				}
			});
			
			holder.lin_diaodiaocaozuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.style == 1) {
					   Intent intent = new Intent(mContext, ZentaNexListXqActivity.class);
                       intent.putExtra("mid", item.mid);
                       ((Activity)mContext).startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private static final class ViewHolder {
		private RoundSquareImageView head;
		private TextView uname;
		private TextView time;
		private TextView mytext;
		private TextView juli;
		private TextView tv_zentanex_show_list_gznum;
		private TextView tv_zentanex_show_list_replynum;
		private TextView tv_zentanex_show_list_zhuanfan;
		private LinearLayout lin_zentanex_show_list_guanzhu;
		private LinearLayout lin_diaodiaouser;
		private LinearLayout lin_diaodiaocaozuo;
		private ImageView ispraises;
		private MyGridView gv_dt_zpg;
	}
	
	/**
	 * The layout depends on the photo count. On a 1080-pixel-wide screen, one photo uses 2 columns
	 * with a 216-pixel right padding, so it fills about one cell, and has a load size and max
	 * width of 720. Two to four photos use 2 columns loaded at 540. Five or more use 3 columns
	 * loaded at 360.
	 */
	private void setUpPhotoWall(ViewHolder holder, String[] part_path, final int type, final int mid) {
		int loadSize = 0;
		// -1 stays the max width in every case except the single-photo layout.
		int maxwitdh = -1;
		final ArrayList<String> pathList = new ArrayList<String>();
		Collections.addAll(pathList, part_path);
		final JiShiPictureWallAdapter adapter = new JiShiPictureWallAdapter(mContext, pathList);
		
		if (part_path.length <= 1) {
			holder.gv_dt_zpg.setNumColumns(2);
			// The padding is reset to zero in the other branches because the grid view is recycled
			// between rows with different photo counts.
			holder.gv_dt_zpg.setPadding(0, 0, SizeUtil.getScreenWidth() / 5, 0);
			loadSize = SizeUtil.getScreenWidth() / 3 * 2;
			maxwitdh = SizeUtil.getScreenWidth() / 3 * 2;
		} else if (part_path.length <= 4) {
			holder.gv_dt_zpg.setNumColumns(2);
			holder.gv_dt_zpg.setPadding(0, 0, 0, 0);
			loadSize = SizeUtil.getScreenWidth() >> 1;
		} else {
			holder.gv_dt_zpg.setNumColumns(3);
			holder.gv_dt_zpg.setPadding(0, 0, 0, 0);
			loadSize = SizeUtil.getScreenWidth() / 3;
		}
		adapter.settype(type);
		adapter.setLoadSize(loadSize);
		adapter.setmaxwitdh(maxwitdh);
		adapter.setRadius(0);
		holder.gv_dt_zpg.setAdapter(adapter);

		holder.gv_dt_zpg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,View view,int position,long id) {
				// Style 2 posts do not open the preview when a photo is tapped. Every other style
				// passes all the paths and the tapped position, so the preview can page through
				// them.
				if (type != 2) {
					Intent intent = new Intent(mContext, PicturePreviewActivity.class);
					intent.putStringArrayListExtra("paths", pathList);
					intent.putExtra("isScale", true);
					intent.putExtra("position", position);
					mContext.startActivity(intent);
				}
			}
		});
		
		// A tap on empty grid space acts like a tap on the post. Style 1 opens the list detail
		// screen, and any other style opens the show detail screen, both given the mid.
		holder.gv_dt_zpg.setOnNoItemClickListener(new MyGridView.OnNoItemClickListener() {
			@Override
			public void onNoItemClick() {
				if (type == 1) {
					Intent intent = new Intent(mContext, ZentaNexListXqActivity.class);
                    intent.putExtra("mid", mid);
                    mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, ZentaNexShowXqActivity.class);
                    intent.putExtra("mid", mid);
                    mContext.startActivity(intent);
				}		
			}
		});
	}

	
}
