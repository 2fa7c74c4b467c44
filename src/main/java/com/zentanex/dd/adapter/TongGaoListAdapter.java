/*
 * Binds a list of announcement items to rows of tonggao_list_item. Each row shows the poster's
 * name and avatar, a type icon chosen by style, a relative or dated timestamp, the text,
 * view/reply/apply counts and an optional grid of pictures. The set, add and delete methods change
 * the adapter's own list in place and then notify observers so the list view redraws. getView
 * reuses recycled rows through a ViewHolder kept in the view tag, and it rebinds every field and
 * click listener on each call, so a recycled row never keeps the data or handlers of its previous
 * item. A tap on the avatar opens a user page, a tap on a picture opens a preview, and taps
 * elsewhere on the row open the detail screen with the whole item.
 */
package com.zentanex.dd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.SizeUtil;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.activity.PicturePreviewActivity;
import com.zentanex.dd.activity.TongGaoListXqActivity;
import com.zentanex.dd.ui.MyGridView;
import com.zentanex.dd.ui.RoundSquareImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TongGaoListAdapter extends BaseAdapter {
    /**
     * Kept as one instance. setTongGaos clears and refills it rather than replacing it, so a
     * caller holding this reference sees the same contents the adapter shows.
     */
    public List<HttpStruct.TongGaoList> list = new ArrayList<HttpStruct.TongGaoList>();
    private LayoutInflater inflater;
    private Context context;

    /**
     * The context is used to start activities and is cast to Activity in the avatar click handler,
     * so it must be an Activity for that tap to work.
     */
    public TongGaoListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;

    }


    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Row ids are just positions, so they shift after delTongGaos removes an earlier row.
        return position;
    }

    public void setEmpty() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the entries into the existing list rather than keeping the argument, so later changes
     * to the passed list do not affect the rows.
     */
    public void setTongGaos(List<HttpStruct.TongGaoList> shop) {
        list.clear();
        list.addAll(shop);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page after the current rows and leaves existing positions unchanged.
     */
    public void addTongGaos(List<HttpStruct.TongGaoList> shop) {
        list.addAll(shop);
        notifyDataSetChanged();
    }

    /**
     * pos must be a current position, or List.remove throws IndexOutOfBoundsException before any
     * redraw.
     */
    public void delTongGaos(int pos) {
        list.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Any exception thrown while binding is caught and logged, and whatever convertView holds at
     * that point is still returned.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {

            if (convertView == null) {
                // The row is inflated without a parent. The holder is created only here and stored
                // in the tag, so later calls for a recycled row skip the findViewById lookups.
                convertView = inflater.inflate(R.layout.tonggao_list_item,
                        null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HttpStruct.TongGaoList item = list.get(position);
            holder.uname.setText(item.nickname);
            HttpNetwork.getInstance().loadImage(
                    StringUtil.imgUrlHead(item.head), holder.head,
                    R.drawable.shop_info, R.drawable.shop_info, 400, 400);
            // The uid travels in the view tag, so the click handler reads the id of whatever item
            // the row shows now, even after recycling.
            holder.head.setTag(item.uid);
            holder.head.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, DDMycenterFourOptions.class);
                    // Opens the user page with FOUR=1, TYPE=2 and the uid as a string. The
                    // left_in/left_out transition call needs context to be an Activity.
                    intent.putExtra("FOUR", 1);
                    intent.putExtra("TYPE", 2);
                    intent.putExtra("uid", v.getTag().toString());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.left_in, R.anim.left_out);
                }
            });
            settgstyle(holder, item.style);

            // create_time is in seconds
            Date date = new Date(item.create_time * 1000L);
            Date NowDate = new Date();
            // Checks run in this order. An earlier year shows yyyy-MM-dd. In the same year, any
            // day before yesterday (yesterday may be in the last month) shows MM-dd. Yesterday
            // shows 昨天. Everything else, including later times, shows 今天.
            // Example: if today is the 15th, the 14th gives 昨天 and the 13th gives MM-dd. All
            // fields come from the device time zone through the deprecated Date getters.
            if (date.getYear() < NowDate.getYear()) {
                holder.time.setText(StringUtil.formatDate(item.create_time,
                        "yyyy-MM-dd"));
            } else {
                // isYesterday is computed once and reused. It lets a yesterday that falls in the
                // previous month skip the MM-dd branch that date.getMonth() < NowDate.getMonth()
                // would otherwise choose.
                boolean isYesterday = StringUtil.isYesterday(date);
                if (!isYesterday && (date.getMonth() < NowDate.getMonth()
                        || date.getDate() < NowDate.getDate() - 1)) {
                    holder.time.setText(StringUtil.formatDate(item.create_time,
                            "MM-dd"));
                } else {
                    if (isYesterday) {
                        holder.time.setText(StringUtil.formatDate(
                                item.create_time, "昨天: HH:mm"));
                    } else {
                        holder.time.setText(StringUtil.formatDate(
                                item.create_time, "今天: HH:mm"));
                    }
                }
            }
            if (!StringUtil.isNullOrEmpty(item.content)) {
                holder.mytext.setText(item.content);

            } else {
                holder.mytext.setText("");

            }
            int area_code = item.area_code;
            // The distance field is cleared on every bind, so a recycled row shows nothing there.
            holder.distance.setText("");
            // Counts become text through string concatenation, so a count of 0 shows as "0".
            holder.tv_tonggao_list_liulan.setText(item.view_num + "");
            holder.tv_tonggao_list_replynum.setText(item.reply_num + "");
            holder.tv_tonggao_list_baoming.setText(item.apply_num + "");
            // pic holds comma-separated image paths. For example "a.jpg,b.jpg" splits into two
            // entries, which gives a two-column grid.
            if (!StringUtil.isNullOrEmpty(item.pic)) {
                holder.gv_dt_zpg.setVisibility(View.VISIBLE);
                String[] imgs = item.pic.split(",");
                setUpPhotoWall(holder, imgs);

            } else {

                // With no pictures the grid is hidden, so the row collapses to its text and
                // counters.
                holder.gv_dt_zpg.setVisibility(View.GONE);

            }
            holder.mytext.setText(item.content);
            // The body, the grid's no-item callback, the message area and the user area all open
            // the detail screen with the same serialized item under "tonggaoinfo". Each listener
            // captures the final item for this position.
            holder.lin_tonggaocaozuo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            TongGaoListXqActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tonggaoinfo", item);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            holder.gv_dt_zpg
                    .setOnNoItemClickListener(new MyGridView.OnNoItemClickListener() {

                        @Override
                        public void onNoItemClick() {
                            Intent intent = new Intent(context,
                                    TongGaoListXqActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("tonggaoinfo", item);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
            holder.msg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            TongGaoListXqActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tonggaoinfo", item);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            holder.lin_tonggaouser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            TongGaoListXqActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tonggaoinfo", item);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            Log.w("aaa", e.toString());
        }

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once for each inflated row.
     */
    private class ViewHolder {
        RoundSquareImageView head;
        TextView uname;
        TextView time;
        TextView mytext;
        ImageView isvip;
        TextView zhiwu;
        TextView distance;
        TextView tv_tonggao_list_liulan;
        TextView tv_tonggao_list_replynum;
        TextView tv_tonggao_list_baoming;
        MyGridView gv_dt_zpg;
        CircleNetworkImageView tonggao_list_type_image;
        LinearLayout lin_tonggaocaozuo, msg, lin_tonggaouser;

        public ViewHolder(View mView) {
            head = (RoundSquareImageView) mView.findViewById(R.id.headimg);
            uname = (TextView) mView.findViewById(R.id.uname);
            time = (TextView) mView.findViewById(R.id.time);
            mytext = (TextView) mView.findViewById(R.id.mytext);
            zhiwu = (TextView) mView.findViewById(R.id.tv_tonggao_list_zhiwu);
            distance = (TextView) mView.findViewById(R.id.tv_distance);
            tv_tonggao_list_liulan = (TextView) mView
                    .findViewById(R.id.tv_tonggao_list_liulan);
            tv_tonggao_list_replynum = (TextView) mView
                    .findViewById(R.id.tv_tonggao_list_replynum);
            tv_tonggao_list_baoming = (TextView) mView
                    .findViewById(R.id.tv_tonggao_list_baoming);
            gv_dt_zpg = (MyGridView) mView.findViewById(R.id.gv_dt_zpq);
            tonggao_list_type_image = (CircleNetworkImageView) mView
                    .findViewById(R.id.tonggao_list_type_image);
            // Border settings are applied once, when the row is created, because they are the same
            // for every row.
            tonggao_list_type_image.setBorderWidth(0);
            tonggao_list_type_image.setBorderColor(Color.WHITE);
            isvip = (ImageView) mView.findViewById(R.id.iv_isvip);
            lin_tonggaocaozuo = (LinearLayout) mView
                    .findViewById(R.id.lin_tonggaocaozuo);
            msg = (LinearLayout) mView.findViewById(R.id.msg);
            lin_tonggaouser = (LinearLayout) mView
                    .findViewById(R.id.lin_tonggaouser);

        }

    }

    /**
     * Builds a new picture adapter on each bind and sizes the grid by image count. Up to 4 images
     * use 2 columns with tiles half the screen width, and 5 or more use 3 columns with tiles a
     * third as wide. For example, on a 1080-pixel-wide screen 3 images give loadSize 540 and 6
     * images give 360.
     */
    private void setUpPhotoWall(ViewHolder holder, String[] path) {
        int maxwitdh = -1;
        // The same list of paths backs the grid adapter and is sent to the preview, so a tapped
        // position i points to the same image in both.
        final ArrayList<String> pathList = new ArrayList<String>();
        Collections.addAll(pathList, path);
        JiShiPictureWallAdapter adapter = new JiShiPictureWallAdapter(context,
                pathList);
        int loadSize = 0;
        if (path.length <= 1) {
            holder.gv_dt_zpg.setNumColumns(2);
            loadSize = SizeUtil.getScreenWidth() >> 1;
        } else if (path.length <= 4) {
            holder.gv_dt_zpg.setNumColumns(2);
            loadSize = SizeUtil.getScreenWidth() >> 1;
        } else {
            holder.gv_dt_zpg.setNumColumns(3);
            loadSize = SizeUtil.getScreenWidth() / 3;
        }
        adapter.setLoadSize(loadSize);
        adapter.setmaxwitdh(maxwitdh);
        adapter.setRadius(0);
        holder.gv_dt_zpg.setAdapter(adapter);

        holder.gv_dt_zpg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {

                Intent intent = new Intent(context,
                        PicturePreviewActivity.class);
                // The preview receives every path, the tapped index and isScale=true.
                intent.putStringArrayListExtra("paths", pathList);
                intent.putExtra("isScale", true);
                intent.putExtra("position", i);
                context.startActivity(intent);
            }
        });
    }

    // Sets the type icon for the announcement style
    private void settgstyle(ViewHolder holder, int style) {
        // Styles 1 to 12 each map to their own drawable. Any other value, including 0 or a
        // negative code, falls back to ren.
        switch (style) {
            case 1:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_tao);

                break;
            case 2:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_car);
                break;
            case 3:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_kids);
                break;
            case 4:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_liyi);
                break;
            case 5:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_pingmian);
                break;
            case 6:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_zouxiu);
                break;
            case 7:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_film);
                break;
            case 8:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_famo);
                break;
            case 9:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_shipai);
                break;
            case 10:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_tishen);
                break;
            case 11:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_zhuchi);
                break;
            case 12:
                holder.tonggao_list_type_image
                        .setDefaultImageResId(R.drawable.tg_qunyan);
                break;

            default:
                holder.tonggao_list_type_image.setDefaultImageResId(R.drawable.ren);
                break;
        }

    }


}
