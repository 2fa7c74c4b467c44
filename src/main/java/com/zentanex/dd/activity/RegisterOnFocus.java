/*
 * Runs a registration step where the user picks up to three announcement types from a grid loaded
 * from the server, then moves on to RegisterTuijian. The network callback fills tgtypeList and the
 * adapter, grid clicks toggle entries in visCount and keep iCount as the number selected, and the
 * adapter paints each cell from visCount. The next-step button turns the selected positions into a
 * comma-separated list of ids. Grid position, tgtypeList index and visCount index all refer to the
 * same item.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class RegisterOnFocus extends BaseActivity{
    
	private GridView gv;
	private TextView nextStep;
	private Button backbtn;
	
	public static class ViewHolder {
		
		public CircleNetworkImageView mImageView;
		public TextView mTextView;
		public LinearLayout backGroundLayout;
	};
	
	// Holder of the most recently clicked cell, taken from the view's tag, so that only that cell
	// is repainted.
	ViewHolder	viewHolder = null;
	// Selection state per grid position, 0 unselected and 1 selected (gray), grown to fit the
	// list when it loads.
	private int[] visCount = new int[20];
	// Number of currently selected items; the click handler keeps it between 0 and 3.
	private int iCount = 0;
	// Replaced by the parsed server list, and read again by the next-step handler to map selected
	// positions to ids.
	List<HttpStruct.TongGaoType> tgtypeList = new ArrayList<HttpStruct.TongGaoType>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_reg_select_focus);
		
		setTitle_event();
		
		for (int i = 0; i < 20; i++) {
			visCount[i] = 0;
		}		

		final TongGaoTypeAdapter adapter = new TongGaoTypeAdapter(LayoutInflater.from(this));
		
		gv = (GridView) findViewById(R.id.register_gridview);		
		
		//从服务器获取显示数据
		HttpRequest.GetTongGaoStyle cmd = new HttpRequest.GetTongGaoStyle();
		// The callback runs after setAdapter below, so the grid starts empty and fills only when
		// this response arrives.
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				// The server message is shown for every response, whether it succeeded or failed.
				ToastUtil.showToast(response.message);
				Log.v("获取列表", response.message);
				if(response.code == 0) {
					Gson  gson = new Gson();
					tgtypeList = gson.fromJson(response.data, new TypeToken<List<HttpStruct.TongGaoType>>(){}.getType());
					// Grows visCount when the list is longer than its 20 slots; Arrays.copyOf
					// fills the new slots with 0, meaning unselected.
					if (tgtypeList != null && tgtypeList.size() > visCount.length) {
						visCount = Arrays.copyOf(visCount, tgtypeList.size());
					}
					// The list may be null if the data parses to nothing; getCount then reports 0
					// items.
					adapter.setList(tgtypeList);
					adapter.notifyDataSetChanged();
				}else {
					ToastUtil.showToast("加载失败");
				}
			}
		});
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The tag is the ViewHolder set in getView, so the clicked cell is
						// recolored directly without notifyDataSetChanged.
						viewHolder = (ViewHolder) view.getTag();
						HttpStruct.TongGaoType tgType = adapter.list.get(position);
						
						int temp = visCount[position];  // 0表示此项应为显示状态，1表示灰色状态
						// While fewer than three are selected, any click toggles the item. Once
						// iCount reaches 3, only selected items respond. For example, with three
						// gray cells, tapping a white one does nothing and tapping a gray one
						// drops iCount to 2.
						if (0 <= iCount && iCount <= 2) {
							if (temp == 0) {
								iCount++;
								visCount[position] = 1 - visCount[position]; // 变为灰色状态
								viewHolder.mImageView.setBackgroundColor(getResources().getColor(R.color.gray_onFocus));
								viewHolder.backGroundLayout.setBackgroundColor(getResources().getColor(R.color.gray_onFocus));
							}
							else {
								iCount--;
								visCount[position] = 1 - visCount[position]; // 0表示此项应为现在状态
								viewHolder.mImageView.setBackgroundColor(getResources().getColor(R.color.white));
								viewHolder.backGroundLayout.setBackgroundColor(getResources().getColor(R.color.white));
							}
						} else if (temp == 1) {
							iCount--;
							visCount[position] = 1 - visCount[position]; // 0表示此项应为现在状态
							viewHolder.mImageView.setBackgroundColor(getResources().getColor(R.color.white));
							viewHolder.backGroundLayout.setBackgroundColor(getResources().getColor(R.color.white));
						}			
					}
		});
	}
		
	private void setTitle_event() {
		//将标题 设置为 通告推荐
		setTitle("通告推荐");
		
		// One intent is shared by the skip and next-step buttons; only the next-step path adds
		// att_attr.
		final Intent nextIntent = new Intent(RegisterOnFocus.this,RegisterTuijian.class);
		
		// Defaults to -1 when the caller passed no uid; that value is then both saved in Config
		// and forwarded.
		int usrid = getIntent().getIntExtra("uid", -1);
		Config config = new Config();
		config.setInt("uid",usrid);
		nextIntent.putExtra("uid", usrid);
		
		setupRightBtnNei("跳过", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(nextIntent);
				finish();
				
			}
			
		});
		
		nextStep = (TextView) findViewById(R.id.register_focus_next);
		nextStep.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				StringBuilder picks = new StringBuilder();
				// Walks every visCount slot; slots past the list's end stay 0, so get(i) is
				// reached only for positions that were actually clicked.
				for (int i = 0; i < visCount.length; i++) {
					boolean itemSeted = visCount[i] == 0;
					if (!itemSeted) {
						// If positions 1 and 4 are selected with ids 7 and 12, picks becomes
						// "7,12"; with nothing selected it stays empty.
						picks.append(picks.length() > 0 ? "," : "").append(tgtypeList.get(i).id);
					}
				}
				nextIntent.putExtra("att_attr", picks.toString());
				startActivity(nextIntent);
				finish();
				
			}
			
		});
		
		// This step has no back button; the only ways out are skip and next.
		backbtn = (Button) findViewById(R.id.title_back_btn);
		backbtn.setVisibility(View.GONE);
	}
	
	public class TongGaoTypeAdapter extends BaseAdapter {
		private static final String TAG = "ProAdapter";

		public List<HttpStruct.TongGaoType> list = new ArrayList<HttpStruct.TongGaoType>();
		private LayoutInflater inflater = null;
		
		public TongGaoTypeAdapter(LayoutInflater context ) {
			this.inflater = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows nothing instead of failing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
		    return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
		    // The item's own id, not its position, serves as the row id.
		    return list.get(position).id;
		}

		public void setList(List<HttpStruct.TongGaoType> shoptype) {
			list = shoptype;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

		    ViewHolder holder = null;
		    
		    // Builds the cell and its holder only when no recycled view is supplied; a recycled
		    // view brings its holder in its tag.
		    if (convertView == null) {
		    	convertView = inflater.inflate(R.layout.tonggao_type_grid_item, null);
		    	holder = new ViewHolder();
		        holder.mTextView = (TextView) (convertView.findViewById(R.id.cp_tips));
		        holder.mImageView = (CircleNetworkImageView)(convertView.findViewById(R.id.shoptype_image));
		        holder.backGroundLayout = (LinearLayout)(convertView.findViewById(R.id.tonggao_gridview_root));
		        convertView.setTag(holder);
		    } else {
		        holder = (ViewHolder) convertView.getTag();
		    }
		    HttpStruct.TongGaoType item = this.list.get(position);
		    // Every bind paints the cell from visCount, gray when selected and white otherwise,
		    // and the selection itself lives in visCount.
		    int bgColor = getResources().getColor(visCount[position] == 1 ? R.color.gray_onFocus : R.color.white);
		    holder.mImageView.setBackgroundColor(bgColor);
		    holder.mImageView.setBorderWidth(0);
		    holder.mImageView.setBorderColor(Color.WHITE);
		    
		    // Here you use the NetworkImageView (or instance variable that contains it).
		    holder.mImageView.setDefaultImageResId(R.drawable.icon);
		    // The image address is the application host joined with the item's img path, and the
		    // icon shows until the image loads.
		    holder.mImageView.setImageUrl(CXZApplication.HOST + item.img, ImageCacheManager.getInstance().getImageLoader());  
		    holder.mTextView.setText(item.name);
		    
		    // Uses the same color as the image so the whole cell matches its selection state.
		    holder.backGroundLayout.setBackgroundColor(bgColor);
		    
		    return convertView;
		}

	}
	
}
