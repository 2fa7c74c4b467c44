/*
 * Builds a grid of tappable icons inside a given vertical LinearLayout, with one horizontal
 * LinearLayout per row. The icons come from the drawable ids in items, which the constructor fills
 * with three selectors. rebuildGird clears the container and lays the icons out to fill the screen
 * width, tagging each icon with its index. Taps go to onClick, which forwards that index to the
 * listener set by setOnItemClickListener.
 */
package com.zentanex.dd.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.List;

public class ChatTypeGrid implements View.OnClickListener {

	protected static final String TAG = "FriendListAdapter";

	private Context context;
	private int iconSize;
	private int spacing;

	private AdapterView.OnItemClickListener onItemClickListener;
	/**
	 * Public and read by index in rebuildGird; after changing it, call rebuildGird so the
	 * container shows the new icons.
	 */
	public List<Integer> items = new ArrayList<Integer>();

	private LinearLayout container;

	public ChatTypeGrid(Context context,LinearLayout container) {
		super();
		this.context = context;
		this.container = container;
		
		items.add(R.drawable.chat_type_paizhao_selector);
		items.add(R.drawable.chat_type_tupian_selector);
		items.add(R.drawable.chat_type_weizhi_selector);

		// Pixel sizes for the current screen density; spacing is widened later by rebuildGird.
		iconSize = StringUtil.dp2Px(context, 80);
		spacing = StringUtil.dp2Px(context, 5);

		container.setOrientation(LinearLayout.VERTICAL);
		rebuildGird();
	}

	public void rebuildGird() {
		container.removeAllViews();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// Fit as many icons per row as the screen allows and spread the leftover width
		int numInRow = dm.widthPixels / (iconSize + spacing);
		// Example: with width 1080, iconSize 240 and spacing 15, four icons fit per row and 60 px
		// are left over, adding 15 per icon so spacing becomes 30. Three items then need (3+4-1)/4
		// = 1 row.
		spacing = (dm.widthPixels - (iconSize + spacing) * numInRow) / numInRow + spacing;
		int numRow = (items.size() + numInRow - 1) / numInRow;

		for (int i = 0; i < numRow; i++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rowLayout.setLayoutParams(params);

			for (int j = 0; j < numInRow; j++) {

				int index = i * numInRow + j;
				// Ends the last row early once the items run out.
				if (index > items.size() - 1) {
					break;
				}

				ImageView icon = new ImageView(context);
				// Each cell is a square of iconSize plus spacing, padded by half the spacing on
				// every side, so the image itself keeps iconSize.
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						iconSize + spacing, iconSize + spacing);
				icon.setLayoutParams(p);
				icon.setPadding(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
				icon.setImageResource(items.get(index));
				icon.setTag(index);
				icon.setOnClickListener(this);

				rowLayout.addView(icon);
			}
			container.addView(rowLayout);
		}
	}
	
	@Override
	public void onClick(View v) {
		// This is the index tagged in rebuildGird; it is passed as both position and id, with no
		// AdapterView parent.
		int index = (Integer) v.getTag();
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(null, v, index, index);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

}
