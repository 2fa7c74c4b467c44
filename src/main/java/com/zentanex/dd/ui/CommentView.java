/*
 * Draws one reply row for a comment list by inflating dt_reply_item into this FlowLayout and
 * filling its avatar, names and message. bind and bindtg follow the same path for two reply types:
 * set the avatar, show the badge view, lay out the "name reply target:" text, then render the
 * content with sized expressions. Each clickable view carries a user id in its tag. The shared
 * itemListener reads that tag to open DDMycenterFourOptions. Because of that, a view must be
 * tagged before it is clicked, and the context must be an Activity.
 */
package com.zentanex.dd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.DDMycenterFourOptions;
import com.zentanex.dd.utils.wlwUtil;

public class CommentView extends FlowLayout {

	/**
	 * Size argument passed to wlwUtil.getSizedExpressionString when the message text is rendered.
	 */
	private final int expression = 18;
	private Context context;

	View rootView;
	TextView tv_uName, tv_reply, tv_replyUName, tv_msg_1, tv_msg_2;
	CircleNetworkImageView head;
	ImageView iv_isvip;

	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflating with this as the root attaches the layout as a child, so the findViewById
		// calls below search inside this view.
		rootView = View.inflate(context, R.layout.dt_reply_item, this);
		head = (CircleNetworkImageView) rootView.findViewById(R.id.headimg);
		iv_isvip = (ImageView) rootView.findViewById(R.id.iv_isvip);
		tv_uName = (TextView) rootView.findViewById(R.id.tv_uName);
		tv_reply = (TextView) rootView.findViewById(R.id.tv_reply);
		tv_replyUName = (TextView) rootView.findViewById(R.id.tv_replyUName);
		tv_msg_1 = (TextView) rootView.findViewById(R.id.tv_msg_1);
		tv_msg_2 = (TextView) rootView.findViewById(R.id.tv_msg_2);
	}


	public void bind(HttpStruct.Replys data) {

		// The uid tag is what itemListener reads to decide which user page to open.
		tv_uName.setTag(data.uid);
		tv_uName.setOnClickListener(itemListener);
		head.setTag(data.uid);
		head.setBorderColor(Color.WHITE);
		head.setBorderWidth(0);
		// Loads the avatar from the URL built by StringUtil.imgUrlHead, asking for 400x400 and
		// using user_head_not_login both while loading and on error.
		HttpNetwork.getInstance().loadImage(StringUtil.imgUrlHead(data.head),
				head, R.drawable.user_head_not_login,
				R.drawable.user_head_not_login, 400, 400);
		head.setOnClickListener(itemListener);
		
		
	    // The badge view is made visible only when user_meilizhi is at least 100000.
	    if(data.user_meilizhi >= 100000){
	    	iv_isvip.setVisibility(View.VISIBLE);
		}

		String uName = "";
		if (!StringUtil.isNullOrEmpty(data.nickname)) {
			uName = data.nickname;
		}

		// Without a reply target the colon goes after the author ("A:"). With a target the colon
		// moves to the target name, giving "A", the reply label, then "B:".
		if (StringUtil.isNullOrEmpty(data.to_nickname)) {
			tv_uName.setText(uName + ":");
			tv_reply.setVisibility(View.GONE);
			tv_replyUName.setVisibility(View.GONE);
		} else {
			tv_uName.setText(uName);
			tv_reply.setVisibility(View.VISIBLE);
			tv_replyUName.setVisibility(View.VISIBLE);
			tv_replyUName.setText(data.to_nickname + ":");
			// The target's r_uid becomes the tag, so tapping the target name opens the target's
			// page rather than the author's.
			tv_replyUName.setTag(data.r_uid);
			tv_replyUName.setOnClickListener(itemListener);
		}

		content = data.content;
		tv_msg_1.setText(wlwUtil.getSizedExpressionString(context, content,
				expression));
		tv_msg_2.setText("");
	}

	/**
	 * Same steps as bind, except the avatar loads through the view's own URL path: IMG_HOST
	 * prefixed to data.head, the shared ImageLoader, and explicit default and error images.
	 */
	public void bindtg(HttpStruct.TongGaoReply data) {

		tv_uName.setTag(data.uid);
		tv_uName.setOnClickListener(itemListener);
		head.setTag(data.uid);
		head.setBorderWidth(0);
		head.setBorderColor(Color.WHITE);
		head.setDefaultImageResId(R.drawable.user_head_not_login);
		head.setErrorImageResId(R.drawable.user_head_not_login);
		head.setImageUrl(
				CXZApplication.IMG_HOST + data.head,
				ImageCacheManager.getInstance().getImageLoader());
		head.setOnClickListener(itemListener);
		
	    if(data.user_meilizhi >= 100000){
	    	iv_isvip.setVisibility(View.VISIBLE);
		}
		String uName = "";
		if (!StringUtil.isNullOrEmpty(data.nickname)) {
			uName = data.nickname;
		}

		if (StringUtil.isNullOrEmpty(data.to_nickname)) {
			tv_uName.setText(uName + ":");
			tv_reply.setVisibility(View.GONE);
			tv_replyUName.setVisibility(View.GONE);
		} else {
			tv_uName.setText(uName);
			tv_reply.setVisibility(View.VISIBLE);
			tv_replyUName.setVisibility(View.VISIBLE);
			tv_replyUName.setText(data.to_nickname + ":");
			tv_replyUName.setTag(data.r_uid);
			tv_replyUName.setOnClickListener(itemListener);
		}

		content = data.content;
		tv_msg_1.setText(wlwUtil.getSizedExpressionString(context, content,
				expression));
		tv_msg_2.setText("");

	}

	/**
	 * Holds the last bound message text; only bind and bindtg write it.
	 */
	String content;

	/**
	 * One listener serves avatar, author name and reply target; the uid comes from the clicked
	 * view's tag, so an untagged view would fail at getTag().toString().
	 */
	OnClickListener itemListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, DDMycenterFourOptions.class);
			intent.putExtra("FOUR", 1);
			intent.putExtra("TYPE", 2);
			intent.putExtra("uid", v.getTag().toString());
			// The cast below needs context to be an Activity, because the slide animation is
			// applied to it.
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.left_in,
					R.anim.left_out);
		}
	};
}
