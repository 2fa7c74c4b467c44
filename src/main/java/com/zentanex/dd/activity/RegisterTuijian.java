/*
 * Shows the recommended-user step at the end of registration. On startup it uploads the stored
 * profile, then fetches users to follow and turns each into a Helper row held in mlist. The
 * adapter draws those rows. A row's follow control sends one follow request, and the follow-all
 * button sends every listed uid in one request; on a success reply both rewrite the affected
 * Helpers to the followed state and refresh the list. Skip and finish both open the main screen
 * and close this one.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RegisterTuijian extends BaseActivity {
	// 定义变量
	Button backBtn;
	
	
	private LinearLayout title;
	private Button foucsAllButton;
	
	MyAdapter adapter;
	 private ListView listview;
	 /**
	  * Receiver uids for the follow-all request, rebuilt on each press.
	  */
	 private ArrayList<Integer> t_uids;
	 Context context = this;
	 
	
	 
	 /**
	  * Rows shown in the list, filled once from the server reply in initView; the adapter counts
	  * rows from this list but draws them from its own mList, which setlist points at this same
	  * list.
	  */
	 public List<Helper> mlist = new ArrayList<Helper>();
	 int vis = 0;

	 // 定义内部类，代表中每个list对象
	 public class Helper {
		 /**
		  * User record from the server; its uid is both the follow target and the row's item id.
		  */
		 public HttpStruct.info Info;
		 /**
		  * Text before the label: "+" while not followed, empty once followed.
		  */
		 String str1;
		 String str2;
		 /**
		  * Drawable resource for the follow control's background, swapped to the selected shape
		  * after a successful follow.
		  */
		 Integer id;
		 /**
		  * Enabled state of the follow control; set false after a successful follow, which
		  * disables the control.
		  */
		 Boolean flag;
	 }
	 
	 /**
	  * Current user's uid read once when the activity is built, 0 if none is stored; it is the
	  * follower in both follow requests.
	  */
	 private int s_uid = new Config().getInt("uid", 0);
	 private TextView finishStep;
		
	 
	 int changed = 0;
	
	
	/**
	 * Hides the back button, uploads the profile and wires the skip, finish and follow-all
	 * controls; it must run after setContentView because it looks views up by id.
	 */
	private void setTitle_nextStep()
	{
		setbackTitle("达人推荐");
		 backBtn = (Button)findViewById(R.id.title_back_btn);
		 backBtn.setVisibility(View.GONE);
		 
		SharedPreferences userinfo =  getSharedPreferences("passwordFile",
				 MODE_PRIVATE);  
		 userinfo.edit().putString("USER",new Config().get("mobile")); 
		 userinfo.edit().putString("PASSWORD",new Config().get("password"));
		 userinfo.edit().putString("uid",new Config().get("uid"));
		 
		 //设置用户信息
		 		Config config = new Config();		
		 		// Profile built from locally stored config, with uid and area code defaulting to 0
		 		// and sex to 1 when absent; the interests come from the launching intent's
		 		// att_attr extra.
		 		HttpStruct.info info1 = new HttpStruct.info();
		 		info1.uid = config.getInt("uid", 0);
		 		info1.head = config.get("head");
				info1.nickname = config.get("nickname");
				info1.area_code = config.getInt("AREA_CODE", 0);			
				info1.sex = config.getInt("sex", 1);	
				info1.att_attr = getIntent().getStringExtra("att_attr");
				// Sends the locally stored profile, with the interests picked on the previous screen,
				// to the server; the reply is only logged and failures are ignored.
				HttpRequest.SetUserInfo cmd = new HttpRequest.SetUserInfo(info1.uid,info1);		
		 		HttpNetwork.getInstance().request(cmd,
		 				new HttpNetwork.NetResponseCallback() {
		 					@Override
		 					public void onResponse(HttpRequestPacket request,
		 							HttpResponsePacket response) {
		 						Log.w("设置用户信息", response.message);
		 					}
		 				}, new HttpNetwork.NetErrorCallback() {
		 					@Override
		 					public void onError(HttpRequestPacket request,
		 							String errorMsg) {
		 					}
		 		});

	 		//创建右边按钮

		 setupRightBtnNei("跳过", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opening the main screen and then calling finish removes this screen from
						// the back stack.
						Intent nextIntent = new Intent(RegisterTuijian.this, MainActivity.class);
						
						RegisterTuijian.this.startActivity(nextIntent);
						RegisterTuijian.this.finish();
					}
				});

		//创建完成按钮：
		
		finishStep = (TextView)findViewById(R.id.register_finish);
		finishStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent nextIntent = new Intent(RegisterTuijian.this, MainActivity.class);
				RegisterTuijian.this.startActivity(nextIntent);
				RegisterTuijian.this.finish();
			}
		});
		
		// 一键关注按钮
		
		foucsAllButton = (Button)findViewById(R.id.register_focus_all);
		foucsAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Collects every non-null row's uid into a fresh list for one batch request.
				t_uids = new ArrayList<Integer>();
				
				
				// Captured as final so the reply callback loops over the same number of rows
				// counted at press time.
				final int length = mlist.size();
				for(int i =0;i<length;i++)
				{
					if(mlist.get(i) != null)
						t_uids.add(mlist.get(i).Info.uid);
				}
				adapter.notifyDataSetChanged();
			
				HttpRequest.AddguanzhuList cmd = new	HttpRequest.AddguanzhuList(s_uid,t_uids);
				HttpNetwork.getInstance().request(cmd,
				new HttpNetwork.NetResponseCallback() {
					@Override
					public void onResponse(HttpRequestPacket request,
					HttpResponsePacket response) {
						ToastUtil.showToast(response.message);
				// Only code 0 flips every row to the followed state; any other code just shows the
				// server message.
				if (response.code == 0) {
						for(int i = 0;i<length;i++)
						{
							if(mlist.get(i) != null){
								t_uids.add(mlist.get(i).Info.uid);
								mlist.get(i).str1 = "";
								mlist.get(i).str2 = "已关注";
								mlist.get(i).id = R.drawable.shape_circle_maincolor_whitetext_little_select;
								mlist.get(i).flag = false;
							}
						}
						adapter.notifyDataSetChanged();
						}
				}	
				}, new HttpNetwork.NetErrorCallback() {
					
					@Override
					public void onError(HttpRequestPacket request, String errorMsg) {
						// On a network failure the rows stay unchanged.
						ToastUtil.showToast("网络连接失败，请检查网络");
						Log.v("failed", " please check the network");
					}
				});
			}
		});
		
	}
	
	@Override
	protected void initView() {
		
		// The layout must be set before setTitle_nextStep, which finds its views by id.
		setContentView(R.layout.activity_reg_darentuijian);
		setTitle_nextStep();

		// The adapter is created before the request so the list can bind to it at once; it shows
		// zero rows until the reply fills mlist.
		adapter = new MyAdapter(context);
		
		Config config = new Config();
		final HttpRequest.GetGXQUserList cmd = new HttpRequest.GetGXQUserList(config.getInt("uid", 0));
			
		HttpNetwork.getInstance().request(cmd,
						new HttpNetwork.NetResponseCallback() {
							@Override
							public void onResponse(HttpRequestPacket request,
									HttpResponsePacket response) {
									Log.v("请求想关注", response.message);
								if (response.code == 0) {
									Gson gson = new Gson();
									// Parses response.data as a JSON array of user records; each
									// becomes a Helper in the not-followed state: "+" prefix,
									// follow label, normal shape, enabled.
									List<HttpStruct.info> usrList = gson.fromJson(response.data, new TypeToken<List<HttpStruct.info>>(){}.getType());
									final int n = usrList.size();
									for(int i=0;i<n;i++)
									{
											final Helper helper = new Helper();
											helper.Info = usrList.get(i);
											helper.str1 = "+";
											helper.str2 = "关注";
											helper.id = R.drawable.shape_circle_maincolor_whitetext_little;
											helper.flag = true;
											mlist.add(helper);
									}
									// Points the adapter's mList at mlist so getCount and getView
									// read the same rows.
									adapter.setlist(mlist);
									adapter.notifyDataSetChanged();
									Log.v("用户列表",String.valueOf(adapter.getCount()));
								}
							}
						}, new HttpNetwork.NetErrorCallback() {
							
							@Override
							public void onError(HttpRequestPacket request, String errorMsg) {
								ToastUtil
								.showToast("加载失败，请检查网络");
							}
						});
		
		listview = (ListView) findViewById(R.id.tuijian_reg_list_view);

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 响应listview中的item的点击事件
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.v("MyListViewBase ", " 你点击了ListView条目" + position); // 在LogCat中输出信息
						ToastUtil
								.showToast("MyListViewBase , 你点击了ListView条目"
										+ String.valueOf(position));

						// A row tap opens the tapped user's page.
						Intent intent = new Intent(RegisterTuijian.this,DDMycenterFourOptions.class);
						intent.putExtra("FOUR", 1);
						intent.putExtra("TYPE", 2);
						// id is the user's uid, because getItemId returns Info.uid, so the user
						// page receives it as a string extra.
						intent.putExtra("uid", String.valueOf(id));
						startActivity(intent);
					}
				});
		
	}

	// 自定义一个类，继承自baseadapter
	public class MyAdapter extends BaseAdapter {
		/**
		 * Rows drawn by getView; empty until setlist replaces it with the activity's list.
		 */
		public List<Helper> mList = new ArrayList<Helper>();

		private LayoutInflater mInflater; // 动态布局映射
		/**
		 * Holder of the row bound last; reassigned on every getView call.
		 */
		ViewHolder viewHolder;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context); // 创建视图容器并设置上下文
		}

		@Override
		public int getCount() {
			// The count comes from the activity's mlist, not mList, so the two must be the same
			// list by the time rows exist.
			return mlist == null ? 0 : mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist == null ? null : mlist.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Item id is the row user's uid, which the row click handler passes on.
			return mlist.get(arg0).Info.uid;
		}

		public void setlist(List<Helper> list) {
			mList = list;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			  
			 // 优化 设置缓存
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.arraylist, null); // arrylist是指定的布局文件
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			Helper item = new Helper();
			item.Info = new HttpStruct.info();
			// Row state is read from mList at this position; every field below is rewritten on
			// each bind because the view may have been showing another row.
			item =  mList.get(position);

			// 渲染控件
			viewHolder.array_image.setBackgroundColor(getResources().getColor(
					R.color.white));
			viewHolder.array_image.setBorderWidth(0); // 头像边框设置不可用
			viewHolder.array_image.setBorderColor(Color.WHITE);
			 // 占位资源图片
			viewHolder.array_image.setDefaultImageResId(R.drawable.user_head_not_login); 
			// 设置图片网络地址
			viewHolder.array_image.setImageUrl(StringUtil.imgUrlHead(item.Info.head),
						ImageCacheManager.getInstance().getImageLoader());

			
			viewHolder.array_button_1.setText(item.str1);
			viewHolder.array_button_2.setText(item.str2);
			// Background, enabled state and both texts all come from the Helper, so changing the
			// Helper and refreshing is how a row shows it is followed.
			viewHolder.array_button.setBackgroundResource(item.id);
			viewHolder.array_button.setEnabled(item.flag);
			viewHolder.array_text.setText(item.Info.nickname);

			// 新建按钮监听器，某个监听器作用于相应的item的按钮
			viewHolder.array_button.setOnClickListener(new btListener(position));

			return convertView;
		}
		
		  

		// 内部类，代表某个按钮的控件集合
		public final class ViewHolder {
			public CircleNetworkImageView array_image;
			public TextView array_text;
			public LinearLayout array_button;
			public TextView array_button_1;
			public TextView array_button_2;

			// 构造方法
			public ViewHolder(View v) {
				array_image = (CircleNetworkImageView) v.findViewById(R.id.array_image);
				array_text = (TextView) v.findViewById(R.id.array_text);
				array_button = (LinearLayout) v.findViewById(R.id.array_button);
				array_button_1 = (TextView) v.findViewById(R.id.array_button_1);
				array_button_2 = (TextView) v.findViewById(R.id.array_button_2);
			}
		}

		/**
		 * Sends a follow request for the user at the captured position; on code 0 it marks that
		 * row followed, and the list is refreshed after every reply.
		 */
		class btListener implements View.OnClickListener // 实现监听器接口
		{
			private int Position;
			public btListener(int pos) {
				Position = pos;
			}

			@Override
			public void onClick(View v) {
				HttpRequest.Addguanzhu cmd = new HttpRequest.Addguanzhu(s_uid, mList.get(Position).Info.uid);
				
				HttpNetwork.getInstance().request(cmd,
						new HttpNetwork.NetResponseCallback() {
							@Override
						public void onResponse(HttpRequestPacket request,HttpResponsePacket response) {
								ToastUtil.showToast(response.message);
								if (response.code == 0) {
									mList.get(Position).str1 = "";
									mList.get(Position).str2 = "已关注";
									mlist.get(Position).id = R.drawable.shape_circle_maincolor_whitetext_little_select;
									mList.get(Position).flag = false;
								}
								adapter.notifyDataSetChanged();
							}
						});

			}
		}

	}
}
