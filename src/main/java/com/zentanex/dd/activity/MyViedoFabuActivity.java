/*
 * Lets the user publish a recorded video as a post: the video path and duration arrive in the
 * launching intent, the clip plays in a preview, and the user writes text with emoji and may pick
 * a location. The title bar's publish button starts an AsyncTask that streams the file to an S3
 * bucket under a key built from the user id and the current second. When that upload reports no
 * error, a frame at the preview's current playback position is saved as an image and sent through
 * FileUpload. Only once that returns names is the post request sent with the text, image names,
 * video key, duration and coordinates. A successful response returns result code 18 with Num=1 and
 * closes the screen.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.CreateBucketRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.upload.HttpPostUpload;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUpload;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.ImageUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.ui.ExpressionView;
import com.zentanex.dd.ui.MyVideoView;
import com.zentanex.dd.utils.biaoqingUtils;
import com.zentanex.dd.utils.wlwUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public class MyViedoFabuActivity extends BaseActivity {
	Context context = this;
	EditText et_content;// 内容
	TextView tv_address_fabu;// 地址
	MyVideoView iv_video_fabu;
	ImageView btn_expression;
	LinearLayout lin_chat_fabu, li_select_address;
	ExpressionView chat_input_expression_layer;
	String Province, City, CityCode, District, Street, AddrStr;
	/**
	 * Start from the values stored in Config, are replaced only by an accepted map pick, and go
	 * into the post request.
	 */
	double Latitude, Longitude;
	View MyView;
	String flaguser;
	View view;
	private String videourl = "";
	private String videoname = "";
	/**
	 * Clip duration from the "time" extra, 0 if absent; passed unchanged to the post request.
	 */
	private int time = 0;
	MediaController mediaController;// 视频
	private Dialog mDialog = null;
	/**
	 * Set in doInBackground just before the S3 put and read later in onPostResult, so the post
	 * names the same object key that was uploaded.
	 */
	private String filekey = "";//上传使用的key
	/**
	 * Path of the saved preview frame; deleted once the image upload reports names.
	 */
	private String filejietu="";//视频截图
	@Override
	protected void initView() {
		view = getLayoutInflater()
				.inflate(R.layout.activity_video_fabu, null);
		setContentView(view);
		setbackTitle("发布视屏");
		setupRightBtn("发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tijiao();
			}
		});
		// The client is static, so each new instance of this screen replaces the one used by the
		// upload task; its endpoint comes from the server_host string resource.
		sS3Client = new AmazonS3Client(new BasicAWSCredentials("YOUR_ACCESS_KEY_ID","YOUR_SECRET_ACCESS_KEY"));
		sS3Client.setEndpoint(getString(R.string.server_host));
		et_content = (EditText) view.findViewById(R.id.et_dtfabu_content);
		tv_address_fabu = (TextView) view.findViewById(R.id.tv_address_fabu);
		// ------------视屏--------------------
		iv_video_fabu = (MyVideoView) view.findViewById(R.id.iv_video_fabu);
		videourl = getIntent().getStringExtra("filename");
		time = getIntent().getIntExtra("time", 0);
		mediaController = new MediaController(this);
		File videoFile = new File(videourl);
		// A missing file ends the screen, but finish() does not return from initView, so the
		// remaining setup below still runs.
		if (videoFile.exists()) {
			System.out.println("文件存在");
			videoname = videoFile.getName();
			iv_video_fabu.setVideoPath(videoFile.getAbsolutePath());
			System.out.println(videoFile.getAbsolutePath());
			iv_video_fabu.setMediaController(mediaController);
			mediaController.setMediaPlayer(iv_video_fabu);
			iv_video_fabu.requestFocus();
			iv_video_fabu.start();
		} else {
			ToastUtil.showToast("文件不存在");
			finish();
		}
		// 表情
		btn_expression = (ImageView) view.findViewById(R.id.iv_expression_fabu);
		// Tag 1 marks the keyboard-first state that the click handler below toggles.
		btn_expression.setTag(Integer.valueOf(1));
		chat_input_expression_layer = (ExpressionView) view
				.findViewById(R.id.chat_input_expression_layer);
		chat_input_expression_layer.setPickedListener(new ExpressionView.OnPicked() {
			@Override
			public void onPicked(int index, int resourceID) {
				// Each picked emoji is appended as its text code with a 16dp image span over the
				// whole code, so the field shows the image while getText() still yields the code
				// string that is posted.
				Drawable dw = context.getResources().getDrawable(resourceID);
				dw.setBounds(0, 0, StringUtil.dp2Px(context, 16),
						StringUtil.dp2Px(context, 16));
				ImageSpan imageSpan = new ImageSpan(dw,
						ImageSpan.ALIGN_BOTTOM);
				String name = biaoqingUtils.getText(index);
				SpannableString spanString = new SpannableString(name);
				spanString.setSpan(imageSpan, 0, name.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				et_content.append(spanString);
			}

			@Override
			public void onDelete() {
				// Deletion is done by feeding a DEL key press to the field, so it follows the same
				// rules as the keyboard's backspace at the cursor.
				et_content.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
		});
		btn_expression.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag 1 means the keyboard is active and 0 means the emoji panel is.
				if (((Integer) v.getTag()).intValue() == 1) {
					wlwUtil.hideSoftInput(context, et_content);
					chat_input_expression_layer.setVisibility(View.VISIBLE);
					v.setTag(Integer.valueOf(0));
				} else {
					chat_input_expression_layer.setVisibility(View.GONE);
					v.setTag(Integer.valueOf(1));
					wlwUtil.showSoftInput(context, et_content);
				}
			}
		});

		et_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The switch back to the keyboard runs 10 ms later on the UI handler; returning
				// false leaves the touch to the EditText so it still takes focus and places the
				// cursor.
				UIHandlerUtil.sendEmptyMessageDelayed(0, 10, new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						btn_expression.setTag(Integer.valueOf(1));
						chat_input_expression_layer.setVisibility(View.GONE);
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
		// The stored Latitude and Longitude must be numeric strings, or parseDouble throws here
		// and the address setup below never runs.
		Latitude = Double.parseDouble(config.get("Latitude"));
		Longitude = Double.parseDouble(config.get("Longitude"));
		tv_address_fabu.setText(City);
		tv_address_fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 10 ties the map screen's reply to onActivityResult.
				Intent intent = new Intent(context, site_edit_selectmap.class);
				intent.putExtra("address", "");
				intent.putExtra("addrlat", 0);
				intent.putExtra("addrlng", 0);
				intent.putExtra("saveImg", false);
				intent.putExtra("needAddress", false);
				startActivityForResult(intent, 10);
				overridePendingTransition(R.anim.left_in,
						R.anim.left_out);

			}
		});

	}

	/**
	 * Dismisses any dialog still showing first, so mDialog tracks at most one; hideRequestDialog
	 * clears the same field.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this,
				"正在发布动态");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	private void hideRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 提交上传视频
	 */
	public void tijiao() {
		// Only checks that a path string exists; the file itself was checked in initView.
		if (StringUtil.isNullOrEmpty(videourl)) {
			ToastUtil.showToast("亲,请先拍摄视频");
		} else {
			uploadinit();
		}

	}

	/*********************************************************
	 * ********** 上传视频 **********
	 */
	private static AmazonS3Client sS3Client;

	private void uploadinit() {
		// An AsyncTask instance can run only once, so each publish press creates a new one.
		S3PutObjectTask task = new S3PutObjectTask();
		task.execute();
	}

	@SuppressLint("NewApi")
	private class S3PutObjectTask extends
			AsyncTask<Void, Void, S3TaskResult> {
		ProgressDialog dialog;

		/**
		 * Runs on the UI thread before doInBackground; onPostExecute dismisses this dialog
		 * whatever the outcome.
		 */
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MyViedoFabuActivity.this,
					getString(R.string.app_tip), getString(R.string.uploadzs));
		}

		protected S3TaskResult doInBackground(Void... uris) {
			S3TaskResult result = null;
			File file = new File(videourl);
			// Content type follows the extension: clip.mp4 gives video/mp4, clip.3gp gives
			// video/3gp, any other name keeps "unknow".
			String type = "unknow";
			if (file.getName().endsWith(".mp4")) {
				type = "video/mp4";
			} else if (file.getName().endsWith(".3gp")) {
				type = "video/3gp";
			}
			ObjectMetadata metadata = new ObjectMetadata();
			metadata.setContentType(type);
			if (file != null) {
				// Declaring the length lets the S3 client send the stream without first buffering
				// it to learn its size.
				metadata.setContentLength(FileUtil.getFileSize(videourl));
			}
			result = new S3TaskResult();
			try {
				Config config = new Config();
				// Key is uid, a dash, then epoch seconds; for example uid 42 at 1700000000123 ms
				// gives "42-1700000000".
				filekey=config.getInt("uid", 0)+"-"+System.currentTimeMillis()/1000;
				// The bucket is requested before every put, with the owner given full control; any
				// exception here or in putObject is stored as the result's error message so
				// onPostExecute can show it on the UI thread.
				sS3Client.createBucket(new CreateBucketRequest(
						"dd-movie-s3-bucket")
						.withCannedAcl(CannedAccessControlList.BucketOwnerFullControl));

				PutObjectRequest por = new PutObjectRequest(
						"dd-movie-s3-bucket",
						filekey,
						new FileInputStream(file), metadata);
				sS3Client.putObject(por);
			} catch (Exception exception) {
				result.setErrorMessage(exception.getMessage());
			}
			return result;
		}

		protected void onPostExecute(S3TaskResult result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result.getErrorMessage() != null) {
				displayErrorAlert("upload failure!!!", result.getErrorMessage());// 提示错误信息
			} else {
				// 获取视频截图
				MediaMetadataRetriever rev = new MediaMetadataRetriever();
				rev.setDataSource(videourl);// 文件的本地路径
				// getCurrentPosition is in milliseconds and getFrameAtTime takes microseconds,
				// hence the factor 1000; e.g. 2500 ms becomes 2,500,000 µs, and the nearest sync
				// frame is returned.
				Bitmap bitmap = rev.getFrameAtTime(
						iv_video_fabu.getCurrentPosition() * 1000L,
						MediaMetadataRetriever.OPTION_CLOSEST_SYNC);// 获取视频指定时间的帧，得到Bitmap对象
				try {
					rev.release();
				} catch (Exception e) {
				}

				// An empty path means the frame was not saved, so no post is sent even though the
				// video is already in the bucket.
				filejietu = ImageUtil.saveBitmapToTemp(bitmap);
				if(!StringUtil.isNullOrEmpty(filejietu)){
					showRequestDialog();
					FileUpload.upload(new String[] { filejietu }, new HttpPostUpload.UploadListener() {
							@Override
							public void onProgressUpdate(long finishSize, long totalSize, Object tag) {
							}
							@Override
							public void onPostResult(Object tag, HashMap<String, String> filenames) {
								if (filenames != null) {
									FileUtil.deleteFile(filejietu);
									StringBuilder sb = new StringBuilder();
									// Each returned name is followed by a comma, e.g. two names
									// give "a.jpg,b.jpg,"; HashMap order decides the sequence.
									for (String filename : filenames.keySet()) {
										sb.append(filenames.get(filename) + ",");
									}
									String content= et_content.getText().toString().trim();
									int uid = new Config().getInt("uid", 0);
									HttpRequest.AddMoving cmd = new HttpRequest.AddMoving(uid,content, sb.toString(),0,
											filekey, time,2,Latitude,Longitude);
									HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
										@Override
										public void onResponse(HttpRequestPacket request,HttpResponsePacket response) {
											// The server message is shown whether or not the post
											// succeeded; only code 0 closes the screen with result
											// code 18 and Num=1 for the caller.
											ToastUtil.showToast(response.message);
											hideRequestDialog();
											if (response.code != 0) {
												return;
											}
											Intent intent = new Intent();
											intent.putExtra("Num", 1);
											setResult(18, intent);
											finish();
										}
									});
								} else {
									// A null map means the image upload failed; closing the dialog
									// lets the user press publish again, which uploads the video
									// afresh.
									ToastUtil.showToast("您的网络貌似出了点问题,请重新上传");
									hideRequestDialog();
								}
							}
						},null);
				}else{
					ToastUtil.showToast("发布失败,请稍后重试");
				}

			}
		}
	}

	/**
	 * Carries the background thread's outcome to onPostExecute, where a null error message is read
	 * as success.
	 */
	private class S3TaskResult {
		String errorMessage = null;
		Uri uri = null;

		public String getErrorMessage() {
			return errorMessage;
		}

		public void setErrorMessage(String errorMessage) {
			this.errorMessage = errorMessage;
		}

		public Uri getUri() {
			return uri;
		}

		public void setUri(Uri uri) {
			this.uri = uri;
		}
	}

	protected void displayErrorAlert(String title, String message) {
		AlertDialog.Builder confirm = new AlertDialog.Builder(this);
		confirm.setTitle(title);
		confirm.setMessage(message);
		// The button only closes the dialog.
		confirm.setNegativeButton("upload ok!!!",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		confirm.show().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The pick is accepted only when both coordinates are non-zero, saveSuccess is true and an
		// address is present; otherwise the earlier city text and coordinates stay.
		if (requestCode == 10 && data != null) {
			double lat = data.getDoubleExtra("lat", 0);
			double lng = data.getDoubleExtra("lng", 0);
			String address = data.getStringExtra("address");
			boolean saveSuccess = data.getBooleanExtra("saveSuccess", false);
			if (lat != 0 && lng != 0 && saveSuccess
					&& !StringUtil.isNullOrEmpty(address)) {
				tv_address_fabu.setText(address);
				Latitude=lat;
				Longitude=lng;
			} else {
				ToastUtil.showToast("定位失败，请稍候再试！");
			}
		}
	}

}
