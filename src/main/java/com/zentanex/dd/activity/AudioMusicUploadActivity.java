/*
 * Lets the user pick an audio file, upload it at once with a progress ring, pick a cover image
 * from the camera or gallery and crop it to a square, then publish them together with a title.
 * onActivityResult routes each returned screen by request code: 17 for audio, 1 for camera, 2 for
 * gallery and 3 for crop. The audio step stores the server's file name in audio_upload, and the
 * image steps keep the local cover path in mHeadFileString. fabu needs both values and a title. It
 * uploads the cover first and then sends AddMusicMoving. On a zero response code it returns result
 * 11 and finishes.
 */
package com.zentanex.dd.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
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
import com.evbevia.base.upload.HttpPostUpload;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.FileUpload;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.ImageUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.ui.MyAlertDialog;
import com.zentanex.dd.view.RoundProgressBar;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class AudioMusicUploadActivity extends BaseActivity {
	View view;
	Context context=this;
	LinearLayout lin_upload;
	LinearLayout lin_upload_ok;
	com.zentanex.dd.view.RoundProgressBar roundProgressBar;
	EditText et_music_title;
	ImageView iv_music_upload;
	Button fabu;
	/**
	 * Server-side name of the uploaded audio. It stays null until the upload callback returns file
	 * names, and fabu refuses to publish while it is empty.
	 */
	String audio_upload;
	/**
	 * Duration read from the chosen file's MediaStore DURATION column, sent unchanged in the
	 * publish request.
	 */
	int time=0;
	/**
	 * Image given to the cropper. The crop writes back into this same file, so request 3 decodes
	 * it from here.
	 */
	File cropFile;
	/**
	 * Local cover path. It is set to the camera target before capture, cleared if the capture is
	 * cancelled, and replaced by the cropped file's path after cropping.
	 */
	String mHeadFileString = "";
	/**
	 * Crop output width and height in pixels, so 480 gives a 480x480 image.
	 */
	int mCropSize=480;
	@Override
	protected void initView() {
		view=View.inflate(AudioMusicUploadActivity.this, R.layout.audio_music_upload, null);
		setContentView(view);
		setbackTitleNei("发布音乐");
		lin_upload=(LinearLayout)view.findViewById(R.id.lin_upload);
		lin_upload_ok=(LinearLayout)view.findViewById(R.id.lin_upload_ok);
		roundProgressBar=(RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		et_music_title=(EditText)view.findViewById(R.id.et_music_title);
		iv_music_upload=(ImageView)view.findViewById(R.id.iv_music_upload);
		fabu=(Button)view.findViewById(R.id.fabu);
		iv_music_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyAlertDialog myAlertDialog = new MyAlertDialog(context, R.layout.popup_select_photo, R.id.select_from_camera,
						R.id.select_from_photos, R.id.cancel) {
					@Override
					protected void onclickCallback(int num) {

						// Value 1 takes the camera path and any other value takes the gallery
						// path.
						if (num == 1) {
							cancel();
							// Removes the previous crop output so a new pick does not leave a
							// stale image behind.
							if (cropFile != null) {

								FileUtil.deleteFile(cropFile.toString());
							}
							String dir = FileUtil.getLocalStorePath("photo");
							File usedir = new File(dir);
							if (!usedir.exists()) {
								usedir.mkdirs();
							}
							// The file name is the current time down to milliseconds, so repeated
							// shots get distinct files. No separator is inserted, so dir is used
							// as a prefix exactly as returned.
							mHeadFileString = String.format("%s%s.jpg", dir,
									StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes the full image to this file, and no bitmap comes
							// back in the result intent.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeadFileString)));
							((Activity) AudioMusicUploadActivity.this.context).startActivityForResult(intent, 1);
						} else {
							cancel();
							if (cropFile != null) {

								FileUtil.deleteFile(cropFile.toString());
							}
							Intent intent = new Intent();
						// 开启Pictures画面Type设定为 image/*
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, 2);
						}
					}
				};
				myAlertDialog.show();
				myAlertDialog.setCanceledOnTouchOutside(true);
			}
		});
		lin_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
				intent.setType("audio/*"); //选择音频
				// Restricts the picker to content that can be opened as a stream.
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				try { 
				// If no picker exists the exception is only logged and nothing else happens.
				startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 17); 
				} catch (ActivityNotFoundException ex) { 
				ex.printStackTrace();
				} 
			}
		});
		fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fabu();
			}
		});
	}
	private void fabu() {
		// Checks run in order: audio, then cover, then title. Only the first missing item is
		// reported.
		if(StringUtil.isNullOrEmpty(audio_upload)){
			ToastUtil.showToast("请先上传原创音乐");
		}else if(StringUtil.isNullOrEmpty(mHeadFileString)){
			ToastUtil.showToast("请先选择封面图片");
		}else{
			final String title=et_music_title.getText().toString();
			if(StringUtil.isNullOrEmpty(title)){
				ToastUtil.showToast("请先输入标题");
			}else{
				// The publish request is only sent from inside the cover upload's callback, so it
				// always follows a finished upload.
				FileUpload.upload(new String[] { mHeadFileString },new HttpPostUpload.UploadListener() {
					@Override
					public void onProgressUpdate(long finishSize, long totalSize, Object userdata) {
					}
					@Override
					public void onPostResult(Object userdata, HashMap<String, String> filenames) {
						if (filenames != null) {
							StringBuilder sb = new StringBuilder();
							// Every returned name gets a trailing comma, so a single name "a.jpg"
							// becomes "a.jpg,".
							for (String key : filenames.keySet()) {
								sb.append(filenames.get(key)+",");
							}
							// Falls back to uid 0 when none is stored.
							int uid=new Config().getInt("uid", 0);
							HttpRequest.AddMusicMoving cmd=new HttpRequest.AddMusicMoving(uid, sb.toString(), audio_upload, title, time, -1);
							HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
								@Override
								public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
									ToastUtil.showToast(response.message);
									// Only code 0 passes Num=1 back to the caller and closes the
									// screen. Any other code just shows the server message.
									if(response.code==0){
										Intent intent = new Intent();
										intent.putExtra("Num", 1);
										setResult(11, intent);
										finish();
									}
								}
							});
						} else {
							ToastUtil.showToast("您的网络貌似出了点问题,请重新上传");
						}
					}
				}, null);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 17) {
			if (data != null) {
				final Uri mImageCaptureUri = data.getData(); // 获得所选文件的uri
				if (mImageCaptureUri != null) {
					try {
						// The Video column constants are the shared media column names, so they
						// also work for an audio URI.
						String[] proj = { MediaStore.Video.Media.DATA,MediaStore.Video.Media.DURATION,MediaStore.Video.Media.SIZE};
						Cursor actualimagecursor = context.getContentResolver().query(
								mImageCaptureUri, proj, null, null, null);
						if (actualimagecursor != null) {
							try {
							while (actualimagecursor.moveToNext()) {
								time = actualimagecursor.getInt(actualimagecursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
								long size = actualimagecursor.getInt(actualimagecursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
								// The limit is 10*1024*1024 = 10485760 bytes. Returning here still
								// closes the cursor through the finally block.
								if(size>10*1024*1024){
									ToastUtil.showToast("您选择的文件超过10M，请重新选择");
									return;
								}
								int actual_image_column_index = actualimagecursor
										.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
								actualimagecursor.moveToFirst();
								String img_path = actualimagecursor.getString(actual_image_column_index);
								File videoFile = new File(img_path);
								// The extension match is case-sensitive, so "song.MP3" is
								// rejected.
								if(videoFile.getName().endsWith(".mp3")||videoFile.getName().endsWith(".wav")
										||videoFile.getName().endsWith(".wma")||videoFile.getName().endsWith(".ogg")){
									// Hides the pick button while the upload runs. It is shown
									// again only if the upload fails.
									lin_upload.setVisibility(View.GONE);
									FileUpload.uploadAudio(img_path, new HttpPostUpload.UploadListener() {
										@Override
										public void onProgressUpdate(long finishSize, long totalSize, Object userdata) {
											// The maximum is reset on every callback to the total
											// the uploader reports.
											roundProgressBar.setMax(totalSize);
											roundProgressBar.setProgress(finishSize);
										}
										@Override
										public void onPostResult(Object userdata, HashMap<String, String> filenames) {
											if (filenames != null) {
												StringBuilder sb = new StringBuilder();
												for (String key : filenames.keySet()) {
													// Names are joined with no separator, so a single
													// returned name is stored as it is.
													sb.append(""+filenames.get(key));
												}
												audio_upload=sb.toString();
												lin_upload_ok.setVisibility(View.VISIBLE);
												roundProgressBar.setVisibility(View.GONE);
											} else {
												lin_upload.setVisibility(View.VISIBLE);
												ToastUtil.showToast("您的网络貌似出了点问题,请重新上传");
											}
										}
									}, null);
								}else{
									ToastUtil.showToast("不支持此文件类型，请重新选择");
									continue;
								}
							}
							} finally {
								actualimagecursor.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast("读取文件失败，请重新选择");
					}
				}
			}
		}
		// A cancelled capture clears the path so fabu does not accept a photo that was never
		// taken.
		if (requestCode == 1 && resultCode != Activity.RESULT_OK) {
			mHeadFileString = "";
		}
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == 1) {
				// The camera image is compressed in place and then cropped in that same file.
				cropFile = new File(mHeadFileString);
				compressPic(mHeadFileString);
				startPhotoZoom(Uri.fromFile(cropFile));
			}
			if (requestCode == 2) {
				// The gallery image is copied into a temp file because the cropper writes its
				// output back to the file URI it is given.
				Bitmap bitmap = ImageUtil.loadFromUri(data.getData());
				if (bitmap != null) {
					String path = ImageUtil.getTempPath();
					ImageUtil.saveBitmap(bitmap, path);
					cropFile = new File(path);
					startPhotoZoom(Uri.fromFile(cropFile));
				}
			}
			if (requestCode == 3) {
				if (cropFile != null) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 1 decodes at full resolution; the crop already limits it to
					// mCropSize.
					options.inSampleSize = 1;
					Bitmap photo = BitmapFactory.decodeFile(cropFile.getAbsolutePath(), options);
					iv_music_upload.setImageBitmap(photo);
					mHeadFileString = cropFile.getAbsolutePath();
				} else {
					ToastUtil.showToast("获取图像失败");
				}
			}
		}
	}
	private void compressPic(String filePath) {
		// Source and destination are the same path, so the original photo is overwritten.
		FileUtil.getZipPicture(filePath, filePath);
	}
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", mCropSize);
		intent.putExtra("outputY", mCropSize);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// Output goes to the input URI, so the crop replaces cropFile's contents.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The cropped bitmap is not returned in the intent. Request 3 reads it from cropFile
		// instead.
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 3);
	}
}
