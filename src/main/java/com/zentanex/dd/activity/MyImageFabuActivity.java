/*
 * Composes a photo post from text with inline expression images, photos held by upPhotoAdapter,
 * and a location read from Config or picked on a map screen. Photos come from the camera (started
 * at once when the CAPTURE extra is true) or from other screens, all returned through
 * onActivityResult and told apart by request code. tijiao uploads any photos first through
 * FileUpload, then sends an AddMoving request with the server file names and the current
 * coordinates. A single request dialog stays up from submission until a response arrives or the
 * upload fails.
 */
package com.zentanex.dd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.upload.HttpPostUpload;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUpload;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.upPhotoAdapter;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.ui.ExpressionView;
import com.zentanex.dd.utils.ImageUtil;
import com.zentanex.dd.utils.biaoqingUtils;
import com.zentanex.dd.utils.wlwUtil;
import com.zentanex.dd.view.nestedGridview;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class MyImageFabuActivity extends BaseActivity {
	View view;
	Context context = this;
	nestedGridview gridview;
	upPhotoAdapter imgs;
	EditText et_content;

	TextView tv_address_fabu;
	String AddrStr;
	String Province;
	String Street;
	String City;
	String District;
	double Latitude;
	double Longitude;
	String CityCode;
	View MyView;
	String flaguser;
	LinearLayout li_select_address;
	LinearLayout lin_chat_fabu;
	ImageView btn_expression;
	ExpressionView chat_input_expression_layer;
	@Override
	protected void initView() {
		view = this.getLayoutInflater().inflate(R.layout.activity_image_fabu, null);
		setContentView(view);
		setbackTitle("发布照片");
		setupRightBtnNei("发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {//发布动态的信息 除了图片上传 其他直接发布即可
				tijiao();//提交数据
			}
		});

		et_content = (EditText)view.findViewById(R.id.et_dtfabu_content);
		gridview = (nestedGridview)view.findViewById(R.id.gridview);
		// The adapter holds the chosen images and also the camera output path in filepathString,
		// which links initView's capture step to the request-code-2 result.
		imgs = new upPhotoAdapter(context, 9);
		gridview.setAdapter(imgs);
		imgs.setParentView(view);
		tv_address_fabu =(TextView)view.findViewById(R.id.tv_address_fabu);
		btn_expression = (ImageView) view.findViewById(R.id.iv_expression_fabu);
		// Starts in keyboard mode; the click handler below toggles between the two tag values.
		btn_expression.setTag(1);
		chat_input_expression_layer = (ExpressionView)view.findViewById(R.id.chat_input_expression_layer);
		chat_input_expression_layer.setPickedListener(new ExpressionView.OnPicked() {
			@Override
			public void onPicked(int index, int resourceID) {
				// The expression is drawn as a 16 dp image span laid over the text from
				// biaoqingUtils.getText(index), so the submitted content carries that text while
				// the field shows the image.
				Drawable dw = context.getResources().getDrawable(resourceID);
				dw.setBounds(0, 0, StringUtil.dp2Px(context, 16), StringUtil.dp2Px(context, 16));
				ImageSpan imageSpan = new ImageSpan(dw, ImageSpan.ALIGN_BOTTOM);
				String str = biaoqingUtils.getText(index);
				SpannableString spannableString =
						new SpannableString(str);
				spannableString.setSpan(imageSpan, 0, str.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				et_content.append(spannableString);
			}
			@Override
			public void onDelete() {
				// Sends a DEL key-down to the field, so it removes the character or span before
				// the cursor as the soft keyboard would.
				et_content.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
		});
		btn_expression.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag 1 means the keyboard is active, and 0 means the expression panel is shown.
				if((Integer)v.getTag() == 1){//隐藏软盘，显示表情
					wlwUtil.hideSoftInput(context, et_content);
					chat_input_expression_layer.setVisibility(View.VISIBLE);
					v.setTag(0);
				}
				else {
					chat_input_expression_layer.setVisibility(View.GONE);//如果是非关联状态的话按钮应该设置成软盘的状态，显示软盘
					v.setTag(1);
					wlwUtil.showSoftInput(context, et_content);
				}
			}
		});
		et_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the text field schedules a return to keyboard mode after 10 ms: tag
				// 1, expression panel hidden, keyboard shown; returning false lets the field
				// handle the touch itself.
				UIHandlerUtil.sendEmptyMessageDelayed(0, 10, new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						btn_expression.setTag(1);
						chat_input_expression_layer.setVisibility(View.GONE);//如果是非关联状态的话按钮应该设置成软盘的状态，显示软盘
						wlwUtil.showSoftInput(context, et_content);
						return false;
					}
				});
				return false;
			}
		});
		Config config = new Config();
		City = config.get("City");
		CityCode = "100";
		// Config must hold numeric "Latitude" and "Longitude" strings; Double.parseDouble throws
		// on null or non-numeric text.
		Latitude = Double.parseDouble(config.get("Latitude"));
		Longitude = Double.parseDouble(config.get("Longitude"));
		tv_address_fabu.setText(City);
		tv_address_fabu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the map screen with request code 10, an empty address and zero
				// coordinates; onActivityResult applies the chosen location.
				Intent intent = new Intent(context,site_edit_selectmap.class);
				intent.putExtra("address", "");
				intent.putExtra("addrlat", 0);
				intent.putExtra("addrlng", 0);
				intent.putExtra("saveImg", false);
				intent.putExtra("needAddress", false);
				startActivityForResult(intent, 10);
				MyImageFabuActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});




		// 如果是拍照进入
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			boolean capture = bundle.getBoolean("CAPTURE");
			// The camera writes to a file in the photo directory named by the current time down to
			// milliseconds (pattern yyyyMMddHHmmssSSS plus ".jpg"); the directory is created first
			// if it is absent.
			if (capture) {
				String dir = FileUtil.getLocalStorePath("photo");
				File usedir = new File(dir);
				if (!usedir.exists())
					usedir.mkdirs();
				imgs.filepathString = dir + StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS") + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgs.filepathString)));
				startActivityForResult(intent, 2);
			}
		}
	}
	private Dialog mDialog = null;
	/**
	 * Dismissing any existing dialog first keeps at most one request dialog on screen; touches
	 * outside it do not close it.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在发布动态");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	private void hideRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	public void tijiao() {
		String content = et_content.getText().toString().trim();
		int uid = new Config().getInt("uid", 0);
		// Submission is refused only when the trimmed text is empty and no image is selected;
		// either one alone is enough to post.
		if (content.equals("") && imgs.getImgList().isEmpty()) {
			ToastUtil.showToast("亲,写点东西再提交吧。。。");
			return;
		} else {
			showRequestDialog();
			final String imgstring = imgs.getImgs();
			// getImgs yields comma-separated local paths; when it is empty, no upload happens and
			// AddMoving receives that empty string as its image list.
			if (imgstring.length() > 0) {// 上传图片
				final String[] imgnames = imgstring.split(",");
				// Progress updates are ignored; the result arrives in onPostResult as a map of
				// server file names.
				FileUpload.upload(imgnames, new HttpPostUpload.UploadListener() {
					@Override
					public void onProgressUpdate(long finishSize, long totalSize, Object tag) {
					}
					@Override
					public void onPostResult(Object tag, HashMap<String, String> pics) {
						// Null pics means the upload failed. Local files are deleted only once the
						// post is accepted.
						if(pics != null) {
							StringBuilder sb = new StringBuilder();
							// In upload order (keys file0, file1, ...). Each name, including the
							// last, ends with a comma.
							for (String st : new TreeMap<String, String>(pics).keySet()) {
								sb.append(pics.get(st) + ","); // 后台文件名
							}
							//下面是提交数据给服务器端
							HttpRequest.AddMoving cmd = new HttpRequest.AddMoving(uid, content, sb.toString(), 0, "", 0, 1, Latitude, Longitude);
							HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
								@Override
								public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
									// Every response closes the dialog; a successful one also
									// deletes the local files, returns result 19, broadcasts
									// "UpdateMovingNum" with Num 1, and finishes.
									ToastUtil.showToast(response.message);
									hideRequestDialog();
									if (response.code != 0) {
										return;
									}
									// Local image files are removed only after the server accepts
									// the post, so a rejected post leaves them in place for a
									// retry.
									for (int i = 0; i < imgnames.length; i++) {
										FileUtil.deleteFile(imgnames[i]);
									}
									Intent intent = new Intent();
									intent.setAction("UpdateMovingNum");
									intent.putExtra("Num",1);
									// The same intent serves as the activity result for the caller
									// and as the "UpdateMovingNum" broadcast.
									setResult(19,intent);
									sendBroadcast(intent);
									MyImageFabuActivity.this.finish();
								}
							});
							return;
						}
						ToastUtil.showToast("您的网络貌似出了点问题,请重新上传");
						hideRequestDialog();
						return;// 上传失败
					}
				}, null);
			} else {

						// Text-only path: it follows the same response handling as the upload
						// path, but has no files to delete.
						HttpRequest.AddMoving cmd = new HttpRequest.AddMoving(uid, content, imgstring, 0, "", 0, 1, Latitude, Longitude);
						HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
							@Override
							public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
								ToastUtil.showToast(response.message);
								hideRequestDialog();
								if (response.code != 0) {
									return;
								}
								Intent intent = new Intent();
								intent.setAction("UpdateMovingNum");
								intent.putExtra("Num",1);
								setResult(19,intent);
								sendBroadcast(intent);
								MyImageFabuActivity.this.finish();
							}
						});


			}

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel from any screen this activity launched is ignored for every request code.
		if (resultCode == RESULT_CANCELED)
			return;
		if (requestCode == 2) {
			int bytesper = 200;
			// Camera result: the file's stored rotation is read, the image is decoded with a
			// bytesper value of 200, rotated upright, and added with the flag true.
			int degree = ImageUtil.readPictureDegree(imgs.filepathString);
			imgs.addImg(imgs.filepathString, ImageUtil.rotaingImageView(degree, ImageUtil.FileToBitmap(imgs.filepathString, bytesper)), true);
		}
		if(requestCode == 1){
			if (data == null) return;	
			// Picker result: each PhotoEntity gets a MINI_KIND thumbnail looked up in MediaStore
			// by its id, and its file path is added with the flag false.
			List<PhotoEntity> selectList = (List<PhotoEntity>) data.getSerializableExtra("selected");
			for(int i=0;i< selectList.size();i++){
				PhotoEntity m = selectList.get(i);
				Bitmap bitmap = android.provider.MediaStore.Images.Thumbnails.getThumbnail(this.getContentResolver(),m.id, MediaStore.Images.Thumbnails.MINI_KIND,null);
				imgs.addImg(m.filePath, bitmap, false);
			}

		}
		if (requestCode == 4 && data != null) {
			// Result code 4 clears all images; result code 1 replaces them with the "imgPaths"
			// list.
			if (resultCode == 4) {
				imgs.reSetImgs(null);
			} else if (resultCode == 1) {
				imgs.reSetImgs(data.getStringArrayListExtra("imgPaths"));
			}
		}
		if (requestCode == 5 && data != null) {
			// Only stored in flaguser.
			flaguser = data.getStringExtra("users");
		}
		if (requestCode == 10 && data != null) {
			double lat = data.getDoubleExtra("lat", 0);
			double lng = data.getDoubleExtra("lng", 0);
			String address = data.getStringExtra("address");
			boolean saveSuccess = data.getBooleanExtra("saveSuccess", false);
			// A zero latitude or longitude, an unsaved result, or an empty address rejects the
			// choice and keeps the previous location; for example, lat 0.0 with lng 116.4 is
			// rejected.
			if (lat == 0 || lng == 0 || !saveSuccess || StringUtil.isNullOrEmpty(address)) {
				ToastUtil.showToast("定位失败，请稍候再试！");
				return;
			} else {
				tv_address_fabu.setText(address);
				Latitude = lat;
				Longitude = lng;
			}
		} 
	}
}
