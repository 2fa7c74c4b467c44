/*
 * Shows articles in a list whose rows alternate between two layouts by position parity. Even rows
 * show the picture, the formatted create_time and the title; odd rows show the picture and the
 * title in the other layout. One ViewHolder class finds only the views of the layout it was built
 * for and leaves the other fields null. add appends to the backing list and set replaces it, each
 * followed by a redraw.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.RoundNetworkImageView;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 * 
 */
public class MovingAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Private and filled by copying elements from the lists given to add and set, so the callers'
	 * lists are not held.
	 */
	private List<HttpStruct.PlatformArticles> articles = new ArrayList<HttpStruct.PlatformArticles>();
	 

	public MovingAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		Log.i("hzs", articles.size()+"");
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// even and odd rows use different layouts, so keep their recycled views apart
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Even positions give type 0 and odd positions type 1, e.g. position 5 gets type 1, which
		// matches the branch getView takes.
		return position % 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Log.i("hzs", "start");
		// The recycled view has the same parity type, so its tag always holds a holder built for
		// this branch's layout.
		if (position % 2 == 0) {
			ViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.moving_list_item, null);
				holder = new ViewHolder(view, position);
				view.setTag(holder);
			}
			else {
				holder = (ViewHolder) view.getTag();
			}
			holder.head.setImageUrl(
					StringUtil.imgUrlHead(articles.get(position).pic),
					ImageCacheManager.getInstance().getImageLoader());
			holder.time.setText(StringUtil.getSecondTotime(articles
					.get(position).create_time));

			holder.title.setText(articles.get(position).title);
		} else {
			ViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.public_moving_inner_list_item, null);
				holder = new ViewHolder(view, position);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.icon.setImageUrl(
					StringUtil.imgUrlHead(articles.get(position).pic),
					ImageCacheManager.getInstance().getImageLoader());
			holder.intro.setText(articles.get(position).title);
		}
		return view;
	}

	class ViewHolder {
		RoundNetworkImageView head;
		TextView time;
		TextView title;
		TextView intro;
		RoundNetworkImageView icon;

		/**
		 * position only selects, by its parity, which ids to look up, so it must have the parity
		 * of the layout that was inflated.
		 */
		public ViewHolder(View view, int position) {
			if (position % 2 == 0) {
				time = (TextView) view.findViewById(R.id.time);
				head = (RoundNetworkImageView) view.findViewById(R.id.head);
				title = (TextView) view.findViewById(R.id.title);
			} else {
				intro = (TextView) view.findViewById(R.id.introduction);
				icon = (RoundNetworkImageView) view.findViewById(R.id.icon);
			}

		}

	}

	public void add(List<HttpStruct.PlatformArticles> articles) {
		this.articles.addAll(articles);
		notifyDataSetChanged();
	}
	
	/**
	 * Clears before copying, so the list ends up holding exactly the given articles.
	 */
	public void set(List<HttpStruct.PlatformArticles> articles) {
		this.articles.clear();
		this.articles.addAll(articles);
		notifyDataSetChanged();
	}
	 
}
