/*
 * Shows another user's read-only profile, passed in the launching Intent as the "userinfo" extra,
 * and lets the viewer report that user. initView binds every view through the inflated root and
 * then passes the user to initUserMessage. initUserMessage fills or hides each profile row, builds
 * the photo wall and lets solveStar pick one star or diamond badge from the charisma value. The
 * right title button opens a reason picker; choosing a reason sends a report request and shows the
 * server's message as a toast. Without a user the activity finishes straight away.
 */
package com.zentanex.dd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.SizeUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.JiShiPictureWallAdapter;
import com.zentanex.dd.adapter.SexAdapter;
import com.zentanex.dd.ui.genderage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserMainInCustomActivity extends BaseActivity {

    /**
     * Root of the inflated layout; every findViewById in initView goes through it.
     */
    View  view;

	/**
	 * Holds the activity itself so the anonymous listeners below can build dialogs, adapters and
	 * Intents, since inside them `this` is the listener.
	 */
	Context  context =  this;
	/**
	 * Read only when reporting, for the "uid" key, which falls back to 0 if it is absent.
	 */
	Config config = new Config();
	
	
	 /**
	  * Whole profile rows; a row is hidden when its matching user field is null or empty.
	  */
	 LinearLayout lin_nickname, lin_ddid, lin_address, lin_school, lin_aihao, 
                  lin_techang, lin_guanzhu, lin_qianming;

    TextView nickname, ddid, address, school, aihao, techang, guanzhu, qianming;

    
	GridView gv_dt_zpg;
	@Override
	protected void initView() {
		// Inflated with a null parent and then set as the content view, so the same root can be
		// reused for the lookups below.
		view = getLayoutInflater().inflate(R.layout.activity_jishi_main_in_custom_activity, null);
		setContentView(view);
		setbackTitleNei("个人资料");
		setupRightBtnNei("拉黑举报", new View.OnClickListener() {
			public void onClick(View v) {
				lahei();
			}
		});

		gv_dt_zpg = (GridView) view.findViewById(R.id.gv_user_zpq);
		// The field has the same name as its custom view type; this assigns the field declared
		// further down.
		genderage=(genderage) view.findViewById(R.id.genderage);
		tv_sgtz = (TextView) view.findViewById(R.id.tv_sgtz);
		
		rel_star_one = (RelativeLayout) view.findViewById(R.id.rel_star_one);
		rel_star_two = (RelativeLayout) view.findViewById(R.id.rel_star_two);
		rel_star_three = (RelativeLayout) view.findViewById(R.id.rel_star_three);
		rel_star_four = (RelativeLayout) view.findViewById(R.id.rel_star_four);
		rel_star_five = (RelativeLayout) view.findViewById(R.id.rel_star_five);
		
		//魅力值 图片显示	
		rel_diamond_one = (RelativeLayout) view.findViewById(R.id.rel_diamond_one);
		rel_diamond_two = (RelativeLayout) view.findViewById(R.id.rel_diamond_two);
		rel_diamond_three = (RelativeLayout) view.findViewById(R.id.rel_diamond_three);
		rel_diamond_four = (RelativeLayout) view.findViewById(R.id.rel_diamond_four);
		rel_diamond_five = (RelativeLayout) view.findViewById(R.id.rel_diamond_five);
		rel_MyCenter_headview = (RelativeLayout) view.findViewById(R.id.rel_above_pic);
		
		lin_nickname=(LinearLayout) view.findViewById(R.id.lin_nickname);
		lin_ddid=(LinearLayout) view.findViewById(R.id.lin_ddid);
		lin_address=(LinearLayout) view.findViewById(R.id.lin_address);
		lin_school=(LinearLayout) view.findViewById(R.id.lin_school);
		lin_aihao=(LinearLayout) view.findViewById(R.id.lin_aihao);
		lin_techang=(LinearLayout) view.findViewById(R.id.lin_techang);
		lin_guanzhu=(LinearLayout) view.findViewById(R.id.lin_guanzhu);
		lin_qianming=(LinearLayout) view.findViewById(R.id.lin_qianming);
		

		nickname=(TextView) view.findViewById(R.id.nickname);
		ddid=(TextView) view.findViewById(R.id.ddid);
		address=(TextView) view.findViewById(R.id.address);
		school=(TextView) view.findViewById(R.id.school);
		aihao=(TextView) view.findViewById(R.id.aihao);
		techang=(TextView) view.findViewById(R.id.techang);
		guanzhu=(TextView) view.findViewById(R.id.guanzhu);
		qianming=(TextView) view.findViewById(R.id.qianming);
		
		// The extra must be a serialized user. initUserMessage reads user.info with no null check,
		// so info must also be present.
		user = (HttpStruct.ddUser) getIntent().getSerializableExtra("userinfo");
		if( user != null)
		{
		    initUserMessage(user);	
		}
		else
		{
			// With no user, nothing is filled in and the screen closes at once.
			finish();
		}	
	}
	/**
	 * Kept as a field because the report callback later reads user.uid from it.
	 */
	HttpStruct.ddUser  user;
	
	genderage genderage;
	TextView  tv_sgtz;  //身高体重 Height / weight
    private RelativeLayout  rel_star_one,rel_star_two,rel_star_three,rel_star_four,rel_star_five;
	
    //魅力值 图片显示	
	private RelativeLayout  rel_diamond_one,rel_diamond_two,rel_diamond_three,rel_diamond_four,rel_diamond_five;
	private RelativeLayout rel_MyCenter_headview;
    
	
	/**
	 * Fills each text row when its field is non-empty and otherwise hides the whole row. Rows are
	 * never set back to VISIBLE, so a second call with another user would keep any rows the first
	 * call hid.
	 */
	protected void initUserMessage(HttpStruct.ddUser user) {
		// The age passed in is derived from the birthday by StringUtil.getAge.
		genderage.setValue(user.info.sex,StringUtil.getAge(user.info.birthday));
		if(!StringUtil.isNullOrEmpty(user.info.image_wall))
		{
			gv_dt_zpg.setVisibility(View.VISIBLE);
			// image_wall holds comma-separated paths; for example "a.jpg,b.jpg" yields two grid
			// tiles.
			String[] imgs = user.info.image_wall.split(",");
			setUpPhotoWall(imgs);
		}
		else
		{
			gv_dt_zpg.setVisibility(View.GONE);
		}

				
		int charismaNum = user.info.user_meilizhi;
		solveStar(charismaNum);
		
		// A height or weight of zero or less becomes an empty string, but the slash is always
		// written; height 170 with weight 0 shows "170cm/".
		String sg;
		if(user.info.height>0){
			 sg = user.info.height+"cm";
		}else{
			 sg="";
		}
		
		String tz;
		if(user.info.weight>0){
			tz = user.info.weight+"kg";
		}else{
			tz="";
		}
		tv_sgtz.setText(sg+"/"+tz);
		
		if(!StringUtil.isNullOrEmpty(user.info.nickname))
		{
			nickname.setText(new StringBuilder().append(user.info.nickname).toString());	
		}
		else
			lin_nickname.setVisibility(View.GONE);
		
		if(!StringUtil.isNullOrEmpty(user.info.ddid))
		{
			ddid.setText(new StringBuilder().append(user.info.ddid).toString());	
		}
		else
			lin_ddid.setVisibility(View.GONE);
		
		if(!StringUtil.isNullOrEmpty(user.info.address))
		{
			address.setText(new StringBuilder().append(user.info.address).toString());	
		}
		else
			lin_address.setVisibility(View.GONE);
		
		if(!StringUtil.isNullOrEmpty(user.info.school))
		{
			school.setText(new StringBuilder().append(user.info.school).toString());	
		}
		else
			lin_school.setVisibility(View.GONE);
		
		
		if(!StringUtil.isNullOrEmpty(user.info.fun))
		{
			aihao.setText(new StringBuilder().append(user.info.fun).toString());	
		}
		else
			lin_aihao.setVisibility(View.GONE);
		
		
		if(!StringUtil.isNullOrEmpty(user.info.skill))
		{
			techang.setText(new StringBuilder().append(user.info.skill).toString());	
		}
		else
			lin_techang.setVisibility(View.GONE);
		
		
		// att_attr holds comma-separated numeric codes mapped by gettype; "1,5" shows the labels
		// for codes 1 and 5 joined by a comma. Any non-numeric token hides the row, but the loop
		// goes on and the text is still set. An unknown number such as 99 adds an empty label, so
		// "1,99" ends with a stray comma.
		if(!StringUtil.isNullOrEmpty(user.info.att_attr))
		{
			String type="";
			String[] sl =user.info.att_attr.split(",");
			for( int i = 0; i <sl.length; i++)
			{
				if(isInteger(sl[i]))
					type+=gettype(sl[i])+",";
				else
					lin_guanzhu.setVisibility(View.GONE);
			}
			// Drops the trailing comma. If no token was numeric, type stays empty.
			if(type.length()>0)
				type = type.substring(0,type.length()-1);
			guanzhu.setText(type);	
		}
		else
			lin_guanzhu.setVisibility(View.GONE);
		
		
		if(!StringUtil.isNullOrEmpty(user.info.demand))
		{
			qianming.setText(new StringBuilder().append(user.info.demand).toString());	
		}
		else
			lin_qianming.setVisibility(View.GONE);

	}
	/**
	 * Adapter for the list of report reasons; it is rebuilt each time the dialog opens.
	 */
	SexAdapter _sexAdapter;
	List<String> sexlist;
	/**
	 * Builds four fixed report reasons and shows them in a dialog. The custom layout is set on the
	 * window after show(), so AlertDialog does not lay its own content over it.
	 */
	private void lahei() {
		sexlist = new ArrayList<String>();
		sexlist.add("盗用他人资料");
		sexlist.add("骚扰信息");
		sexlist.add("个人资料不当");
		sexlist.add("垃圾广告");
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		LayoutInflater inflatersex = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogsex = inflatersex.inflate(R.layout.select_sex, null);
		window.setContentView(dialogsex);
		ListView listsex = (ListView) dialogsex.findViewById(R.id.sex_list);
		_sexAdapter = new SexAdapter(inflatersex, sexlist);
		listsex.setAdapter(_sexAdapter);
		_sexAdapter.notifyDataSetChanged();

		listsex.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// report reasons are numbered from 1
				HttpRequest.Report_User cmd = new HttpRequest.Report_User(config.getInt("uid", 0),user.uid,position + 1);
				HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback(){
					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {
						// Shows whatever message the server returns; only the response callback is
						// handled here.
						ToastUtil.showToast(response.message);
					}						
				});
				// Closes the dialog as soon as the request is sent, without waiting for the reply.
				alertDialog.cancel();
			}
		});

	}
	
	/**
	 * Returns true only when Integer.parseInt succeeds. Null, empty text, spaces or values outside
	 * int range, such as "2147483648", give false.
	 */
	public static  boolean isInteger(String value) {   
	    boolean result  = false;   
	    try {   
	         Integer.parseInt(value);   
	         result = true;   
	    }    
	   catch (NumberFormatException e) {};   
	    return result;   
	}   
	
	
	/**
	 * Maps codes 1 to 12 to fixed labels, and any other number to an empty string. Callers must
	 * check the input with isInteger first, because parseInt throws on non-numeric text.
	 */
	private String gettype (String type)
	{
		String fhz;
		switch (Integer.parseInt(type)) {
		case 1:
			fhz = "淘宝模特";
			break;
		case 2:
			fhz = "车展";
			break;
		case 3:
			fhz = "儿童";
			break;
		case 4:
			fhz = "礼仪";
			break;
		case 5:
			fhz = "平面";
			break;
		case 6:
			fhz = "走秀";
			break;
		case 7:
			fhz = "影片";
			break;
		case 8:
			fhz = "发模";
			break;
		case 9:
			fhz = "私拍";
			break;
		case 10:
			fhz = "替身";
			break;
		case 11:
			fhz = "主持";
			break;
		case 12:
			fhz = "群演";
			break;
		default:
			fhz = "";
			break;
		}
		
		return fhz;
		
	}
	

	/**
	 * 创建照片墙
	 * @param paths
	 */
	private void setUpPhotoWall(String[] paths)
	{	
	    	// Declared final so the click listener can pass this same list on to the preview.
	    	final ArrayList<String> the_dt_zpg_path = new ArrayList<String>();
		    Collections.addAll(the_dt_zpg_path,paths);
			JiShiPictureWallAdapter adapter = new JiShiPictureWallAdapter(context,the_dt_zpg_path);
			// Sets the thumbnail load size to half the screen width; a 1080-pixel screen gives
			// 540.
			adapter.setLoadSize(SizeUtil.getScreenWidth() >>1);
			gv_dt_zpg.setAdapter(adapter);
			gv_dt_zpg.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> adapterView, View view, int i,long l)
				{
					Intent intent=new Intent(context, PicturePreviewActivity.class);
					// The preview gets every path plus the tapped index, so it opens at that
					// image, with scaling enabled.
					intent.putStringArrayListExtra("paths", the_dt_zpg_path);
					intent.putExtra("isScale", true);
					intent.putExtra("position", i);
					startActivity(intent);
				}
			});	
	}
	
	/**
	 * Makes exactly one of the ten badges visible. Upper bounds are inclusive: up to 100
	 * (including zero and negatives) shows star one, and 101 to 300 shows star two. 2001 to 3000
	 * shows diamond one, so 2500 shows diamond one. Anything above 20000 shows diamond five.
	 */
	private void solveStar(int charismaNum)
	{
		if(charismaNum<=100){
			rel_star_one.setVisibility(View.VISIBLE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		}else if(charismaNum>100&&charismaNum<=300){
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.VISIBLE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		}else if(charismaNum>300&&charismaNum<=500){
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.VISIBLE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		}else if(charismaNum>500&&charismaNum<=1000){
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.VISIBLE);
			rel_star_five.setVisibility(View.GONE);
			
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		}else if(charismaNum>1000&&charismaNum<=2000){
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.VISIBLE);
			
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		}else if(charismaNum>2000&&charismaNum<=3000){
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			
			rel_diamond_one.setVisibility(View.VISIBLE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		}else if(charismaNum>3000&&charismaNum<=5000){
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.VISIBLE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		}else if(charismaNum>5000&&charismaNum<=10000){
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.VISIBLE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.GONE);
		}else if(charismaNum>10000&&charismaNum<=20000){
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.VISIBLE);
			rel_diamond_five.setVisibility(View.GONE);
		}else if(charismaNum>20000&&charismaNum<=50000){
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.VISIBLE);
		}else {
			rel_star_one.setVisibility(View.GONE);
			rel_star_two.setVisibility(View.GONE);
			rel_star_three.setVisibility(View.GONE);
			rel_star_four.setVisibility(View.GONE);
			rel_star_five.setVisibility(View.GONE);
			
			rel_diamond_one.setVisibility(View.GONE);
			rel_diamond_two.setVisibility(View.GONE);
			rel_diamond_three.setVisibility(View.GONE);
			rel_diamond_four.setVisibility(View.GONE);
			rel_diamond_five.setVisibility(View.VISIBLE);
		}
	
	}
	
}
