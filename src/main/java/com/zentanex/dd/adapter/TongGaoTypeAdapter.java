/*
 * Fills a grid with announcement types, each cell showing the type's name and a round network
 * image. The caller supplies a ready LayoutInflater through the constructor and the data through
 * setList. getView inflates tonggao_type_grid_item once per cell, keeps its views in a ViewHolder
 * tag, and rebinds the image and text on every call.
 */
package com.zentanex.dd.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class TongGaoTypeAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    private static final String TAG = "ProAdapter";

    public List<HttpStruct.TongGaoType> list = new ArrayList<HttpStruct.TongGaoType>();
    private LayoutInflater inflater;

    /**
     * Takes an inflater rather than a Context, and only the inflater is kept.
     */
    public TongGaoTypeAdapter(LayoutInflater context) {

        this.inflater = context;

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the type's own id field instead of the position, so AdapterView click callbacks
        // receive that id.
        return list.get(position).id;
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not call notifyDataSetChanged. A null
     * list makes getCount return 0.
     */
    public void setList(List<HttpStruct.TongGaoType> shoptype) {
        this.list = shoptype;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tonggao_type_grid_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView
                    .findViewById(R.id.cp_tips);
            viewHolder.mImageView = (CircleNetworkImageView) convertView
                    .findViewById(R.id.shoptype_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HttpStruct.TongGaoType item = list.get(position);
        // Border and default image are reset on every bind, recycled cells included.
        viewHolder.mImageView.setBorderWidth(0);
        viewHolder.mImageView.setBorderColor(Color.WHITE);
        viewHolder.mImageView.setDefaultImageResId(R.drawable.icon);
        // The URL is CXZApplication.HOST followed by the item's img value, so img is joined to
        // that host as it stands.
        viewHolder.mImageView.setImageUrl(CXZApplication.HOST + item.img, ImageCacheManager.getInstance().getImageLoader());

        viewHolder.mTextView.setText(item.name);

        return convertView;
    }

    public static class ViewHolder {
        public CircleNetworkImageView mImageView;
        public TextView mTextView;
    }
}
