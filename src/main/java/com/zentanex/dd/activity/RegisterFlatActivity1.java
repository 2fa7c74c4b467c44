/*
 * Collects the first page of a platform sign-up: five text fields, one of three style options and
 * two images. Each image is either taken with the camera or picked from the gallery into a new
 * file under the local photo store. Every click arrives at onClick, which switches the style,
 * opens a choice dialog for an image, or starts RegisterFlatActivity2. It starts that page only
 * after judge has copied the fields into plat, and passes plat and both image paths along.
 * onActivityResult completes each image request by updating or clearing its path, and closes this
 * page when the next one reports code 1.
 */
package com.zentanex.dd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.ImageUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.ui.alert_2;

import java.io.File;
import java.util.Date;
import java.util.List;

public class RegisterFlatActivity1 extends BaseActivity implements View.OnClickListener {
	private Context context=this;
	private View next;
	private EditText name,uname,zhiwu,web,phone;
	private ImageView image_file1,image_file2,yishuyuanxiao,fuwujigou,yuanchuangyinyue;
	/**
	 * Paths of the two images. Each is set when a capture or pick starts and reset to null when
	 * that yields nothing, so a non-empty value is what judge requires.
	 */
	private String filepathString1,filepathString2;
	/**
	 * The chosen option is 1, 2 or 3 for the yishuyuanxiao, fuwujigou and yuanchuangyinyue rows.
	 * The selected row's icon shows choosen and the others show choose.
	 */
	private int style=1;
	/**
	 * Filled by judge only when every input is present, then handed whole to the next page.
	 */
	private HttpStruct.Platform plat=new HttpStruct.Platform();
	private View view_yishuyuanxiao,view_fuwujigou,view_yuanchuangyinyue;
	@Override
	protected void initView() {
		Config c=new Config();
		// Without a stored uid (getInt falls back to 0), the user is sent to LoginActivity and
		// this page finishes without a layout, so findView and the listeners are never set up.
		if(c.getInt("uid", 0)==0){
			ToastUtil.showToast("您还未登录，请先登录");
			Intent intent=new Intent(RegisterFlatActivity1.this,LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			setContentView(R.layout.activity_register_flat_1);
			setbackTitle("平台入驻");
			findView();
			// A type extra of 3 preselects the third option; any other value keeps style 1.
			int t=getIntent().getIntExtra("type", 1);
			if(t==3){
				style=3;
				yishuyuanxiao.setImageResource(R.drawable.choose);
				fuwujigou.setImageResource(R.drawable.choose);
				yuanchuangyinyue.setImageResource(R.drawable.choosen);
			}
			afterFindView();
		}
	}
	/**
	 * Must run after findView, since it registers this activity as listener on the views found
	 * there.
	 */
	private void afterFindView() {
		next.setOnClickListener(this);
		image_file1.setOnClickListener(this);
		image_file2.setOnClickListener(this);
		yishuyuanxiao.setOnClickListener(this);
		fuwujigou.setOnClickListener(this);
		yuanchuangyinyue.setOnClickListener(this);
		view_yishuyuanxiao.setOnClickListener(this);
		view_fuwujigou.setOnClickListener(this);
		view_yuanchuangyinyue.setOnClickListener(this);
	}
	private void findView() {
		next=findViewById(R.id.next);
		name=(EditText) findViewById(R.id.name);
		uname=(EditText) findViewById(R.id.uname);
		zhiwu=(EditText) findViewById(R.id.zhiwu);
		web=(EditText) findViewById(R.id.web);
		phone=(EditText) findViewById(R.id.phone);
		yishuyuanxiao=(ImageView) findViewById(R.id.yishuyuanxiao);
		fuwujigou=(ImageView) findViewById(R.id.fuwujigou);
		yuanchuangyinyue=(ImageView) findViewById(R.id.yuanchuangyinyue);
		image_file1=(ImageView) findViewById(R.id.image_file1);
		image_file2=(ImageView) findViewById(R.id.image_file2);
		view_yishuyuanxiao=findViewById(R.id.view_yishuyuanxiao);
		view_fuwujigou=findViewById(R.id.view_fuwujigou);
		view_yuanchuangyinyue=findViewById(R.id.view_yuanchuangyinyue);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_yishuyuanxiao:
			style=1;
			yishuyuanxiao.setImageResource(R.drawable.choosen);
			fuwujigou.setImageResource(R.drawable.choose);
			yuanchuangyinyue.setImageResource(R.drawable.choose);
			break;
		case R.id.view_fuwujigou:
			style=2;
			yishuyuanxiao.setImageResource(R.drawable.choose);
			fuwujigou.setImageResource(R.drawable.choosen);
			yuanchuangyinyue.setImageResource(R.drawable.choose);
			break;
		case R.id.view_yuanchuangyinyue:
			style=3;
			yishuyuanxiao.setImageResource(R.drawable.choose);
			fuwujigou.setImageResource(R.drawable.choose);
			yuanchuangyinyue.setImageResource(R.drawable.choosen);
			break;
		// Both image slots use the same two-button dialog. The request code tells onActivityResult
		// which slot and which source: 1 and 2 are the first image by camera or gallery, 3 and 4
		// the second.
		case R.id.image_file1:{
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
					// A new name built from the current time down to milliseconds keeps each
					// capture from overwriting an earlier one. The camera writes straight to this
					// file through EXTRA_OUTPUT.
					filepathString1 = String.format("%s%s.jpg", dir, StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepathString1)));
					startActivityForResult(intent, 1);
				}
			});
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String  dir = FileUtil.getLocalStorePath("photo");
					File usedir = new File(dir);
					if (!usedir.exists()) {
						usedir.mkdirs();
					}
					// The target path is fixed before the gallery opens, so onActivityResult can
					// write the picked picture there; if nothing is picked it is cleared again.
					filepathString1 = String.format("%s%s.jpg", dir, StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
					h_photodialog.close();
					Intent intent = new Intent(context, AllPhotosListActivity.class);
					intent.putExtra("maxselect", 1);
					startActivityForResult(intent, 2);
				}
			});
			h_photodialog.setContentView(btn1);
			h_photodialog.setContentView(btn2);
			h_photodialog.create().show();
			break;
		}
		case R.id.image_file2:{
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
					filepathString2 = String.format("%s%s.jpg", dir, StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepathString2)));
					startActivityForResult(intent, 3);
				}
			});
			btn2.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					String  dir = FileUtil.getLocalStorePath("photo");
					File usedir = new File(dir);
					if (!usedir.exists()) {
						usedir.mkdirs();
					}
					filepathString2 = String.format("%s%s.jpg", dir, StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
					h_photodialog.close();
					Intent intent = new Intent(context, AllPhotosListActivity.class);
					intent.putExtra("maxselect", 1);
					startActivityForResult(intent, 4);
				}
			});
			h_photodialog.setContentView(btn1);
			h_photodialog.setContentView(btn2);
			h_photodialog.create().show();
			break;
		}
		// Only a complete form moves on. Request code 5 lets this page close itself once the
		// second page reports success.
		case R.id.next:
			if(judge()){
				Intent intent=new Intent(this,RegisterFlatActivity2.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("plat", plat);
				intent.putExtras(bundle);
				intent.putExtra("filepathString1", filepathString1);
				intent.putExtra("filepathString2", filepathString2);
				startActivityForResult(intent, 5);
			}else{
				ToastUtil.showToast("亲，一定要填完哦~");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Returns false if any of the five fields or either image path is null or empty. Only after
	 * that check are the field texts and style copied into plat, so plat never holds a half-filled
	 * form when it is sent.
	 */
	private boolean judge() {
		if(StringUtil.isNullOrEmpty(name.getText().toString())||
				StringUtil.isNullOrEmpty(uname.getText().toString())||
				StringUtil.isNullOrEmpty(zhiwu.getText().toString())||
				StringUtil.isNullOrEmpty(web.getText().toString())||
				StringUtil.isNullOrEmpty(phone.getText().toString())||
				StringUtil.isNullOrEmpty(filepathString1)||
				StringUtil.isNullOrEmpty(filepathString2)){
			return false;
		}else{
			plat.name=name.getText().toString();
			plat.uname=uname.getText().toString();
			plat.zhiwu=zhiwu.getText().toString();
			plat.style=style;
			plat.web=web.getText().toString();
			plat.phone=phone.getText().toString();
			return true;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results: a cancelled or failed capture drops the reserved path, since nothing was
		// written there. A successful one is passed through getZipPicture with the same file as
		// source and target, then shown.
		if(requestCode==1||requestCode==3){
			if(resultCode!=RESULT_OK){
				if(requestCode==1){
					filepathString1=null;
				}else{
					filepathString2=null;
				}
			}else if(requestCode==1){
				FileUtil.getZipPicture(filepathString1, filepathString1);
				image_file1.setImageBitmap(ImageUtil.FileToBitmap(filepathString1, 200));
			}else{
				FileUtil.getZipPicture(filepathString2, filepathString2);
				image_file2.setImageBitmap(ImageUtil.FileToBitmap(filepathString2, 200));
			}
		}
		if(requestCode==2||requestCode==4){
			@SuppressWarnings("unchecked")
			List<PhotoEntity> selectList = data==null?null:(List<PhotoEntity>)data.getSerializableExtra("selected");
			if(selectList!=null&&selectList.size()>0){
				// Only the first selection is used, matching maxselect 1; it goes through
				// getZipPicture into the path reserved when the picker opened.
				String picturePath = selectList.get(0).filePath;
				if(requestCode==2){
					FileUtil.getZipPicture(picturePath, filepathString1);
					image_file1.setImageBitmap(ImageUtil.FileToBitmap(filepathString1, 200));
				}else{
					FileUtil.getZipPicture(picturePath, filepathString2);
					image_file2.setImageBitmap(ImageUtil.FileToBitmap(filepathString2, 200));
				}
			}else if(requestCode==2){
				filepathString1=null;
			}else{
				filepathString2=null;
			}
		}
		// RegisterFlatActivity2 sets code 1 after a successful sign-up. Any other result,
		// including a back press that returns no data, keeps this page open for edits.
		if(requestCode==5&&data!=null){
			int code=data.getIntExtra("code", 0);
			if(code==1){//申请成功，关闭页面
				finish();
			}
		}
	}
}
