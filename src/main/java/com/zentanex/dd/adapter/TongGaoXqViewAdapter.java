/*
 * Binds a list of HttpStruct.TongGaoView records to rows showing an avatar, a nickname, a VIP
 * badge and a view time. setMovings replaces the rows and addMovings appends to them, and both
 * trigger a redraw. getView reuses inflated rows through a holder stored as the row's tag. It also
 * stores each user's uid as the tag of the avatar and name views, which the shared itemListener
 * reads on a tap to open DDMycenterFourOptions for that user.
 */
package com.zentanex.dd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.DDMycenterFourOptions;

import java.util.ArrayList;
import java.util.Date;

public class TongGaoXqViewAdapter extends BaseAdapter {
    /**
     * The adapter owns this list: setMovings and addMovings copy element references into it, so
     * later adds or removes on the caller's list do not change what is shown.
     */
    ArrayList<HttpStruct.TongGaoView> users = new ArrayList<HttpStruct.TongGaoView>();
    Context context;

    public TongGaoXqViewAdapter(Context context) {
        this.context = context;
    }

    public void setMovings(final ArrayList<HttpStruct.TongGaoView> list) {
        users.clear();
        users.addAll(list);
        notifyDataSetChanged();
    }

    public void addMovings(final ArrayList<HttpStruct.TongGaoView> list) {
        users.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across setMovings or appends.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed and swallowed, and whatever convertView holds at
        // that point is returned.
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.tonggao_xq_view_or_baoming, null);
                holder = new ViewHolder();
                holder.head = (CircleNetworkImageView) convertView
                        .findViewById(R.id.headimg);
                holder.iv_isvip = (ImageView) convertView
                        .findViewById(R.id.iv_isvip);
                holder.tv_username = (TextView) convertView
                        .findViewById(R.id.tv_uName);
                holder.tv_time=(TextView)convertView
                        .findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HttpStruct.TongGaoView praises = users.get(position);
            holder.tv_username.setText(praises.nickname);
            // The uid tag is what itemListener turns into the "uid" extra, so it must be set on
            // every bind, including for recycled rows.
            holder.tv_username.setTag(praises.uid);
            holder.tv_username.setOnClickListener(itemListener);
            holder.head.setTag(praises.uid);
            holder.head.setBorderWidth(0);
            holder.head.setBorderColor(Color.WHITE);
            holder.head
                    .setDefaultImageResId(R.drawable.user_head_not_login);
            holder.head.setErrorImageResId(R.drawable.user_head_not_login);
            holder.head.setImageUrl(
                    StringUtil.imgUrlHead(praises.head),
                    ImageCacheManager.getInstance().getImageLoader());
            holder.head.setOnClickListener(itemListener);
            // The badge threshold is inclusive: 100000 shows the badge and 99999 hides it.
            if (praises.user_meilizhi >= 100000) {
                holder.iv_isvip.setVisibility(View.VISIBLE);
            } else {
                holder.iv_isvip.setVisibility(View.GONE);
            }
            // day counts whole 24-hour blocks since view_time, not calendar dates. For example, a
            // view 30 hours ago gives 108000 / 86400 = 1 and gets the "昨天" prefix, while one 9
            // hours ago gives 0 and gets "今天".
            int day=(int)getshijiancha(praises.view_time);
            if(day==0){
                holder.tv_time.setText(StringUtil.formatDate(praises.view_time, "今天: HH:mm"));
            }else if(day==1){
                holder.tv_time.setText(StringUtil.formatDate(praises.view_time, "昨天: HH:mm"));
            }else{
                // This branch covers two or more days, and also negative counts from a view_time
                // later than the device clock, which show the date only.
                holder.tv_time.setText(StringUtil.formatDate(praises.view_time, "yyyy-MM-dd"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * One listener instance is shared by all rows and finds the user only through v.getTag(). The
     * cast for the transition needs context to be an Activity.
     */
    View.OnClickListener itemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context,
                    DDMycenterFourOptions.class);
            // The target screen receives the fixed extras FOUR=1 and TYPE=2 plus the tapped uid as
            // a string.
            intent.putExtra("FOUR", 1);
            intent.putExtra("TYPE", 2);
            intent.putExtra("uid", v.getTag().toString());
            context.startActivity(intent);
            ((Activity) context)
                    .overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
        }

    };

    // Whole days elapsed since the given Unix timestamp (seconds)
    private long getshijiancha(int date){
        Date curDate = new Date(System.currentTimeMillis());
        // The current time is converted to seconds so it matches the second-based date argument.
        long datenow=curDate.getTime()/1000;
        // The int date is widened to long before subtraction, and integer division truncates, so
        // 86399 seconds gives 0 days.
        long day1=(datenow-date)/(24*60*60);
        return day1;
    }
    private class ViewHolder {
        CircleNetworkImageView head;
        public TextView tv_username;
        ImageView iv_isvip;
        public TextView tv_time;
    }

}
