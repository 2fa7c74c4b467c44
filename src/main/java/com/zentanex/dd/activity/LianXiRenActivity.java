/*
 * Contact list with an alphabet side bar. It fetches the users the current uid follows, builds a
 * ContactItem for each one keyed by the first letter of its nickname, sorts them and shows them
 * through a LianXiRenAdapter. The side bar scrolls to a letter's section, a row tap opens
 * ChatActivity, search looks up a uid by the typed id, and the top-right icon opens
 * AddFriendActivity. The adapter is created only in the list callback, which is why the side bar
 * listener checks it for null.
 */
package com.zentanex.dd.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.LianXiRenAdapter;
import com.zentanex.dd.entity.ContactItem;
import com.zentanex.dd.view.SideBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 
 * 联系人列表拼音排序 activity页面
 *
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class LianXiRenActivity extends BaseActivity
{
	Context context = this;
	
	View rootView;
	Button btn_search;
	EditText searcid_edit;
	
	LianXiRenAdapter adapter;
	
	ListView listView ;
	
	
	@Override
	protected void initView()
	{
		rootView = View.inflate(this, R.layout.activity_lianxiren, null);
		setContentView(rootView);
		
		SideBar sideBar = (SideBar) rootView.findViewById(R.id.lianxiren_sidebar);
		listView = (ListView) rootView.findViewById(R.id.lianxiren_list);
		
		btn_search = (Button) rootView.findViewById(R.id.btn_search);
		searcid_edit = (EditText) rootView.findViewById(R.id.searcid_edit);
		
		setbackTitleNei("联系人");
		
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.lianxiren_add);
		// The add icon is 22 dp square, pinned top-left with a 12 dp top margin, and both sizes
		// are converted to pixels for the screen's density.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(StringUtil.dp2Px(context, 22), StringUtil.dp2Px(context, 22));
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = StringUtil.dp2Px(context, 12);
		image.setLayoutParams(layoutParams);
		setupRightViewNei(image);
		setupRightBtnNei("", new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(LianXiRenActivity.this, AddFriendActivity.class);// 到添加好友页面
				startActivity(intent);

			}
		});
		
		
		
		listView.setOnItemClickListener(myListViewClick);
		
		getContactList();
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
		{

			@Override
			public void onTouchingLetterChanged(String s)
			{
				if (adapter == null)
				{
					return;
				}
				// The first char of the touched letter is mapped to the first row of that section.
				// A result of -1 means no contact falls under it, so the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1)
				{
					listView.setSelection(position);
				}
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				final String keyword = searcid_edit.getText().toString();
				// The keyword is sent exactly as typed. On success the returned data is passed on
				// as the uid extra, together with the fixed FOUR and TYPE extras.
				HttpRequest.GetUidByddid cmd = new HttpRequest.GetUidByddid(keyword);
				HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback()
				{
					@Override
					public void onResponse(HttpRequestPacket request, HttpResponsePacket response)
					{
						if(response.code==0){	
							Intent intent = new Intent(context, DDMycenterFourOptions.class);
							intent.putExtra("FOUR", 1);
							intent.putExtra("TYPE", 2);
							intent.putExtra("uid", response.data);
							startActivity(intent);
						
						}else {
							ToastUtil.showToast(response.message);
						}
					}
				});
			}
		});
	}
	
	private void getContactList(){
		Config config = new Config();
		// Asks for the followed users of the stored uid (0 when none is stored), passing 0 and 100
		// as the remaining arguments.
		HttpRequest.GetAttentionPerson cmd = new HttpRequest.GetAttentionPerson(config.getInt("uid",0),0,100);
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				if (response.code==0){
					Gson gson = new Gson();
					// The response's data is parsed with Gson as a JSON array of GuanZhu records.
					List<HttpStruct.GuanZhu> list_guanzhu =
							gson.fromJson(response.data, new TypeToken<List<HttpStruct.GuanZhu>>(){}.getType());
				
					Log.w("Alex",""+list_guanzhu.size());
					for(int i= 0 ;i<list_guanzhu.size();i++){
						ContactItem item = new ContactItem();
						item.setuid(list_guanzhu.get(i).uid);
						item.setAttTime(list_guanzhu.get(i).att_time);
						item.setmeilizhi(list_guanzhu.get(i).user_meilizhi);
						item.setHead(StringUtil.imgUrlHead(list_guanzhu.get(i).head));
						// A null or empty nickname becomes a single space, so charAt(0) always has
						// a character. That space then falls through to the '#' group.
						String firstName = " ";
						if(!StringUtil.isNullOrEmpty(list_guanzhu.get(i).nickname)){
							firstName = list_guanzhu.get(i).nickname;
						}
						item.setName(firstName);
						char firstChar = firstName.charAt(0);
						// Characters in this code range are looked up with pinyin4j and filed
						// under the upper-cased first letter of their first reading. For example,
						// 张 reads zhang1 and goes under 'Z'. If no reading is returned, setFirst
						// is not called.
						if (firstChar <= 171941 && firstChar >= 19968) {
							String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(firstChar);
							if (pinyinArray != null) {
								item.setFirst(Character.toUpperCase(pinyinArray[0].charAt(0)));
							} 
						} else if (firstChar >= 97 && firstChar <= 122){
							item.setFirst(Character.toUpperCase(firstChar));
						} else if (firstChar >= 65 && firstChar <= 90){
							item.setFirst(firstChar);
						} else {
							item.setFirst('#');
						}
						contactList.add(item);
					}
								
					
					// Sorting uses ContactItem's natural ordering. When no contact comes back, no
					// adapter is set and the list stays empty.
					if (contactList != null && contactList.size() > 0) {
						Collections.sort(contactList);
						adapter = new LianXiRenAdapter(LianXiRenActivity.this, contactList);
						listView.setAdapter(adapter);
						
					}
				} else {
					ToastUtil.showToast("加载失败");
				}
			}
		});
		
	}
	
		
		
	List<ContactItem> contactList = new ArrayList<ContactItem>();
	
	// 点击联系人
	private AdapterView.OnItemClickListener myListViewClick = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			// The tapped item's uid is passed to the chat screen as a string under "uid".
			ContactItem  artist = (ContactItem) adapter.getItem(position);

			Intent intent = new Intent(context, ChatActivity.class);
			intent.putExtra("uid",artist.getuid()+"");//跳转到聊天界面
			
			startActivity(intent);

		}

	};
		
	
	
}
