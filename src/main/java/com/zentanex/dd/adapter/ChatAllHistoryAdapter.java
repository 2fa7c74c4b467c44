package com.zentanex.dd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.jalvitra.db.DBDataModels;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.easemob.chat.EMConversation;
import com.easemob.util.DateUtils;
import com.im.easemob.MessageModel;

import java.util.Date;
import java.util.List;

/**
 * Shows one row per chat conversation. The peer's name and head image come from the local user
 * table.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

	/**
	 * Shared by all rows and reassigned on every getView call, so it holds only the user of the
	 * row being bound.
	 */
	DBDataModels.UserModel model = new DBDataModels.UserModel();

	private LayoutInflater inflater;
	private Context mContext;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId,
			List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_list_item, null);
			vh.headimg = (RoundNetworkImageView) convertView
					.findViewById(R.id.headimg);
			vh.uname = (TextView) convertView.findViewById(R.id.uname);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.txt = (TextView) convertView.findViewById(R.id.txt);
			vh.unread = (TextView) convertView.findViewById(R.id.unread);
			vh.status = (TextView) convertView.findViewById(R.id.status);
			vh.statusimg = (ImageView) convertView
					.findViewById(R.id.status_img);
			vh.unreadimg = (ImageView) convertView.findViewById(R.id.unreadimg);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		EMConversation c = getItem(position);

		// Look up the local user record, creating one if it is missing
		try {
			// A conversation with no user name gets an empty model, leaving no name or head image
			// to show.
			if (TextUtils.isEmpty(c.getUserName())) {
				model = new DBDataModels.UserModel();
			} else {
				model = DBDataModels.UserModel.Dao().queryForId(c.getUserName());
				// The first time a user appears, a record keyed by the user name is stored with
				// only uid set.
				if (model == null) {
					model = new DBDataModels.UserModel();
					model.uid = c.getUserName();
					DBDataModels.UserModel.Dao().create(model);
				}
			}
		} catch (Exception e) {
		}
		vh.headimg.setDefaultImageResId(R.drawable.ren);
		vh.headimg.setImageUrl(StringUtil.imgUrlHead(model.head), ImageCacheManager.getInstance().getImageLoader());
		vh.headimg.setTag(c.getUserName());
		vh.headimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast below requires the adapter's context to be an Activity.
				Intent intent = new Intent();
				intent.setClass(mContext, DDMycenterFourOptions.class);
				intent.putExtra("FOUR", 1);
				intent.putExtra("TYPE", 2);
				intent.putExtra("uid", v.getTag().toString());
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.left_in, R.anim.left_out);
			}
		});

		// Name, time and message preview are set only when the conversation has a last message.
		if (c.getLastMessage() != null) {
			MessageModel msg = MessageModel.initWithEMMessage(c
					.getLastMessage());
			vh.uname.setText(model.nickname);
			vh.time.setText(DateUtils.getTimestampString(new Date(msg.time)));
			vh.txt.setText(msg.getDigest());

			// Read status applies only to messages this user sent. It shows whether the peer has
			// acked the last one.
			if (!msg.isSender) {
				vh.status.setVisibility(View.GONE);
				vh.statusimg.setVisibility(View.GONE);
			} else {
				vh.statusimg.setVisibility(View.VISIBLE);
				vh.status.setVisibility(View.VISIBLE);
				if (!msg.message.isAcked()) {
					vh.statusimg
							.setBackgroundResource(R.drawable.recent_chat_unread);
					vh.status.setText("未读");
				} else {
					vh.statusimg
							.setBackgroundResource(R.drawable.recent_chat_read);
					vh.status.setText("已读");
				}
			}
		}

		// The badge shows the unread count and is hidden at zero.
		if (c.getUnreadMsgCount() > 0) {
			vh.unread.setVisibility(View.VISIBLE);
			vh.unreadimg.setVisibility(View.VISIBLE);
			vh.unread.setText(c.getUnreadMsgCount() + "");
		} else {
			vh.unread.setVisibility(View.GONE);
			vh.unreadimg.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Ids by partner, so that a row sliding open keeps its view when the list refreshes meanwhile (a partner's
	 * info arriving); otherwise the list replaces it with a closed row.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getUserName().hashCode();
	}

	private static class ViewHolder {
		RoundNetworkImageView headimg;
		TextView uname;
		TextView time;
		TextView txt;
		TextView unread;
		TextView status;
		ImageView statusimg;
		ImageView unreadimg;
	}

}
