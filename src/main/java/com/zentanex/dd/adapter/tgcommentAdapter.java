/*
 * Holds HttpStruct.TongGaoReply entries and renders each one through CommentView.bindtg. Recycled
 * rows are cast straight back to CommentView. setMovings replaces the entries, addMovings appends,
 * and delListItem removes one by trid, with each change redrawing the list. msgid and type are
 * only stored by their setters.
 */
package com.zentanex.dd.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evbevia.base.packet.HttpStruct;
import com.zentanex.dd.ui.CommentView;

import java.util.ArrayList;
import java.util.List;

public class tgcommentAdapter extends BaseAdapter {
    ArrayList<HttpStruct.TongGaoReply> orders = new ArrayList<HttpStruct.TongGaoReply>();
    Context context;
    private int msgid;
    private int type;
    Activity activity;

    public tgcommentAdapter(Context context) {
        this.context = context;
        // The cast needs the context to be an Activity, or construction throws ClassCastException.
        this.activity = (Activity) context;
    }

    public void setMovings(List<HttpStruct.TongGaoReply> comments) {
        orders.clear();
        orders.addAll(comments);
        notifyDataSetChanged();
    }

    public void addMovings(List<HttpStruct.TongGaoReply> comments) {
        orders.addAll(comments);
        notifyDataSetChanged();
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HttpStruct.TongGaoReply get(int position) {
        return orders.get(position);
    }

    /**
     * The full scan keeps the last entry whose trid matches, so one entry at most is removed.
     * Without a match, the list and the view stay as they are.
     */
    public void delListItem(int delid) {
        Object o = null;
        for (Object sp : orders) {
            if (((HttpStruct.TongGaoReply) sp).trid == delid) {
                o = sp;
            }
        }
        if (o != null) {
            orders.remove(o);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentView commentView;
        if (convertView == null) {
            // Since every row is built here as a CommentView, the cast on the recycled path holds.
            commentView = new CommentView(context, null);

            convertView = commentView;
        } else {
            commentView = (CommentView) convertView;
        }

        HttpStruct.TongGaoReply replys = (HttpStruct.TongGaoReply) getItem(position);
        commentView.bindtg(replys);
        return convertView;
    }

    /**
     * Skips a null observer and catches anything the superclass throws, such as
     * IllegalStateException for an observer that was never registered.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            try {
                super.unregisterDataSetObserver(observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
