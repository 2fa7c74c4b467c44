/*
 * Lets a logged-in user edit their profile: it loads the profile for the stored uid, fills the
 * form, and sends the form back with SetUserInfo when the title-bar save is tapped. Network
 * callbacks pass work to the Handler created in initView, which fills the form (message 0) or
 * clears the pending head-photo choice after a save (message 1). Wall photos come from the server,
 * the camera or the gallery; any listed by adapter.getImgs() are uploaded before the save, and
 * their files are deleted once the save succeeds. The attribute field keeps display names as its
 * text and one-based type ids as its tag, both resolved against a type list fetched from the
 * server.
 */
package com.zentanex.dd.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpNetwork.NetErrorCallback;
import com.evbevia.base.http.HttpNetwork.NetResponseCallback;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.upload.HttpPostUpload;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUpload;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.TongGaoTypeAdapter;
import com.zentanex.dd.adapter.upPhotoAdapter;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.ui.MyAlertDialog;
import com.zentanex.dd.ui.MyGridView;
import com.zentanex.dd.utils.ImageUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UserEditActivity extends BaseActivity implements OnClickListener {
	
	
	/**
	 * Kept so the anonymous listeners below can reach the activity without writing
	 * UserEditActivity.this.
	 */
	Context context=this;
	
	/**
	 * Read from Config under "uid"; 0 is treated as not logged in and sends the user to
	 * LoginActivity.
	 */
	int UID;
	int style;
	TongGaoTypeAdapter tonggaoTypeAdapter;
	TextView title_right_text;
	FrameLayout title_right_rootView;	
	HttpStruct.ddUser      userInfo;
	List<HttpStruct.TongGaoType> tgtypeList;
	
	/**
	 * One flag per type position in the attribute dialog, 1 when picked; it starts at 20 slots and
	 * grows in the item click handler when a position falls beyond its end.
	 */
	private int[] visCount = new int[20];
	/**
	 * Number of types currently picked in the attribute dialog; the click handler keeps it at
	 * three or fewer.
	 */
	int iCount = 0;
	Handler 	mHandler;
	View 		rootView;
	Dialog 		mDialog;
	
	
	@Override
	public void onBackClick() {
		// Sets the result only when the back button is absent or not GONE, so the caller receives
		// result code 2 with "genxin" = 1 as a sign that the profile may have changed.
		if (mBackButton == null
				|| mBackButton.getVisibility() != View.GONE){
			
			Intent intent =getIntent();
			intent.putExtra("genxin", 1);
			setResult(2, intent);
			finish();
		}
	}
	
	
	@Override
	protected void initView() {
		
		rootView = View.inflate(this, R.layout.user_edit, null);
		setContentView(rootView);	
		setbackTitle("编辑资料");
		
		// The uid must be checked before the Handler and the request are created; the early return
		// skips both, so getData never runs with uid 0.
		UID = Config.getInstance().getInt("uid",0);

		if (UID == 0){
			ToastUtil.showToast("请您先登录 ");
			Intent intent = new Intent(UserEditActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		
		// Built without a Looper argument, so it is bound to the thread running initView; network
		// callbacks post here to touch the views.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {	
				super.handleMessage(msg);
				switch(msg.what)
				{
				case 0:
					loadInfo();
					break;
				case 1:
					HEAD_UPLOAD = false;
					HEAD_URL_POSITION = -1;	
					break;
				}
			}
		};
		
		// The request is sent before the views are looked up, but loadInfo only runs once message
		// 0 is handled, after initView has returned and every field has been assigned.
		getData();
	
		nickname	= (EditText)rootView.findViewById(R.id.nickname);
		birthday	= (TextView)rootView.findViewById(R.id.birthday);
		birthday.setOnClickListener(this);
		height		= (EditText)rootView.findViewById(R.id.height);
		address 	= (EditText)rootView.findViewById(R.id.address);
		fun 		= (EditText)rootView.findViewById(R.id.fun);
		skill 		= (EditText)rootView.findViewById(R.id.skill);
		
		att_attr= (TextView)rootView.findViewById(R.id.att_attr);
		att_attr.setOnClickListener(this);		
		
		demand 		= (EditText)rootView.findViewById(R.id.demand);
		school 		= (EditText)rootView.findViewById(R.id.school);		
		
		title_right_text = (TextView) rootView.findViewById(R.id.title_right_text);
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setText("保存");
		
		title_right_rootView = (FrameLayout) rootView.findViewById(R.id.title_right_rootView);
		title_right_rootView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {		
				update();				
			}
		});
		
		
		
		gridView = (MyGridView) rootView.findViewById(R.id.photowall);
	
		// The adapter owns the photo list; the grid, the upload in update and delete all read
		// their paths and URLs from it.
		adapter = new upPhotoAdapter(this, 8);
		adapter.setType(upPhotoAdapter.USEREDIT);
		adapter.setParentView(rootView);
		gridView.setAdapter(adapter);
		gridView.setSelector(R.drawable.transparent);
		// A tap opens the full-screen viewer on every image path, starting at the tapped cell,
		// under request code 4.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent intent = new Intent(context, uploadphoto_detail.class);
				intent.putStringArrayListExtra("imgPaths", adapter.getImgPaths());
				intent.putExtra("current", arg2);
				((Activity) context).startActivityForResult(intent, 4);
				((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
			
			}
		});

		// A long press offers two choices: option 1 marks the cell as the new head photo and saves
		// at once through update; any other option removes the image from the adapter.
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(
					AdapterView<?> parent, View view, final int position,
					long id) {
					final List<upPhotoAdapter.mybmp> imgList  = adapter.getImgList();
					
					MyAlertDialog myAlertDialog = new MyAlertDialog(context, R.layout.popup_edit_select, 
							R.id.select_as_head, R.id.select_as_delete, R.id.cancel) {
						@Override
						protected void onclickCallback(int num) {
							if (num == 1) {
								cancel();
								upPhotoAdapter.mybmp  mmm = imgList.get(position) ;
																			
								HEAD_UPLOAD = true;		
								HEAD_URL_POSITION = position;	
								update();
							} else { // delete
								cancel();
								adapter.removeIma(position);
							}
						}
					};
					myAlertDialog.show();
					myAlertDialog.setCanceledOnTouchOutside(true);
				
				// Returns false for the last cell, so that long press is not reported as consumed;
				// every other cell returns true.
				return (position != adapter.getCount() - 1);
			}
		});
		

	}
	
    /**
     * Grid index of the image picked as the new head, or -1 when none is pending; it is reset by
     * handler message 1 after a successful save.
     */
    int         HEAD_URL_POSITION;
    /**
     * Full head URL currently stored for the user; it is sent unchanged when no new head is
     * pending and replaced by the saved value after success.
     */
    String      HEAD_URL;
    /**
     * True from the moment a grid image is picked as head until handler message 1 clears it.
     */
    boolean     HEAD_UPLOAD = false;
    upPhotoAdapter adapter;
	MyGridView gridView;
	EditText nickname,height,address,fun,skill,demand,school;
	TextView birthday,att_attr;
	
	
	/**
	 * Fetches the profile for UID; on code 0 the JSON in response.data is parsed into userInfo and
	 * message 0 is posted, so the form is filled through the Handler. Any other code, or a network
	 * error, shows a toast and leaves the form empty.
	 */
	private void getData()
	{

		HttpRequest.GetUserInfo cmd = new HttpRequest.GetUserInfo(UID);
		HttpNetwork.getInstance().request(cmd,
				new NetResponseCallback() {
					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {						
						if (response.code == 0) {
							
							Gson gson = new Gson();
							userInfo = gson.fromJson(response.data, new TypeToken<HttpStruct.ddUser>(){}.getType());
							mHandler.sendEmptyMessage(0);
										
						} else {
							ToastUtil.showToast("您的网络貌似出了点问题，请重试1");					
						}
					}
				}, new NetErrorCallback() {
					@Override
					public void onError(HttpRequestPacket request,
							String errorMsg) {
						ToastUtil.showToast("您的网络貌似出了点问题，请重试2");			
					}
				});
	}
	

	private void loadInfo()
	{
		nickname.setText(userInfo.info.nickname);
		birthday.setText(StringUtil.formatDate(userInfo.info.birthday, "yyyy-MM-dd"));
		// Height is an int in the profile, so it is joined to "" to turn it into text.
		height.setText(""+userInfo.info.height);		
		address.setText(userInfo.info.address);
		fun.setText(userInfo.info.fun);
		school.setText(userInfo.info.school);
		skill.setText(userInfo.info.skill);
		demand.setText(userInfo.info.demand);
		
		// A missing attribute string is replaced by an empty one, so setAttr still loads the type
		// list and sets the tag to "".
		if (userInfo.info.att_attr == null) setAttr(new String());
		else setAttr(userInfo.info.att_attr);
		
		// Only the URL is kept here; update sends it back as the head unless another image was
		// picked.
		HEAD_URL 			= StringUtil.imgUrlHead(userInfo.info.head);
		if (StringUtil.isNullOrEmpty(userInfo.info.image_wall))
			return;  
		// The wall is a comma-separated list; each entry is added to the adapter by URL with an
		// empty local path.
		String[] imgs = userInfo.info.image_wall.split(",");
		for (int i =0;i < imgs.length;i++)
			adapter.addImg("",imgs[i],false,true);
	}
	
	/**
	 * Turns stored one-based type ids into names once the type list arrives. For example, "2,4"
	 * becomes the names at list indexes 1 and 3, shown as "A,B"; empty pieces such as a trailing
	 * comma are skipped. The raw string becomes the view's tag, which update sends back.
	 */
	private void setAttr(final String str)
	{
		HttpRequest.GetTongGaoStyle cmd = new HttpRequest.GetTongGaoStyle();
		HttpNetwork.getInstance().request(cmd,
				new NetResponseCallback() {
					@Override
					public void onResponse(HttpRequestPacket request,
							HttpResponsePacket response) {	
						ToastUtil.showToast(response.message);
						if (response.code == 0) {
							
							Gson gson = new Gson();
							tgtypeList = gson.fromJson(response.data, new TypeToken<List<HttpStruct.TongGaoType>>(){}.getType());								
							String[] tmp = str.split(",");
							StringBuilder sb = new StringBuilder();
							boolean flag = false;
							for (int j = 0,sz = tmp.length;j < sz;j++)
							{
								if (StringUtil.isNullOrEmpty(tmp[j])) continue;
								if (!flag)
								{
									sb.append(tgtypeList.get(Integer.parseInt(tmp[j])-1).name);
									flag = true;
								}								
								else sb.append(","+tgtypeList.get(Integer.parseInt(tmp[j])-1).name);	

							}							
							att_attr.setText(sb.toString());
				       		att_attr.setTag(str);		
						} else {
							ToastUtil.showToast("数据异常");					
						}
					}
				});
	}
	
	/**
	 * Deletes every path in the adapter's comma-joined image list; it is called only from the save
	 * success callbacks in update.
	 */
	private void delete()
	{
		String fname = adapter.getImgs();		
		String[] imgs = fname.split(",");
		for (int i =0;i < imgs.length;i++)
		{
			FileUtil.deleteFile(imgs[i]);
		}
	}
	


	/**
	 * Shows a blocking progress dialog and builds the info from the form, then saves along one of
	 * two paths. If the adapter lists images to upload, they go up first, and the wall is
	 * assembled from the returned file names. Otherwise the wall comes straight from the adapter.
	 * Each path dismisses the dialog on every outcome.
	 */
	private void update()
	{
		mDialog = DialogFactory.creatRequestDialog(UserEditActivity.this, "正在上传中");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		HttpStruct.info info = new HttpStruct.info();
		// getStringToDate returns seconds here; the birthday dialog multiplies the same value by
		// 1000 to get milliseconds.
		info.birthday 	= StringUtil.getStringToDate((birthday.getText().toString()), "yyyy-MM-dd");
		info.address	= ""+address.getText();
		// Before the type list has loaded the tag is unset and att_attr is left out (kept as stored).
		info.att_attr 	= att_attr.getTag() == null ? null : att_attr.getTag().toString();
		info.demand		= ""+demand.getText();
		info.fun		= ""+fun.getText();
		// An empty height field leaves info.height at the value the new info object starts with,
		// so the parse is skipped.
		if (!(""+height.getText()).equals(""))
			info.height		= Integer.parseInt(""+height.getText());
		info.nickname	= ""+nickname.getText();
		info.school		= ""+school.getText();
		info.skill		= ""+skill.getText();
		info.uid		= UID;
		
		// When a new head is pending, head is filled later from the adapter at HEAD_URL_POSITION.
		if (!HEAD_UPLOAD) info.head = HEAD_URL;
		
		final HttpStruct.info info1 = info;
		String imgstring = adapter.getImgs();
		if (!adapter.getImgs().equals(""))
		{
			String[] imgs = imgstring.split(",");
			FileUpload.upload(imgs, new HttpPostUpload.UploadListener() {
				@Override
				public void onProgressUpdate(long finishSize, long totalSize, Object userParam) {
				}
				@Override
				public void onPostResult(Object userParam,  HashMap<String, String> filenames) {
					// A null map means the upload did not finish; the save is dropped, a toast is
					// shown and the dialog is dismissed.
					if (filenames != null) 
					{
						StringBuilder sb = new StringBuilder();
						for (String key : filenames.keySet()) {
							sb.append(filenames.get(key)+",");
						}
						
						info1.image_wall = adapter.getFullImag(filenames);
				
						if (HEAD_UPLOAD && HEAD_URL_POSITION!= -1) info1.head = adapter.getUrl(HEAD_URL_POSITION);
						
						HttpRequest.SetUserInfo cmd = new HttpRequest.SetUserInfo(UID,info1);
						HttpNetwork.getInstance().request(cmd,
								new NetResponseCallback() {
									@Override
									public void onResponse(HttpRequestPacket request,
											HttpResponsePacket response) {	
										ToastUtil.showToast(response.message);
										mDialog.dismiss();
										// Local files are removed only after a successful
										// response (code 0).
										if (response.code == 0) {
											// The saved head becomes the current one, so a later
											// save without a new head choice sends it unchanged.
											HEAD_URL = info1.head;
											mHandler.sendEmptyMessage(1);
											delete();
										}
									}
								},new NetErrorCallback() {
									@Override
									public void onError(HttpRequestPacket request,String errorMsg) {
										ToastUtil.showToast(errorMsg);
										mDialog.dismiss();
									}
								});
					}
					else {
						ToastUtil.showToast("您的网络发生终端，请先确保稳定网络");
						mDialog.dismiss();
					}
				}
			}, null);
		}
		else
		{
			// No upload is needed, so the head and wall are taken from the adapter straight away.
			if (HEAD_UPLOAD&&HEAD_URL_POSITION!= -1) info1.head = adapter.getUrl(HEAD_URL_POSITION);
			info1.image_wall = adapter.getFullImag();
			HttpRequest.SetUserInfo cmd = new HttpRequest.SetUserInfo(UID,info1);
			HttpNetwork.getInstance().request(cmd,
					new NetResponseCallback() {
						@Override
						public void onResponse(HttpRequestPacket request,
								HttpResponsePacket response) {	
							ToastUtil.showToast(response.message);
							mDialog.dismiss();
							if (response.code == 0) {
								HEAD_URL = info1.head;
								mHandler.sendEmptyMessage(1);
								delete();
							}
						}
					},new NetErrorCallback() {
						@Override
						public void onError(HttpRequestPacket request,String errorMsg) {
							ToastUtil.showToast(errorMsg);
							mDialog.dismiss();
						}
					});
		}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery screen adds nothing.
		if (resultCode == RESULT_CANCELED)
			return;
		// The camera wrote its photo to the path the adapter holds in filepathString; the bitmap
		// is turned by the EXIF angle before it is added.
		if (requestCode == 2) { // 拍照
			int degree = ImageUtil.readPictureDegree(adapter.filepathString);
			adapter.addImg(
							adapter.filepathString,
							ImageUtil.rotaingImageView(degree, ImageUtil.FileToBitmap(adapter.filepathString, 200)),true);
		}

		// The gallery returns a list of PhotoEntity under "selected"; each photo gets a MediaStore
		// mini thumbnail by its id and is added with its file path.
		if (requestCode == 1 && data != null) {
			List<PhotoEntity> selectList = (List<PhotoEntity>) data.getSerializableExtra("selected");

			for (int i = 0; i < selectList.size(); i++) {
				PhotoEntity m = selectList.get(i);
				Bitmap bitmap = MediaStore.Images.Thumbnails
						.getThumbnail(getContentResolver(), m.id,
								MediaStore.Images.Thumbnails.MINI_KIND, null);
				adapter.addImg(m.filePath,bitmap,false);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each time the dialog opens, all flags and the counter are reset, so nothing starts out
		// picked and confirming keeps only what was picked this time.
		case R.id.att_attr:
    		final AlertDialog alertDialogclass = new AlertDialog.Builder(context,R.style.OrangeAlertDialogTheme).create();
    		alertDialogclass.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
			for (int i=0;i<visCount.length;i++) visCount[i] = 0;
			iCount = 0; 
			//超出范围后取消		
		 
			alertDialogclass.show();
			Window windowclass = alertDialogclass.getWindow();
			LayoutInflater inflaterclass = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogclass =inflaterclass.inflate(R.layout.show_tonggao_sx_class, null);			
			windowclass.setContentView(dialogclass);
			GridView class_list = (GridView)windowclass.findViewById(R.id.show_type_grid);

	
			Button btn = (Button)windowclass.findViewById(R.id.btn_ok);
			btn.setVisibility(View.VISIBLE);
			// Builds the names and one-based ids together in list order. Picking positions 0 and 2
			// gives text "A,C" and tag "1,3"; confirming with nothing picked sets both to empty.
			btn.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View arg0) {
						
						StringBuilder sb1 = new StringBuilder();	
						StringBuilder sb2 = new StringBuilder();	
						boolean flag = false;
						for (int i = 0;i < visCount.length;i++)
							if (visCount[i] == 1)
							{
								if (!flag) 
								{
									sb1.append(tgtypeList.get(i).name);
									sb2.append(""+(i+1));
									flag = true;
								}
								else 							
								{
									sb1.append(","+tgtypeList.get(i).name);
									sb2.append(","+(i+1));							
								}
							}	
						att_attr.setText(sb1);
						att_attr.setTag(sb2.toString());
						alertDialogclass.cancel();	
					}
			});	

			tonggaoTypeAdapter = new TongGaoTypeAdapter(inflaterclass);			
			class_list.setAdapter(tonggaoTypeAdapter);
		
			// The type list is fetched once and reused; until the response arrives, the grid stays
			// empty.
			if (tgtypeList == null)
			{
				HttpRequest.GetTongGaoStyle cmd = new HttpRequest.GetTongGaoStyle();
				HttpNetwork.getInstance().request(cmd,
						new NetResponseCallback() {
							@Override
							public void onResponse(HttpRequestPacket request,
									HttpResponsePacket response) {	
								ToastUtil.showToast(response.message);
								if (response.code == 0) {
									
									Gson gson = new Gson();
									tgtypeList = gson.fromJson(response.data, new TypeToken<List<HttpStruct.TongGaoType>>(){}.getType());								
									tonggaoTypeAdapter.setList(tgtypeList);
									tonggaoTypeAdapter.notifyDataSetChanged();
								} else {
									ToastUtil.showToast("数据异常");					
								}
							}
						});
			}
			else
			{
				tonggaoTypeAdapter.setList(tgtypeList);
				tonggaoTypeAdapter.notifyDataSetChanged();
			}

			class_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, // The AdapterView
																// where the
																// click
																// happened
						View arg1, // The view within the AdapterView that
									// was clicked
						int position, // The position of the view in the
										// adapter
						long arg3 // The row id of the item that was clicked
				) {
					// Grows the flag array so that a position beyond its length can still be
					// flagged.
					if (position >= visCount.length) visCount = Arrays.copyOf(visCount, position + 1);
					int temp = visCount[position];	
					// Below three picks, a tap toggles the cell: picking adds one to iCount and
					// colours it yellow, and unpicking subtracts one and colours it white. At
					// three picks, iCount is 3 and only unpicking works; a tap on an unpicked cell
					// does nothing.
					if (iCount <= 2 && iCount >= 0){
						if (temp == 0)
						{
							iCount++;
							visCount[position] = 1-visCount[position];
							arg1.setBackgroundColor(Color.YELLOW);	
						}else{
							iCount--;
							arg1.setBackgroundColor(Color.WHITE);
							visCount[position]=1-visCount[position];
						}
					}else{
						if (temp == 1){
							iCount--;
							arg1.setBackgroundColor(Color.WHITE);
							visCount[position] = 1-visCount[position];
						}
					}
				}
			});
			
			break;
		case R.id.birthday:
			
		
			
			final Dialog dialog = new Dialog(context);
			dialog.show();

			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));// 设置透明背景
			dialog.setContentView(R.layout.date_time_dialog);	
			TextView tv = (TextView)dialog.findViewById(R.id.title);
			tv.setText("请选择生日");
		
			final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
			Calendar cal = Calendar.getInstance();
			// The current birthday text is turned into seconds and multiplied by 1000 for
			// Calendar, so the picker opens on the shown date. Calendar months count from zero, as
			// DatePicker's do.
			cal.setTimeInMillis(StringUtil.getStringToDate((birthday.getText().toString()), "yyyy-MM-dd")*1000L);
	   	    datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
			Button cancel_btn = (Button)dialog.findViewById(R.id.cancel_btn);
			cancel_btn.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			
			Button exit_btn = (Button)dialog.findViewById(R.id.exit_btn);
			exit_btn.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The zero-based month gets one added before formatting, so 3 May 1990 is
					// written as "1990-05-03"; only the text changes, and update reads it back on
					// save.
					StringBuffer birth = new StringBuffer();
					birth.append(String.format("%d-%02d-%02d",datePicker.getYear(),
							datePicker.getMonth() + 1,datePicker.getDayOfMonth()));
					
					birthday.setText(birth.toString());
					dialog.cancel();
				}
			});	
			break;
		default:
			break;
		}
	}
	



	
}
