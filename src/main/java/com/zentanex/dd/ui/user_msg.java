/*
 * Shows a user's avatar, gender and age badge, role mark and nickname from a UserModel. setValue
 * fills the views and makes a tap on the avatar open that user's page. It needs the attribute
 * constructor, which inflates the layout and finds the views.
 */
package com.zentanex.dd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.jalvitra.db.DBDataModels;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.DDMycenterFourOptions;

public class user_msg extends LinearLayout {
	Context context;
	View view;
	RoundNetworkImageView headimg;
	TextView uname;
	genderage genderage;
	TextView tv_dt_user_type;
	ImageView iscompany;
	ImageView job;
	ImageView isvip;
	ImageView ischeck;

	public user_msg(Context context) {
		super(context);
	}

	public user_msg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// With attachToRoot true, inflate returns this view itself, so Hide and setValue toggle
		// the whole widget.
		this.view = LayoutInflater.from(context).inflate(R.layout.user_msg,
				this, true);
		headimg = (RoundNetworkImageView) view.findViewById(R.id.headimg);
		genderage = (genderage) view.findViewById(R.id.genderage);
		tv_dt_user_type = (TextView) view
				.findViewById(R.id.tv_dt_user_type);
		uname = (TextView) view.findViewById(R.id.uname);
	}

	public void Hide() {
		view.setVisibility(View.GONE);
	}

	public void setValue(DBDataModels.UserModel info) {
		// A null model leaves the widget as it was rather than hiding it.
		if (info != null) {
			view.setVisibility(View.VISIBLE);
			// The uid travels in the tag, and the listener reads it back as a string when the
			// avatar is tapped.
			headimg.setTag(info.uid);
			headimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, DDMycenterFourOptions.class);
					intent.putExtra("FOUR", 1);
					intent.putExtra("TYPE", 2);
					intent.putExtra("uid", v.getTag().toString());
					// The transition override that follows casts the context, so the context must
					// be an Activity.
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.left_in,
							R.anim.left_out);
				}
			});
			genderage.setValue(info.sex,
					StringUtil.getAge(info.birthday));
			// Role 1 gets one mark and every other role gets the other.
			if (info.role == 1) {
				tv_dt_user_type.setText("顾");
			} else {
				tv_dt_user_type.setText("艺");
			}
			uname.setText(info.nickname);
		}
	}
}
