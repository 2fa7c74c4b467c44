/*
 * Lists HttpStruct.Praises users with an avatar, a nickname and a VIP badge. setMovings replaces
 * the list, addMovings appends, and remove drops a user by uid; each one redraws the list. getView
 * reuses inflated rows through a holder kept as the row's tag.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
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

import java.util.ArrayList;

public class laudsAdapter extends BaseAdapter {
    /**
     * Filled by copying references from the given lists, so the caller's list can change
     * afterwards without affecting the rows.
     */
    ArrayList<HttpStruct.Praises> users = new ArrayList<HttpStruct.Praises>();
    Context context;
    int movingid;

    public laudsAdapter(Context context, int movingid) {
        this.context = context;
        this.movingid = movingid;
    }

    public void setMovings(final ArrayList<HttpStruct.Praises> list) {
        users.clear();
        users.addAll(list);
        notifyDataSetChanged();
    }

    public void addMovings(final ArrayList<HttpStruct.Praises> list) {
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
     * Removes only the first entry with a matching uid. The break is needed because the for-each
     * iterator would throw ConcurrentModificationException after a removal. If there is no match,
     * no redraw happens.
     */
    public void remove(int uid) {
        for (HttpStruct.Praises m : users) {
            if (m.uid == uid) {
                users.remove(m);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding failures are printed and swallowed, and convertView is returned as it stands.
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.praise_list_item, null);
                holder = new ViewHolder();
                holder.head = (CircleNetworkImageView) convertView
                        .findViewById(R.id.headimg);
                holder.iv_isvip = (ImageView) convertView
                        .findViewById(R.id.iv_isvip);
                holder.tv_username = (TextView) convertView
                        .findViewById(R.id.tv_uName);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            HttpStruct.Praises praises = users.get(position);
            holder.tv_username.setText(praises.nickname);
            // The uid is stored as a tag on both the name and the avatar views.
            holder.tv_username.setTag(praises.uid);
            holder.head.setTag(praises.uid);
            holder.head.setBorderWidth(0);
            holder.head.setBorderColor(Color.WHITE);
            holder.head.setDefaultImageResId(R.drawable.user_head_not_login);
            holder.head.setErrorImageResId(R.drawable.user_head_not_login);
            holder.head.setImageUrl(StringUtil.imgUrlHead(praises.head),
                    ImageCacheManager.getInstance().getImageLoader());
            // The badge appears at 100000 or more; 99999 hides it.
            if(praises.user_meilizhi>=100000){
                holder.iv_isvip.setVisibility(View.VISIBLE);
            } else {
                holder.iv_isvip.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        CircleNetworkImageView head;
        public TextView tv_username;
        ImageView iv_isvip;

    }
}
