/*
 * Shows XguanzhuActivity.MyInfo entries with an avatar, a nickname and a follow button, and sends
 * follow requests through HttpNetwork. Each bound button gets a btListener holding its row
 * position, while FocusAll follows every listed user in one request. A successful response marks
 * entries as followed by setting flag to false, swapping their background and setting the label to
 * "已关注"; notifyDataSetChanged then redraws rows from those fields. The current user's id is read
 * from Config under "uid", defaulting to 0.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.XguanzhuActivity;
import com.zentanex.dd.ui.MyListView;

import java.util.ArrayList;
import java.util.List;

public class XguanzhuAdapter extends BaseAdapter {
    private Context context;
    /**
     * With the two-argument constructor this field becomes the caller's own list, so setMoving's
     * clear and the appends also change that list.
     */
    private List<XguanzhuActivity.MyInfo> list = new ArrayList<XguanzhuActivity.MyInfo>();
    /**
     * Overwritten on every getView call, so it only refers to the row bound most recently.
     */
    private ViewHolder viewHolder;
    private MyListView listView;

    /**
     * With this constructor the list starts empty until setMoving or addMoving fills it.
     */
    public XguanzhuAdapter(Context context, MyListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public XguanzhuAdapter(Context context,
                           List<XguanzhuActivity.MyInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the entry's user uid, so it needs myInfo to be non-null.
        return list.get(position).myInfo.uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_known_people_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Log.d("hello", "list.size()=" + list.size() + " " + position);

        final XguanzhuActivity.MyInfo item = list.get(position);

        viewHolder.civ_head.setBorderWidth(0);
        viewHolder.civ_head.setBorderColor(Color.WHITE);
        viewHolder.civ_head
                .setDefaultImageResId(R.drawable.user_head_not_login);
        viewHolder.civ_head
                .setImageUrl(
                        StringUtil.imgUrlHead(item.myInfo.head),
                        ImageCacheManager.getInstance().getImageLoader());

        // These three fields on the entry hold the button's state; the rebind after a follow
        // response picks up their new values here.
        viewHolder.ly_attention_yes.setBackgroundResource(item.background);
        viewHolder.tv_attention_yes.setText(item.attention);
        // flag is false once the user is followed, which disables the label and the button.
        viewHolder.tv_attention_yes.setEnabled(item.flag);
        viewHolder.ly_attention_yes.setEnabled(item.flag);
        viewHolder.tv_nickname.setText(item.myInfo.nickname);

        // A new listener per bind captures the position at bind time, and its response handler
        // updates the item that was at that position when the button was clicked.
        viewHolder.ly_attention_yes.setOnClickListener(new btListener(position));

        return convertView;
    }

    public void setMoving(List<XguanzhuActivity.MyInfo> moving) {
        list.clear();
        list.addAll(moving);
        notifyDataSetChanged();
    }

    public void addMoving(List<XguanzhuActivity.MyInfo> moving) {
        list.addAll(moving);
        notifyDataSetChanged();
    }

    /**
     * Collects the uids of all entries with a non-null myInfo and sends them in one AddguanzhuList
     * request. For example, three entries with one null myInfo send two uids. The response message
     * is shown whatever the result code is.
     */
    public void FocusAll() {
        ArrayList<Integer> t_uids = new ArrayList<Integer>();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            if (list.get(i).myInfo != null) {
                t_uids.add(list.get(i).myInfo.uid);
            }
        }
        final HttpRequest.AddguanzhuList cmd = new HttpRequest.AddguanzhuList(new Config().getInt(
                "uid", 0), t_uids);
        HttpNetwork.getInstance().request(cmd,
                new HttpNetwork.NetResponseCallback() {
                    @Override
                    public void onResponse(HttpRequestPacket request,
                                           HttpResponsePacket response) {
                        ToastUtil.showToast(response.message);
                        if (response.code == 0) {
                            // The marking pass walks the list as it is when the response arrives,
                            // so entries appended after the request was sent are marked as well.
                            final int len = list.size();
                            for (int i = 0; i < len; i++) {
                                if (list.get(i).myInfo != null) {
                                    // Entries with a null myInfo are skipped here too, matching
                                    // the uids that were collected.
                                    list.get(i).flag = false;
                                    list.get(i).background = R.drawable.shape_circle_maincolor_whitetext_little_select;
                                    list.get(i).attention = "已关注";
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Looks up the row's views once at inflate time, so recycled rows skip the findViewById calls.
     */
    public class ViewHolder {
        public LinearLayout ly_attention_yes;
        public CircleNetworkImageView civ_head;
        public TextView tv_nickname, tv_attention_yes;

        public ViewHolder(View v) {
            ly_attention_yes = (LinearLayout) v
                    .findViewById(R.id.ly_attention_yes);
            civ_head = (CircleNetworkImageView) v.findViewById(R.id.civ_head);
            tv_nickname = (TextView) v.findViewById(R.id.tv_nickname);
            tv_attention_yes = (TextView) v
                    .findViewById(R.id.tv_attention_yes);
        }

    }

    /**
     * Holds the position from bind time; the entry is read from the list only when the button is
     * clicked.
     */
    class btListener implements android.view.View.OnClickListener {
        private int Position;

        public btListener(int pos) {
            Position = pos;
        }

        @Override
        public void onClick(View v) {

            // item is captured for the callback, so the response updates this object even if the
            // list changes before it arrives.
            final XguanzhuActivity.MyInfo item = list.get(Position);
            final HttpRequest.Addguanzhu cmd = new HttpRequest.Addguanzhu(new Config().getInt("uid", 0),
                    item.myInfo.uid);
            HttpNetwork.getInstance().request(cmd,
                    new HttpNetwork.NetResponseCallback() {
                        @Override
                        public void onResponse(HttpRequestPacket request,
                                               HttpResponsePacket response) {
                            ToastUtil.showToast(response.message);
                            // Only code 0 changes the entry, but the list is redrawn after any
                            // response.
                            if (response.code == 0) {
                                item.attention = "已关注";
                                item.background = R.drawable.shape_circle_maincolor_whitetext_little_select;
                                item.flag = false;
                            }
                            notifyDataSetChanged();
                        }
                    });
        }
    }

}
