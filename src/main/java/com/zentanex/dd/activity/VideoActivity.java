/*
 * Records portrait video clips through a hold-to-record button, or lets the user pick an existing
 * video, and then hands the clip's path and length in seconds to MyViedoFabuActivity. The
 * SurfaceHolder callbacks open the back camera and run a 640x480 preview; pressing the button
 * builds a MediaRecorder on the unlocked camera, and releasing it stops the recorder and re-locks
 * the camera. A background ticker counts seconds while Running is true and stops the recording at
 * 60. The fields filename and time are filled either by recording or by the picked video, and
 * uploadsp reads both. Result 18 from the publish screen is passed back to the caller.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.ui.MyVideoView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class VideoActivity extends BaseActivity implements
		SurfaceHolder.Callback {
	Context context = this;
	View view;
	Button btn_video_ps;
	LinearLayout iv_video_sc;

	ImageView iv_video_del; // 视屏删除
	ImageView iv_video_select;
	private static final String TAG = "CAMERA_TUTORIAL";
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private boolean previewRunning;
	private MediaRecorder mediaRecorder;
	/**
	 * True from the start of startRecording until stopRecording; the ticker thread counts only
	 * while it is set, and the button handlers check it so a recorder is never started twice or
	 * stopped when idle.
	 */
	private boolean Running = false;
	private SurfaceView surfaceview;
	MediaController mediaController;
	/**
	 * Path of the clip to send: each press sets a new timestamped .mp4 under the "video" store
	 * path, and a picked video replaces it with that file's path.
	 */
	private String filename = "";
	MyVideoView iv_video_fabu;

	Timer timer;
	/**
	 * The one thread that counts recording seconds; jishi() starts it on the first press, and it
	 * ends once the activity is finishing.
	 */
	Thread ticker;
	/**
	 * Seconds in the current clip; the ticker adds one per second while recording, and for a
	 * picked video it is the duration in whole seconds.
	 */
	int time = 0;
	private ProgressBar pb_bofang;
	/** 摄像机属性 1代表当前为后置摄像机 0代表前置 默认是后置 */
	private int cameraPosition = 1;
	int rotation = 0;
	/** 摄像机旋转角度 */
	int mOrientation = 0;
	/**
	 * 60000 ms is 60 s, matching the ticker's stop at 60 and the 60-second limit on picked videos;
	 * with the 5,000,000-byte cap the recorder stops at whichever limit comes first.
	 */
	private final int maxDurationInMs = 60000;
	private final long maxFileSizeInBytes = 5000000;
	private final int videoFramesPerSecond = 24;

	@Override
	protected void initView() {
		view = getLayoutInflater().inflate(R.layout.video, null);
		setContentView(view);
		setbackTitle("添加视屏");
		// 切换摄像头
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.turncamera);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(StringUtil.dp2Px(context,
				40), StringUtil.dp2Px(context, 40));
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = StringUtil.dp2Px(context, 5);
		image.setLayoutParams(layoutParams);
		// The right title slot shows the turn-camera icon, and clicking it switches between front
		// and back cameras.
		setupRightViewNei(image);
		setupRightBtnNei("", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换摄像头
				cameraQh();
			}
		});
		btn_video_ps = (Button) view.findViewById(R.id.btn_video_ps);
		iv_video_sc = (LinearLayout) view.findViewById(R.id.iv_video_sc);
		iv_video_del = (ImageView) view.findViewById(R.id.iv_video_del);
		iv_video_select = (ImageView) view.findViewById(R.id.iv_video_select);
		surfaceview = (SurfaceView) view.findViewById(R.id.surface_camera);
		pb_bofang = (ProgressBar) view.findViewById(R.id.pb_bofang);
		iv_video_fabu = (MyVideoView) view.findViewById(R.id.iv_video_fabu);
		SurfaceHolder surfaceHolder = surfaceview.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		btn_video_ps.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press the count is reset and filename gets a fresh path before
				// startRecording, because setmediarecorder reads filename as its output file.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					time = 0;

					// jishi starts the ticker thread only on the first press; later presses reuse
					// it, and the reset time above restarts the count.
					jishi();
					filename = FileUtil.getLocalStorePath("video")
							+ System.currentTimeMillis() + ".mp4";
					iv_video_fabu.setVisibility(View.GONE);
					if (!Running) {
						startRecording();
					}
					iv_video_sc.setVisibility(View.GONE);
					iv_video_del.setVisibility(View.VISIBLE);
					iv_video_select.setVisibility(View.VISIBLE);

				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					if (Running) {
						stopRecording();
					}
					if (timer != null) {
						timer.cancel();
					}
					iv_video_sc.setVisibility(View.GONE);
					iv_video_del.setVisibility(View.VISIBLE);
					iv_video_select.setVisibility(View.VISIBLE);

				}
				// Returning false lets the Button's own touch handling run; a Button is clickable,
				// so it still takes the gesture and the matching ACTION_UP reaches this listener.
				return false;
			}
		});
		// 删除
		iv_video_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops any recording, clears the count and restores the pick-a-file button in
				// place of the delete and confirm buttons.
				if (Running) {
					stopRecording();
				}
				time = 0;
				if (timer != null) {
					timer.cancel();
				}
				iv_video_fabu.setVisibility(View.GONE);
				iv_video_sc.setVisibility(View.VISIBLE);
				iv_video_del.setVisibility(View.GONE);
				iv_video_select.setVisibility(View.GONE);
			}
		});
		// 确定上传
		iv_video_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Running) {
					stopRecording();
				}
				
				if (timer != null) {
					timer.cancel();
				}
				// uploadsp sends whatever filename and time hold now, from either the recording or
				// the picked video.
				uploadsp();
			}
		});
		iv_video_sc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				try {
					// Request code 27 is matched in onActivityResult to read the chosen video.
					startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 27);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		});

	}

	/*
	 * 摄像机切换
	 */
	@SuppressLint("NewApi")
	private void cameraQh() {
		// Finds the first camera facing the other way from cameraPosition, releases the current
		// one, opens it with the same preview settings and flips cameraPosition. Example: with
		// position 1, index 0 back and index 1 front, index 0 is skipped, index 1 is opened and
		// position becomes 0. If no camera faces the other way the loop ends with nothing changed.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = 0;
		cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraPosition == 1) {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) { // 后置
					// to
					// 前置
					camera.stopPreview();// 停掉原来摄像头的预览
					camera.release();// 释放资源
					camera = null;// 取消原来摄像头
					camera = Camera.open(camIdx);// 打开前置摄像头
					try {
						Camera.Parameters p = camera.getParameters();
						p.setPreviewSize(640, 480);
						p.setPreviewFrameRate(24);
						p.setPreviewFormat(ImageFormat.NV21);
						camera.setParameters(p);
						// A 90° display rotation gives a portrait preview, as the recorder's
						// orientation hint gives a portrait video.
						camera.setDisplayOrientation(90);
						camera.setPreviewDisplay(surfaceHolder);
					} catch (IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();// 开始预览
					previewRunning = true;
					cameraPosition = 0;
					// The break is needed: cameraPosition is now 0, so without it a later
					// back-facing index would match the other branch and switch straight back.
					break;
				}
			} else {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) { // 前置
					// to
					// 后置
					camera.stopPreview();// 停掉原来摄像头的预览
					camera.release();
					camera = null;
					camera = Camera.open(camIdx);
					try {
						Camera.Parameters p = camera.getParameters();
						p.setPreviewSize(640, 480);
						p.setPreviewFrameRate(24);
						p.setPreviewFormat(ImageFormat.NV21);
						camera.setParameters(p);
						camera.setDisplayOrientation(90);
						camera.setPreviewDisplay(surfaceHolder);
					} catch (IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();// 开始预览
					previewRunning = true;
					cameraPosition = 1;
					break;
				}
			}

		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		 // Camera.open() with no index opens the first back-facing camera, which matches the
		 // default cameraPosition of 1, and returns null when there is none.
		 camera=Camera.open();
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			camera.setDisplayOrientation(90);
			// 设置相机参数
			camera.setParameters(params);
		} else {
			ToastUtil.showToast("Camera not available!");
			finish();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceHolder = holder;
		// With no camera, surfaceCreated has already called finish().
		if (camera == null) {
			return;
		}
		// The preview must be stopped before the preview size and format can be changed.
		if (previewRunning) {
			camera.stopPreview();
		}
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(640, 480);
		p.setPreviewFrameRate(24);
		p.setPreviewFormat(ImageFormat.NV21);
		camera.setParameters(p);
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewRunning = true;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		camera.stopPreview();
		previewRunning = false;
		camera.release();
	}

	public void setmediarecorder() {
		// 解锁相机交给 MediaRecorder，并设置音视频来源、格式、编码和输出参数
		mediaRecorder = new MediaRecorder();
		// The camera must be unlocked before MediaRecorder can use it; stopRecording, and the
		// failure paths of startRecording, lock it again. The setters below follow the
		// MediaRecorder order: sources, then output format, then encoders and output file, all
		// before prepare.
		camera.unlock();
		mediaRecorder.setCamera(camera);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder
				.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
		mediaRecorder
				.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setOutputFile(filename);
		// 竖向: the front camera's picture is mirrored, so it turns the other way
		mediaRecorder.setOrientationHint(cameraPosition == 1 ? 90 : 270);
		mediaRecorder.setMaxDuration(maxDurationInMs);
		mediaRecorder.setVideoSize(640, 480);
		// 1024*1024 is 1,048,576 bits per second, at the same 640x480 size as the preview.
		mediaRecorder.setVideoEncodingBitRate(1024*1024);
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		mediaRecorder.setMaxFileSize(maxFileSizeInBytes);
	}

	/**
	 * If prepare or start throws, stopRecording still releases the recorder: stop() on a recorder
	 * that never started throws IllegalStateException, which stopRecording catches before it calls
	 * release.
	 */
	public void startRecording() {
		try {
			Running = true;
			setmediarecorder();
			mediaRecorder.prepare();
			mediaRecorder.start();

		} catch (IllegalStateException e) {
			e.printStackTrace();
			stopRecording();
			camera.lock();
			ToastUtil.showToast("录制失败，请重试");
		} catch (IOException e) {
			e.printStackTrace();
			stopRecording();
			camera.lock();
			ToastUtil.showToast("录制失败，请重试");
		}
	}

	/**
	 * Does nothing when no recorder exists, so a second call after release has no effect. Running
	 * is cleared before stop() so the ticker stops counting even if stop throws, and release runs
	 * whatever stop does.
	 */
	public void stopRecording() {
		if (mediaRecorder != null) {
			mediaRecorder.setOnErrorListener(null);
			mediaRecorder.setPreviewDisplay(null);
			try {
				Running = false;
				mediaRecorder.stop();
				camera.stopPreview();
				camera.lock();

			} catch (IllegalStateException e) {
				Log.w("Yixia", "stopRecord", e);
			} catch (RuntimeException e) {
				Log.w("Yixia", "stopRecord", e);
			} catch (Exception e) {
				Log.w("Yixia", "stopRecord", e);
			}
			mediaRecorder.release();
			mediaRecorder = null;

		}
	}

	/**
	 * Request code 11 is answered in onActivityResult when the publish screen returns result 18.
	 */
	private void uploadsp() { // 视频上传

		Intent intent = new Intent(context, MyViedoFabuActivity.class);
		intent.putExtra("filename", filename);
		intent.putExtra("time", time);
		startActivityForResult(intent, 11);
	}

	/**
	 * 进度条开始走(录制时间)
	 */
	public void jishi() {
		// A maximum of 60 makes each progress step one second.
		pb_bofang.setMax(60);
		if (ticker == null) {
			ticker = new Thread(runnable);
			ticker.start();
		}
	}

	public Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Loops once a second until the activity is finishing, and updates the bar even when
			// not recording. Once time reaches 60, Running goes false, so time stays at 60 and the
			// stop block repeats each second; stopRecording then does nothing because the recorder
			// is already null.
			while (!isFinishing()) {
				if (Running) {
					time += 1;
				}
				pb_bofang.setProgress(time);
				if (time == 60) {
					// The stop and the views are handled on the UI thread, like the button's own stop.
					runOnUiThread(new Runnable() {
						public void run() {
					stopRecording();
					iv_video_sc.setVisibility(View.GONE);
					iv_video_del.setVisibility(View.VISIBLE);
					iv_video_select.setVisibility(View.VISIBLE);
						}
					});
				}
				try {
					// An interrupt only cuts the wait short; the loop still stops only when the
					// activity is finishing.
					Thread.sleep(1000);
				} catch (InterruptedException localInterruptedException) {

				}

			}

		}
	};

	// 选择上传文件后台代码
	@SuppressWarnings("static-access")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When the publish screen reports 18, this screen reports 18 with Num set to 1 and closes.
		if (requestCode == 11 && resultCode == 18) {
			Intent intent = new Intent();
			intent.putExtra("Num", 1);
			setResult(18, intent);
			finish();
		}

		if (requestCode == 27 && data != null) {
			Uri mImageCaptureUri = data.getData();
			// MediaController
			if (mImageCaptureUri != null) {
				mediaController = new MediaController(VideoActivity.this);
				try {
					// 文件的路径和视频时长
					String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Video.VideoColumns.DURATION };
					Cursor actualimagecursor = context.getContentResolver().query(mImageCaptureUri, proj, null, null,
							null);

					if (actualimagecursor != null) {
						while (actualimagecursor.moveToNext()) {
							// 总时长
							int total_time = actualimagecursor
									.getInt(actualimagecursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
							// Integer division drops the fraction: 60,900 ms gives 60 and is
							// accepted, while 61,000 ms gives 61 and is rejected.
							long ls = total_time / 1000;
							if (ls > 60) {
								ToastUtil.showToast("您选择的视屏已超过60秒，请重新选择");
								
							}else {
								// 视频文件的路径
								int actual_image_column_index = actualimagecursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);


								// The path is read from the first row of the cursor.
								actualimagecursor.moveToFirst();
								String img_path = actualimagecursor.getString(actual_image_column_index);
								File videoFile = new File(img_path);

								// Setting time and filename here means uploadsp sends the picked
								// file, which also plays in the preview view.
								time = (int) ls;
								filename = img_path;
								iv_video_fabu.setVisibility(View.VISIBLE);
								iv_video_sc.setVisibility(View.GONE);
								iv_video_del.setVisibility(View.VISIBLE);
								iv_video_select.setVisibility(View.VISIBLE);
								iv_video_fabu.setVideoPath(videoFile.getAbsolutePath()); //设置本地路径  
								System.out.println(videoFile.getAbsolutePath());
								iv_video_fabu.setMediaController(mediaController);
								mediaController.setMediaPlayer(iv_video_fabu);
								iv_video_fabu.requestFocus();
								iv_video_fabu.start();
								
							}

						}
						actualimagecursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
