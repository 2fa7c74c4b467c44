/*
 * Lists the users who applied to an announcement, each row showing an avatar, a nickname, an
 * optional VIP badge and when they applied. setMovings replaces and addMovings appends to the
 * adapter's own copy, and each then notifies the list to redraw. One shared click listener,
 * attached to both the name and the avatar, opens the tapped user's page using the uid stored in
 * that view's tag. The apply time is labelled by how many whole 24-hour periods have passed, as
 * computed by getshijiancha.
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

import com.evbevia.base.CXZApplication;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.DDMycenterFourOptions;

import java.util.ArrayList;
import java.util.Date;

public class TongGaoXqBaoMingAdapter extends BaseAdapter {
    ArrayList<HttpStruct.TongGaoApply> users = new ArrayList<HttpStruct.TongGaoApply>();
    /**
     * Shared by every row. It depends on getView tagging both the name and the avatar with the
     * row's uid before attaching it. The context must be an Activity for the transition call.
     */
    View.OnClickListener itemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(context, DDMycenterFourOptions.class);
            intent.putExtra("FOUR", 1);
            intent.putExtra("TYPE", 2);
            intent.putExtra("uid", v.getTag().toString());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.left_in,
                    R.anim.left_out);
        }
    };
    Context context;

    public TongGaoXqBaoMingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list, so the caller's list can change afterwards
     * without affecting the rows.
     */
    public void setMovings(ArrayList<HttpStruct.TongGaoApply> list) {
        users.clear();
        users.addAll(list);
        notifyDataSetChanged();
    }

    public void addMovings(ArrayList<HttpStruct.TongGaoApply> list) {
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
        return position;
    }

    /**
     * Exceptions while binding are printed, and the row is returned as bound so far.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.tonggao_xq_view_or_baoming, null);
                holder = new ViewHolder();
                holder.head = (CircleNetworkImageView) convertView
                        .findViewById(R.id.headimg);
                holder.iv_isvip = (ImageView) convertView
                        .findViewById(R.id.iv_isvip);
                holder.tv_username = (TextView) convertView
                        .findViewById(R.id.tv_uName);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            HttpStruct.TongGaoApply praises = users.get(position);
            holder.tv_username.setText(praises.nickname);
            holder.tv_username.setTag(praises.uid);
            holder.tv_username.setOnClickListener(itemListener);
            holder.head.setTag(praises.uid);
            holder.head.setBorderWidth(0);
            holder.head.setBorderColor(Color.WHITE);
            // The placeholder and error image are both the not-logged-in avatar. The image URL is
            // IMG_HOST followed by the head value.
            holder.head
                    .setDefaultImageResId(R.drawable.user_head_not_login);
            holder.head
                    .setErrorImageResId(R.drawable.user_head_not_login);
            holder.head.setImageUrl(
                    CXZApplication.IMG_HOST + praises.head, ImageCacheManager
                            .getInstance().getImageLoader());
            holder.head.setOnClickListener(itemListener);

            // The badge appears at a meilizhi of 100000 or more, so a value of 99999 hides it.
            if (praises.user_meilizhi >= 100000) {
                holder.iv_isvip.setVisibility(View.VISIBLE);
            } else {
                holder.iv_isvip.setVisibility(View.GONE);
            }
            // Labels follow elapsed 24-hour periods, not calendar days. An application made at
            // 23:00 the evening before and viewed 11 hours later still gets 今天, while one made 25
            // hours ago gets 昨天. Two days or more show the full date.
            int day = (int) getshijiancha(praises.apply_time);
            if (day == 0) {
                holder.tv_time.setText(StringUtil.formatDate(praises.apply_time,
                        "今天: HH:mm"));
            } else if (day == 1) {
                holder.tv_time.setText(StringUtil.formatDate(praises.apply_time,
                        "昨天: HH:mm"));
            } else {
                holder.tv_time.setText(StringUtil.formatDate(praises.apply_time,
                        "yyyy-MM-dd"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView tv_username;
        public TextView tv_time;
        CircleNetworkImageView head;
        ImageView iv_isvip;
    }

    /**
     * Takes an apply time in seconds since the epoch and returns the whole days elapsed,
     * truncated. For example, 90000 seconds ago gives 90000/86400 = 1, and 86399 seconds ago gives
     * 0. A time up to a day in the future also gives 0, because Java integer division truncates
     * toward zero.
     */
    private long getshijiancha(int date) {
        Date curDate = new Date(System.currentTimeMillis());
        long datenow = curDate.getTime() / 1000;
        long day1 = (datenow - date) / (60 * 60 * 24); // 秒转换为天
        return day1;

    }
}
