/*
 * Shows a keyboard-like panel: a paged grid of expression icons, a row of page dots, and a bottom
 * bar with a mode button and a delete button. The constructor reads the showkj attribute, builds
 * the pager and dot row, then loads the names em1_0 to em1_90. setExpressions resolves each name
 * to a drawable id through reflection on R.drawable and splits the ids into pages of 21. Each page
 * gets one grid and one dot, and the bottom bar is added after the pages. A tapped icon reports
 * its absolute index and resource id to OnPicked; delete reports onDelete. currentCheck switches
 * between the icon pager and an optional list.
 */
package com.zentanex.dd.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.ViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ExpressionView extends LinearLayout implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {
	
	CustomViewPager viewPager;
	LinearLayout pointLayout;
	
	ListView listview;
	
	RelativeLayout bottomLayout;
	ImageButton exButton;
	ImageButton  delButton;
	Button kjButton;
	
	/**
	 * These values double as view ids through setId and are matched against getId in onClick.
	 */
	public static int TAG_EX = 1;
	public static int TAG_KJ = 2;
	public static int TAG_DEL = 3;
	
	/**
	 * Switches to the KJ mode, which hides the pager and dots and shows the list if one exists.
	 */
	public void checkKJ(){
		currentCheck = TAG_KJ;
		changeCheck();
	}
	
	public ExpressionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 of the expression styleable is read into showkj; the TypedArray must be recycled
		// after reading.
		TypedArray ta = context.obtainStyledAttributes(attrs,  R.styleable.expression);
		showkj = ta.getBoolean(0, false);
		ta.recycle();
		initLayout();
		List<String> ex = new ArrayList<String>();
		// i <= 90 yields 91 names. (91 - 1) / 21 + 1 = 5 pages, and the last page holds 91 - 84 =
		// 7 icons.
		for(int i = 0; i <= 90; i ++){
			ex.add("em1_" + i);
		}
		setExpressions(ex);
	}
	
	/**
	 * Icons per page; with the 7 grid columns set below, a full page is 3 rows.
	 */
	private static final int PAGE_NUMS = 21;
	
	ViewPagerAdapter adpater;
	void initLayout(){
		this.setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xffdbdbdb);
		/** viewPager ****************************************************************** **/
		viewPager = new CustomViewPager(getContext());
		// Fixed 110dp pager height with 10dp margins above and below.
		LayoutParams pagerlp = new LayoutParams(LayoutParams.MATCH_PARENT, StringUtil.dp2Px(getContext(), 110));
		pagerlp.setMargins(0, StringUtil.dp2Px(getContext(), 10), 0, StringUtil.dp2Px(getContext(), 10));
		viewPager.setBackgroundColor(0x0);
		viewPager.setLayoutParams(pagerlp);
		addView(viewPager);
		adpater = new ViewPagerAdapter(getContext());
		viewPager.setAdapter(adpater);
		viewPager.setOnPageChangeListener(this);
		
		/** 创建指示线************************************************** **/
		pointLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams llp = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
						StringUtil.dp2Px(getContext(), 10));
		llp.gravity = Gravity.CENTER_HORIZONTAL;
		pointLayout.setLayoutParams(llp);
		addView(pointLayout);
	}
	
	
	/**
	 * Clears the pager's views and returns to page 0 before a new list is loaded.
	 */
	void reset(){
		currentPage = 0;
		adpater.removeAll();
	}
	
	 
	List<String> expressions = new ArrayList<String>();
	
	public void setExpressions(List<String> expre){
		reset();
		this.expressions = expre;
		List<View> views = new ArrayList<View>();
		// Ceiling division. 42 names give (41 / 21) + 1 = 2 pages. An empty list gives (-1 / 21) +
		// 1 = 1, because Java integer division rounds toward zero, so one empty page is built.
		int page = (this.expressions.size() - 1) / PAGE_NUMS + 1;
		
		for(int i = 0; i < page; i ++){
			//数据
			List<Integer> resid = new ArrayList<Integer>();
			for(int j = 0; j < PAGE_NUMS; j ++){
				// Absolute position of slot j on page i; for example page 2, slot 3 is 3 + 2 * 21
				// = 45.
				int index = j + i * PAGE_NUMS;
				// Stops filling the last page once the names run out.
				if(index >= expressions.size()){
					break;
				}
				String ex = expre.get(index);
				// look up the drawable id by its field name
				try {
					// A name with no matching R.drawable field only prints a stack trace and is
					// skipped, so that page ends up with fewer icons.
					Field field = R.drawable.class.getDeclaredField(ex);
					resid.add(field.getInt(R.drawable.class));
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			
			//设置view
			GridView gridView = new GridView(getContext());
			gridView.setGravity(Gravity.CENTER);
			// A transparent selector removes the highlight drawn behind a pressed cell.
			gridView.setSelector(new ColorDrawable(0));
			gridView.setNumColumns(7);
			gridView.setHorizontalSpacing(StringUtil.dp2Px(getContext(), 5));
			gridView.setVerticalSpacing(StringUtil.dp2Px(getContext(), 20));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
					, LayoutParams.MATCH_PARENT);
			gridView.setLayoutParams(lp);
			gridView.setAdapter(new GridAdapter(getContext(), resid));
			gridView.setOnItemClickListener(this);
			gridView.setClickable(false);
			views.add(gridView);
			
			// One indicator dot per page, a 10dp square with 3dp padding; onPageSelected later
			// toggles each dot's enabled state.
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(R.drawable.page_indicator_bg);
			int padding = StringUtil.dp2Px(getContext(), 3);
			int size = StringUtil.dp2Px(getContext(), 10);
			imageView.setPadding(padding, padding, padding, padding);
			pointLayout.addView(imageView, size, size);
		}
		
		
		// A 30dp white bar holding the mode button on the left and the delete button on the right.
		bottomLayout = new RelativeLayout(getContext());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
				, StringUtil.dp2Px(getContext(), 30));
		bottomLayout.setLayoutParams(lp);
		bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
		bottomLayout.setBackgroundColor(0xffffffff);
		RelativeLayout.LayoutParams lpex
			= new RelativeLayout.LayoutParams(StringUtil.dp2Px(getContext(), 80), 
					LayoutParams.MATCH_PARENT);
		exButton = new ImageButton(getContext());
		exButton.setLayoutParams(lpex);
		Drawable dw = getContext().getResources().getDrawable(R.drawable.em1_0);
		dw.setBounds(0, 0, StringUtil.dp2Px(getContext(), 10), StringUtil.dp2Px(getContext(), 10));
		exButton.setImageDrawable(dw);
		exButton.setAdjustViewBounds(true);
		bottomLayout.addView(exButton);
		// Giving the button the id TAG_EX is how onClick recognizes it.
		exButton.setId(TAG_EX);
		exButton.setOnClickListener(this);
		
		lpex
			= new RelativeLayout.LayoutParams(StringUtil.dp2Px(getContext(), 80), 
					LayoutParams.MATCH_PARENT);
		delButton = new ImageButton(getContext());
		// The right-align rule is set on a fresh LayoutParams, so the mode button keeps its left
		// position.
		lpex.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		delButton.setLayoutParams(lpex);
		delButton.setImageResource(R.drawable.chat_del_ex_selector);
		bottomLayout.addView(delButton);
		delButton.setBackgroundColor(0);
		delButton.setId(TAG_DEL);
		delButton.setOnClickListener(this);
		addView(bottomLayout);
		
		// Applies the current mode to the button backgrounds and to view visibility.
		changeCheck();
		
		adpater.setViews(views);
		// Called by hand so that dot 0 is marked before any swipe happens.
		this.onPageSelected(0);
	}
	
	OnPicked listener = null;
	
	public void setPickedListener(OnPicked lis){
		this.listener = lis;
	}
	
	/**
	 * Receives the absolute index and drawable id of a picked icon, or a delete request.
	 */
	public interface OnPicked{
		void onPicked(int index, int res);
		void onDelete();
	}

	boolean showkj = false;
	
	@Override
	public void onItemClick(AdapterView<?> lis, View view, int pos, long id) {
		if(this.listener != null){
			GridAdapter adapter = (GridAdapter) lis.getAdapter();
			// The index is absolute across pages; tapping position 4 while on page 1 reports 4 + 1
			// * 21 = 25.
			listener.onPicked(pos + currentPage * PAGE_NUMS, (Integer) adapter.getItem(pos));
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	/**
	 * Updated by onPageSelected and used by onItemClick to turn a grid position into an absolute
	 * index.
	 */
	int currentPage = 0;

	@Override
	public void onPageSelected(int arg0) {
		currentPage = arg0;
		for(int i = 0; i < pointLayout.getChildCount(); i ++){
			ImageView item = (ImageView) pointLayout.getChildAt(i);
			// Only the selected page's dot is disabled; how each state looks depends on
			// page_indicator_bg.
			if(i == arg0){
				item.setEnabled(false);
			}else{
				item.setEnabled(true);
			}
		}
	}


	/**
	 * Supplies one page of icons from a list of drawable resource ids; getItem returns the id as
	 * an Integer, which onItemClick unboxes.
	 */
	class GridAdapter extends BaseAdapter{

		List<Integer> resourceIDs = new ArrayList<Integer>();
		
		Context context = null;
		
		public GridAdapter(Context context, List<Integer> ids){
			this.context = context;
			this.resourceIDs = ids;
		}
		
		@Override
		public int getCount() {
			return resourceIDs.size();
		}

		@Override
		public Object getItem(int position) {
			return resourceIDs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = null;
			// Reuses a recycled ImageView when the grid passes one in, and builds a 20dp square
			// cell otherwise.
			if(convertView == null){
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						StringUtil.dp2Px(getContext(), 20), 
						StringUtil.dp2Px(getContext(), 20)));
				imageView.setAdjustViewBounds(true);
			}else{
				imageView = (ImageView) convertView;
			}
			Drawable dw = context.getResources().getDrawable(resourceIDs.get(position));
			dw.setBounds(0, 0, StringUtil.dp2Px(getContext(), 20), StringUtil.dp2Px(getContext(), 20));
			imageView.setImageDrawable(dw);
			return imageView;
		}
		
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
	
	/**
	 * In EX mode the mode button is grey and the pager and dots are shown. In KJ mode the colours
	 * swap and the list is shown. The null checks cover kjButton and listview.
	 */
	public void changeCheck(){
		if(currentCheck == TAG_EX){
			exButton.setBackgroundColor(0xffd3d3d3);
			if(kjButton != null)
			kjButton.setBackgroundColor(0xffffffff);
			viewPager.setVisibility(View.VISIBLE);
			pointLayout.setVisibility(View.VISIBLE);
			if(listview != null)
				listview.setVisibility(View.GONE);
		}else if(currentCheck == TAG_KJ){
			exButton.setBackgroundColor(0xffffffff);
			if(kjButton != null)
				kjButton.setBackgroundColor(0xffd3d3d3);
			viewPager.setVisibility(View.GONE);
			pointLayout.setVisibility(View.GONE);
			if(listview != null)
				listview.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Starts in EX mode, so the icon pager is visible after construction.
	 */
	int currentCheck = TAG_EX;
	
	@Override
	public void onClick(View v) {
		if(v.getId() == TAG_EX){
			// Tapping the mode button while already in EX mode hides the whole panel; otherwise it
			// switches back to EX.
			if(currentCheck == TAG_EX){
				this.setVisibility(View.GONE);
			}
			currentCheck = TAG_EX;
			changeCheck();
		}else if(v.getId() == TAG_KJ){
			currentCheck = TAG_KJ;
			changeCheck();
		}else if(v.getId() == TAG_DEL){
			if(listener != null){
				listener.onDelete();
			}
		}
		
	}
}
