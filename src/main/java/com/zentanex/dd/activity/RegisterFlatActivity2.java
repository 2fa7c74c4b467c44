/*
 * Completes the platform sign-up. It takes plat and the two image paths from the first page, adds
 * a description and a third image, uploads all three files and then sends the registration
 * request. The third slot of the path array is filled by the camera or the gallery through
 * onActivityResult. A click on finish starts the upload behind a blocking dialog, and its result
 * fills sb and plat.pic before register submits everything. On success the auth state and style
 * are recorded in Config, and code 1 goes back to the first page before this one finishes.
 */
package com.zentanex.dd.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.upload.HttpPostUpload;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUpload;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.ImageUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.ui.alert_2;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class RegisterFlatActivity2 extends BaseActivity implements View.OnClickListener {
	private Context context=this;
	private View finishi;
	private EditText introduce;
	private ImageView image_file;
	/**
	 * Slots 0 and 1 hold the first page's images and slot 2 the one chosen here; the whole array
	 * is uploaded in this order.
	 */
	private String[] filepathString=new String[3];
	private HttpStruct.Platform plat;
	private Dialog mDialog = null;//对话框
	/**
	 * Upload results for the first two images, joined with a comma. It is built in the upload
	 * callback and read by register.
	 */
	private StringBuilder sb;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_register_flat_2);
		setbackTitle("平台入驻");
		Intent intent=getIntent();
		plat=(HttpStruct.Platform) intent.getSerializableExtra("plat");
		filepathString[0]=intent.getStringExtra("filepathString1");
		filepathString[1]=intent.getStringExtra("filepathString2");
		findView();
		afterFindView();
	}
	private void findView() {
		finishi=findViewById(R.id.finish);
		introduce=(EditText) findViewById(R.id.introduce);
		image_file=(ImageView) findViewById(R.id.image_file);
	}
	private void afterFindView() {
		finishi.setOnClickListener(this);
		image_file.setOnClickListener(this);
	}
	/**
	 * Sends the uid from Config with the description and plat's fields, using sb and plat.pic as
	 * filled by the upload callback. Calling it before that callback would fail on a null sb.
	 */
	private void register(){
		String str=introduce.getText().toString();
		Config c=new Config();
		HttpRequest.AddPingTai cmd=new HttpRequest.AddPingTai(c.getInt("uid", 0), plat.pic, plat.name, str, plat.uname, plat.zhiwu, plat.web, plat.phone,sb.toString(), plat.style);
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {		
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				hideRequestDialog();
				if(response.code==0){
					// The images are deleted only once the request is accepted, so a failed
					// request can be sent again with them. Deletion stops at the first empty
					// slot, so any path after an empty slot stays on disk.
					for(int i=0;i<filepathString.length;i++){
						if(!StringUtil.isNullOrEmpty(filepathString[i]))
							FileUtil.deleteFile(filepathString[i]);
						else
							break;
					}
					// Marks the user's auth state as 1 and stores the chosen style. It then
					// returns code 1 in the result intent so the first page closes too.
					Config config=Config.getInstance();
					config.setInt(Config.AUTH_STATE, 1);
					config.setInt("platform_style", plat.style);
					getIntent().putExtra("code", 1);
					setResult(RESULT_OK, getIntent());
					finish();
				}else{
					ToastUtil.showToast(response.message);
				}
			}
		}, new HttpNetwork.NetErrorCallback() {
			@Override
			public void onError(HttpRequestPacket request, String errorMsg) {
				hideRequestDialog();
				ToastUtil.showToast(errorMsg);
			}
		});
	}
	/**
	 * 显示对话框
	 */
	private void showRequestDialog(){
		// Any earlier dialog is dismissed first, so only one blocking dialog is on screen at a
		// time; touches outside it do not close it.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this,"正在申请入驻");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();	
	}
	
	/**
	 * 隐藏对话框
	 */
	private void hideRequestDialog(){
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:{
			String str=introduce.getText().toString();
			// Both the description and the third image must be present before anything is
			// uploaded.
			if(StringUtil.isNullOrEmpty(str)||StringUtil.isNullOrEmpty(filepathString[2])){
				ToastUtil.showToast("写点关于您的公司吧~");
			}else{
				if(judge()){
					showRequestDialog();
					FileUpload.upload(filepathString, new HttpPostUpload.UploadListener() {							
						@Override
						public void onProgressUpdate(long finishSize, long totalSize, Object transParam) {
							Log.i("hzs", finishSize+" "+totalSize+" ");
						}			
						@Override
						public void onPostResult(Object transParam,HashMap<String, String> fileMd5Map) {
							// A null map means the upload failed: nothing is registered and the
							// images stay for another try.
							if(fileMd5Map==null){
								hideRequestDialog();
								ToastUtil.showToast("您的网络貌似出了点问题,请重新上传");
								return;
							}
							// Sorting the keys makes the order independent of HashMap iteration.
							// For values a, b and c under sorted keys, sb becomes "a,b" and
							// plat.pic becomes c; with more than three values, the last one ends
							// up in plat.pic.
							sb=new StringBuilder();
							int j=0;
							// 按上传顺序(file0、file1、file2)：前两个上传结果拼接成资质图片，其余作为平台图片
							for(String key:new TreeMap<String, String>(fileMd5Map).keySet()){
								String str=fileMd5Map.get(key);
								if(j==0){
									sb.append(str);
									j=1;
								}else if(j==1){
									sb.append(","+str);
									j=2;
								}else{
									plat.pic=str;
								}
							}
							register();
						}
					}, null);
				}else{
					ToastUtil.showToast("请选择图片");
				}
			}
			break;
		}
		case R.id.image_file:{
			final alert_2.Builder h_photodialog = new alert_2.Builder(context);
			Button btn1 = (Button)(((Activity)context).getLayoutInflater().inflate(R.layout.btn_4, null));
			btn1.setText("拍照");
			Button btn2 = (Button)(((Activity)context).getLayoutInflater().inflate(R.layout.btn_4, null));
			btn2.setText("从手机相册中选取");
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 22, 0, 22);
			btn1.setLayoutParams(lp);
			btn2.setLayoutParams(lp);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					h_photodialog.close();
					String  dir = FileUtil.getLocalStorePath("photo");
					File usedir = new File(dir);
					if (!usedir.exists()) {
						usedir.mkdirs();
					}
					// The camera writes to this time-stamped path, and request code 5 reports
					// whether it did.
					filepathString[2] = String.format("%s%s.jpg", dir, StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepathString[2])));
					startActivityForResult(intent, 5);
				}
			});
			btn2.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Unlike the camera button, this one reserves no file yet. Slot 2 changes only
					// if a picture is actually selected, so cancelling keeps the previous image.
					h_photodialog.close();
					Intent intent = new Intent( context, AllPhotosListActivity.class);
					intent.putExtra("maxselect", 1);
					startActivityForResult(intent, 4);
				}
			});
			h_photodialog.setContentView(btn1);
			h_photodialog.setContentView(btn2);
			h_photodialog.create().show();
			break;
		}
		default:
			break;
		}
	}
	private boolean judge() {
		if(filepathString.length>0){
			return true;
		}else{
			return false;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery result: the first selected picture goes through getZipPicture into a new
		// time-stamped file in slot 2, which is then shown.
		if(requestCode==4&&data!=null){
			@SuppressWarnings("unchecked")
			List<PhotoEntity> selectList = (List<PhotoEntity>)data.getSerializableExtra("selected");
			if(selectList!=null&&selectList.size()>0){
				String  dir = FileUtil.getLocalStorePath("photo");
				File usedir = new File(dir);
				if (!usedir.exists()) {
					usedir.mkdirs();
				}
				filepathString[2] = String.format("%s%s.jpg", dir, StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
				String picturePath =  selectList.get(0).filePath;
				FileUtil.getZipPicture(picturePath, filepathString[2]);
				image_file.setImageBitmap(ImageUtil.FileToBitmap(filepathString[2], 200));
			}
		}
		// A cancelled camera leaves no photo, so the slot reserved for it is cleared.
		if(requestCode==5&&resultCode!=RESULT_OK){
			filepathString[2]=null;
			image_file.setImageResource(R.drawable.addpic);
		}else if(requestCode==5){
			FileUtil.getZipPicture(filepathString[2], filepathString[2]);
			image_file.setImageBitmap(ImageUtil.FileToBitmap(filepathString[2], 200));
		}
	}
}
