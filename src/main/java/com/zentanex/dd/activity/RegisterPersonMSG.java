/*
 * Collects a new account's profile (nickname, sex, area and head image) and registers it, after
 * phone, password or third-party data arrive through the launching Intent. The head image comes
 * from the camera (request 1), the gallery (request 2) or a download of the third-party image URL;
 * camera and gallery picks go through the crop screen (request 3), while a download is used as
 * saved. Each source ends by setting mHeadFileString. The next button uploads that file, sends a
 * Register request with the returned URL, stores the profile in Config and opens RegisterOnFocus
 * with the new uid.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.upload.HttpPostUpload;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUpload;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.ImageUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.jalvitra.db.AddressModel;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.CityAdapter;
import com.zentanex.dd.ui.MyAlertDialog;
import com.zentanex.dd.wxapi.WXUserInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

//修改个人信息界面，填写<个人信息>界面
@SuppressLint("NewApi")
public class RegisterPersonMSG extends BaseActivity {
	RelativeLayout titleback;
	Button backBtn;
	View view;
	// 个人信息控件
	EditText myNickName;
	TextView myLocation, man, woman;
	ArrayList<HttpStruct.CityMessage> cityList;
	CityAdapter cityadapter;
	ArrayList<HttpStruct.CityMessage> citylist_2;
	HttpStruct.CityMessage loc;
	String Location,Nickname;

	/**
	 * Path of the image to upload; an empty string means no head image has been chosen yet, which
	 * blocks the next button.
	 */
	String mHeadFileString = "";
	// 拍照保存路径
	String mCameraFileString = "";
	// 裁剪尺寸
	int mCropSize = 480;
	CircleNetworkImageView register_set_headImg;

	// 裁剪后的头像文件
	File cropFile;
	Context context = this;
	/**
	 * 1 for man and 0 for woman, starting at 1 to match the default man selection.
	 */
	int Sex = 1;
	int usrid = 0;
	/**
	 * Area code from the address screen; 0 means none picked and fails the form check.
	 */
	int city_code = 0;
	/**
	 * Account id sent to Register; Bding and BdingQQ replace it with the openid or qqid and blank
	 * the password.
	 */
	String mobile = "";
	String password ="";

	private WXUserInfo wxUserInfo;
	String qqid = "";
	String head = "";
	String nickname = "";
	private String type = "";

	@Override
	protected void initView() {
		view = getLayoutInflater().inflate(R.layout.activity_reg_personmsg, null);
		setContentView(view);

		// Views must be bound before the extras are read, because Bding and BdingQQ write straight
		// into myNickName, man, woman and the head view.
		initEvent();
		setTitle();

		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		password = intent.getStringExtra("password");

		wxUserInfo = (WXUserInfo) intent.getSerializableExtra("wxUserInfo");

		qqid = intent.getStringExtra("qqid");
		head = intent.getStringExtra("head");
		nickname = intent.getStringExtra("nickname");

		type = intent.getStringExtra("type");


		// 判断输入信息的情况
		if ((StringUtil.isNullOrEmpty(mobile) || StringUtil.isNullOrEmpty(password)) && wxUserInfo == null && StringUtil.isNullOrEmpty(qqid)){
			// Closes when there is neither a full phone and password pair, nor wxUserInfo, nor a
			// qqid.
			finish();
		}
		// 微信注册
		if (wxUserInfo != null) {
			Bding();
		}

		// qqid
		if (!StringUtil.isNullOrEmpty(qqid)) {
			BdingQQ();
		}
		// Register takes the type as Integer.parseInt(type), so a missing extra falls back to "1".
		if (	StringUtil.isNullOrEmpty(type)) {
			type = "1" ;
		}
	}

	// qq注册
	private void BdingQQ() {
		mobile = qqid;
		password = "";
		myNickName.setText(nickname);
		if (!StringUtil.isNullOrEmpty(head)) {
			register_set_headImg.setImageUrl(head, ImageCacheManager
					.getInstance().getImageLoader());
			// Shows the remote image at once and also downloads it, so the next button has a local
			// file in mHeadFileString to upload.
			getfile(head);
		}
	}

	// 微信注册
	private void Bding() {
		mobile = wxUserInfo.getOpenid();
		password = "";
		myNickName.setText(wxUserInfo.getNickname());
		// Only the string "1" selects man; any other value selects woman and sets Sex to 0.
		if (wxUserInfo.getSex().equals("1")) {
			man.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_circle_left_pressed));
			woman.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_circle_right_normal));
			man.setTextColor(getResources().getColor(R.color.white));
			woman.setTextColor(getResources().getColor(R.color.main_color));
			Sex = 1;
		} else {
			man.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_circle_left_normal));
			woman.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_circle_right_pressed));
			woman.setTextColor(getResources().getColor(R.color.white));
			man.setTextColor(getResources().getColor(R.color.main_color));
			Sex = 0;
		}
		register_set_headImg.setImageUrl(wxUserInfo.getHeadimgurl(),
				ImageCacheManager.getInstance().getImageLoader());
		getfile(wxUserInfo.getHeadimgurl());

	}

	// 初始化界面
	private void initEvent() {
		myNickName = (EditText) view.findViewById(R.id.register_pms_nickname);
		myLocation = (TextView) view.findViewById(R.id.register_pmsg_location_select);
		man = (TextView) view.findViewById(R.id.register_pmsg_sex_man);
		woman = (TextView) view.findViewById(R.id.register_pmsg_sex_woman);

		// 设置头像圆形
		register_set_headImg = (CircleNetworkImageView) findViewById(R.id.register_set_headImg);
		register_set_headImg.setBorderWidth(0);
		register_set_headImg.setBorderColor(0xffffffff);

		// 头像
		register_set_headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyAlertDialog messageDialog = new MyAlertDialog(context,
						R.layout.popup_select_photo,
						R.id.select_from_camera, R.id.select_from_photos,
						R.id.cancel) {
					@Override
					protected void onclickCallback(int id) {
						// Id 1 takes the camera branch; any other id reaches the gallery branch.
						if (id == 1) {
							// 拍照
							this.cancel();
							// Deletes the previous cropped file before a new pick and, if it was
							// the chosen head, clears mHeadFileString so the form stays incomplete
							// until the new crop finishes.
							if (cropFile != null) {
								FileUtil.deleteFile(cropFile.toString());
								if (cropFile.getAbsolutePath().equals(mHeadFileString)) {
									mHeadFileString = "";
								}
							}
							String dir = FileUtil.getLocalStorePath("photo");
							File usedir = new File(dir);
							if (!usedir.exists()) {
								usedir.mkdirs();
							}
							// The name carries a millisecond timestamp, so two shots taken in the
							// same second still get different files.
							mCameraFileString = String.format("%s%s.jpg", dir,
									StringUtil.formatDate(new Date(),
											"yyyyMMddHHmmssSSS"));

							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 指定照片保存路径
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(mCameraFileString)));
							((Activity) context).startActivityForResult(intent,
									1);
						} else {
							// 相册
							this.cancel();
							// 清除缓存
							if (cropFile != null) {
								FileUtil.deleteFile(cropFile.toString());
								if (cropFile.getAbsolutePath().equals(mHeadFileString)) {
									mHeadFileString = "";
								}
							}
							// 打开图片App
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, 2);
						}
					}
				};
				messageDialog.show();
				messageDialog.setCanceledOnTouchOutside(true);
			}
		});

		man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				man.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_circle_left_pressed));
				woman.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_circle_right_normal));
				man.setTextColor(getResources().getColor(R.color.white));
				woman.setTextColor(getResources().getColor(R.color.main_color));
				Sex = 1;
			}
		});

		woman.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				man.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_circle_left_normal));
				woman.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_circle_right_pressed));
				woman.setTextColor(getResources().getColor(R.color.white));
				man.setTextColor(getResources().getColor(R.color.main_color));
				Sex = 0;
			}
		});
		myLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int code = 0;
				if (myLocation.getTag() != null) {
					// The tag holds the code shown last, which is passed on as the screen's
					// starting selection; without a tag the code is 0.
					code = (Integer) myLocation.getTag();
				}
				Intent it = new Intent(context, SelectAddressActivity.class);
				it.putExtra("code", code);
				it.putExtra("min_level", 2);
				// Request 9 is read in onActivityResult, which sets city_code and the label.
				startActivityForResult(it, 9);
			}
		});
	}

	private void setTitle() {
		setTitle("填写个人信息");
		setupRightBtnNei("下一步", new OnClickListener() {
			@Override
			public void onClick(View v) {

				String nickname00 = myNickName.getText().toString();

				// All three fields are required: a non-empty nickname, a chosen head file and a
				// non-zero city_code.
				if (!StringUtil.isNullOrEmpty(nickname00) && !StringUtil.isNullOrEmpty(mHeadFileString) && city_code != 0) {

					String[] imgname = new String[]{mHeadFileString};
					FileUpload.upload(imgname, new HttpPostUpload.UploadListener() {
						@Override
						public void onProgressUpdate(long currentSize, long totalSize, Object tag) {

						}

						@Override
						public void onPostResult(Object result, HashMap<String, String> fileUrls) {
							FileUtil.deleteFile(FileUtil.getTmpFile());
							StringBuilder sb = new StringBuilder();
							// Joins every returned URL with no separator; with the single file
							// uploaded here, the result is just that file's URL.
							for (String key : fileUrls.keySet()) {
								sb.append(fileUrls.get(key)+"");
							}

							HttpStruct.info minfo=new HttpStruct.info();
							minfo.nickname = nickname00;
							minfo.head=sb.toString();
							minfo.sex=Sex;
							minfo.area_code= city_code;

							new Config();
							final String tx = sb.toString();


							// 注册开启网络请求注册事件
							HttpRequest.Register cmd = new HttpRequest.Register(mobile , password, minfo, Integer.parseInt(type));
							HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
								@Override
								public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {

									// 返回的用户id
									ToastUtil.showToast(response.message);
									if (response.code == 0) {
										// On code 0 the response data holds the new user id as
										// decimal text.
										usrid = Integer.valueOf(response.data);
										Config config = new Config();

										Intent nextIntent = new Intent(context, RegisterOnFocus.class);
										// Saves the profile locally with auth_state and
										// platform_style both 0, so later screens can read the
										// uid, head URL and other fields.
										config.setInt("uid",usrid);
										config.set("head", tx);
										config.set("nickname", myNickName.getText().toString());
										config.set("area_code", "" + city_code);
										config.set("sex", "" + Sex);
										config.setInt("auth_state", 0);
										config.setInt("platform_style", 0);

										nextIntent.putExtra("uid",usrid) ;
										try {
											startActivity(nextIntent);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										// -1 marks a failed registration; the server message has
										// already been shown by the toast above.
										usrid = -1;
									}
								}
							});

						}
					} ,null);
				} else {
					ToastUtil.showToast("请填写完整信息");
				}
			}
		});
		backBtn = (Button) findViewById(R.id.title_back_btn);
		// Hides the title back button.
		backBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 9 is matched before resultCode is checked, so any result carrying data updates
		// the area; a missing "code" extra gives 0 and keeps the form incomplete.
		if (requestCode == 9 && data != null) {
			city_code = data.getIntExtra("code", 0);
			myLocation.setText(AddressModel.getInstance().getAddressStrByCode(city_code));
		} else if (resultCode == RESULT_OK) {
			// The camera wrote to mCameraFileString; it is compressed in place before cropping.
			if (requestCode == 1) {
				mHeadFileString = mCameraFileString;
				cropFile = new File(mHeadFileString);
				// Passes the same path as source and target, so the compressed image replaces the
				// photo before it goes to crop.
				compressPic(mHeadFileString);
				startPhotoZoom(Uri.fromFile(cropFile));
			}
			if (requestCode == 2) {
				// Copies the gallery image to a temp file so the crop screen has a file Uri to
				// read and write.
				Bitmap bitmap = ImageUtil.loadFromUri(data.getData());
				if (bitmap != null) {
					String path = ImageUtil.getTempPath();
					ImageUtil.saveBitmap(bitmap, path);
					cropFile = new File(path);
					startPhotoZoom(Uri.fromFile(cropFile));
				}

			}
			if (requestCode == 3) {
				// inSampleSize 1 decodes at full size, which is at most 480 by 480 after cropping;
				// the head path is set here only after the crop returns OK.
				if (cropFile != null) {
					Bitmap photo = null;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					photo = BitmapFactory.decodeFile(
							cropFile.getAbsolutePath(), options);
					register_set_headImg.setImageBitmap(photo);
					mHeadFileString = cropFile.getAbsolutePath();
				} else {
					ToastUtil.showToast("获取图像失败");
				}

			}
		}
	}

	private void compressPic(String filepathString2) {
		FileUtil.getZipPicture(filepathString2,filepathString2);
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a square crop of mCropSize pixels (480 by 480) written as JPEG back over the
		// input Uri; with return-data false, the result is read from cropFile in request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop设置为true，表示照片可进行剪切
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY是裁剪图片宽高
		intent.putExtra("outputX", mCropSize);
		intent.putExtra("outputY", mCropSize);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}

	String filename = "";
	String patchurl = "";

	private void getfile(String url) {
		showRequestDialog();
		patchurl = url;
		// 网络获取图片
		filename = FileUtil.getLocalStorePath("down_tx")
				+ (System.currentTimeMillis() / 1000) + ".jpg";
		// Runs the network read on a separate thread; success is reported through connectHanlder.
		new Thread(connectNet).start();

	}

	private Runnable connectNet = new Runnable() {
		@Override
		public void run() {
			try {
				getImageStream(patchurl);
				// Sent only after getImageStream returns without throwing, so the head path moves
				// to the download only once the file is written.
				connectHanlder.sendEmptyMessage(0);
			} catch (Exception e) {
				// Any failure in the connection, response code, decode or write ends here with the
				// dialog hidden and a toast.
				hideRequestDialog();
				ToastUtil.showToast("无法链接网络");
			}
		}
	};

	/**
	 * Built in a field initializer, so it is tied to the looper of the thread that creates the
	 * activity and runs handleMessage there.
	 */
	private Handler connectHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideRequestDialog();
			mHeadFileString = filename;
		}
	};
	private Dialog mDialog = null;

	public void getImageStream(String url) throws Exception {
		URL imageUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
		// The connect step gives up after 5000 ms; no read timeout is set.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		try {
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				try {
					Bitmap mBitmap = BitmapFactory.decodeStream(is);
					// 文件写到本地
					saveFile(mBitmap);
				} finally {
					is.close();
				}
			} else {
				// Any status other than 200, such as a 404, is thrown and handled by the catch in
				// connectNet.
				throw new IOException("HTTP " + conn.getResponseCode());
			}
		} finally {
			// Disconnects whether the read succeeded or threw.
			conn.disconnect();
		}
	}

	public void saveFile(Bitmap bm) throws IOException {
		File myCaptureFile = new File(filename);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			// Writes the bitmap to filename as JPEG at quality 80, so the saved file is re-encoded
			// rather than the raw downloaded bytes.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	private void showRequestDialog() {
		// Dismisses any open dialog first, so at most one loading dialog is held in mDialog.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "加载中");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	private void hideRequestDialog() {
		// The null check lets this be called when no dialog is showing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

}
