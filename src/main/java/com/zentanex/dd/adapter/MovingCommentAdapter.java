/*
 * Binds a list of comment replies to rows that show an avatar, a nickname, a relative timestamp,
 * an optional reply-to name and the text. getView reuses a Holder kept in each row's tag and
 * formats create_time, which is in seconds, against the current date. It then hands the text to
 * bind, which splits it over two text views at the first line wrap. The list starts null and stays
 * empty until set supplies one; add then appends into that same list object.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

import java.util.Date;
import java.util.List;

public class MovingCommentAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Null until set is called with a non-null list; in the meantime getCount and getItem report
	 * an empty adapter, so getView is not reached.
	 */
	List<HttpStruct.TongGaoReply> replys;
	public MovingCommentAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		return replys == null ? 0 : replys.size();
	}

	@Override
	public Object getItem(int arg0) {
		return replys == null ? null : replys.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position doubles as the id.
		return arg0;
	}

	@Override
	public View getView(int pos, View item, ViewGroup arg2) {
		Holder holder = null;
		if (item == null) {
			item = LayoutInflater.from(context).inflate(R.layout.moving_comment_item, null);
			holder = new Holder();
			holder.head_img = (CircleNetworkImageView) item.findViewById(R.id.head_img);
			holder.uname = (TextView) item.findViewById(R.id.uname);
			holder.time = (TextView) item.findViewById(R.id.time);
			holder.reply = (TextView) item.findViewById(R.id.reply);
			holder.reply_uname = (TextView) item.findViewById(R.id.reply_uname);
			holder.content1 = (TextView) item.findViewById(R.id.content1);
			holder.content2 = (TextView) item.findViewById(R.id.content2);
			item.setTag(holder);
		}else{
			holder = (Holder) item.getTag();
		}
		HttpStruct.TongGaoReply reply = replys.get(pos);
		if(reply != null){
			holder.head_img.setBorderWidth(0);
			holder.head_img.setBorderColor(Color.WHITE);
			holder.head_img.setDefaultImageResId(R.drawable.user_head_not_login);
			if(!StringUtil.isNullOrEmpty(reply.head)){
				holder.head_img.setImageUrl(StringUtil.imgUrlHead(reply.head), HttpNetwork.imageLoader());
			}
			if(!StringUtil.isNullOrEmpty(reply.nickname)){
				holder.uname.setText(reply.nickname);
			}else{
				// Cleared explicitly so a recycled row does not keep the previous reply's
				// nickname.
				holder.uname.setText("");
			}
			
			// create_time is in seconds; the long literal makes the product long, so the
			// millisecond value cannot overflow int.
			Date date = new Date(reply.create_time * 1000L);
			Date nowDate = new Date();
			// The order matters: earlier year gives a full date, then any day before yesterday
			// (yesterday may be in the last month) gives month-day, then the previous day gives
			// 昨天, and anything else gives 今天.
			boolean isYesterday = StringUtil.isYesterday(date);
			if(date.getYear() < nowDate.getYear()){
				holder.time.setText(StringUtil.formatDate(reply.create_time, "yyyy-MM-dd"));
			}else if(!isYesterday && (date.getMonth() < nowDate.getMonth() || date.getDate() < nowDate.getDate()-1)){
				holder.time.setText(StringUtil.formatDate(reply.create_time, "MM-dd"));
			}else if(isYesterday){
				holder.time.setText(StringUtil.formatDate(reply.create_time, "昨天: HH:mm"));
			}else{
				holder.time.setText(StringUtil.formatDate(reply.create_time, "今天: HH:mm"));
			}
			// An r_uid other than -1 marks a reply to another user, whose nickname is shown. Both
			// branches set visibility because the row may be recycled from the other kind.
			if(reply.r_uid != -1){
				holder.reply.setVisibility(View.VISIBLE);
				holder.reply_uname.setVisibility(View.VISIBLE);
				holder.reply_uname.setText(reply.to_nickname);
				bind(holder, reply.content);
			}else{
				holder.reply.setVisibility(View.GONE);
				holder.reply_uname.setVisibility(View.GONE);
				bind(holder, reply.content);
			}
		}		
		return item;
	}
	
	/*
	 * 逐字填入 content1，一旦排到第二行，就把第一行留在 content1，其余内容放到 content2
	 */
	private void bind(Holder h,String str){
        // The loop appends one character at a time and checks getLineCount after each. When the
        // count first reads 2, character i is the one that wrapped. Example: if "abcdef" wraps at
        // 'e' (i = 4), content1 is rebuilt as "abcd" and content2 gets "ef". An empty string skips
        // the loop and hides content2.
        int sz = str.length();
        h.content1.setText("");
        h.content2.setText("");
        Boolean flag=false;
        for(int i=0;i<sz; i++)
    	{
            h.content1.append(str,i, i +1);
            if (h.content1.getLineCount()==2)	{
            	flag=true;
                h.content1.setText("");
                h.content1.append(str,0, i);
                h.content2.append(str, i, sz);
                break;
            }
    	}
        // The flag records whether a wrap happened, so content2 is shown only when it holds the
        // overflow.
        if(flag){
        	h.content2.setVisibility(View.VISIBLE);
        }else{
        	h.content2.setVisibility(View.GONE);
        }
	}
	
	
	private class Holder{
		TextView content1,uname,time,reply_uname;
		CircleNetworkImageView head_img;
		TextView content2,reply;
	}
	
	public void add(List<HttpStruct.TongGaoReply> list){
		if(list != null){
			// Appends into the list last given to set, so that caller's list object itself grows.
			replys.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void set(List<HttpStruct.TongGaoReply> list){
		if(list != null){
			// Keeps the caller's list rather than a copy; a null argument leaves the current list
			// as it was.
			replys = list;
			notifyDataSetChanged();
		}
	}
}
