/*
 * Lets the user publish an article with a title, a body and one picture. The picture comes from
 * the camera or from AllPhotosListActivity, is saved as a compressed jpg at a timestamped path,
 * and is shown in add_pic; if the user backs out, the previous path is restored. Publishing first
 * uploads the file, then regist() sends the article with the name returned by the upload, and the
 * screen closes on success.
 */
package com.zentanex.dd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class MyArticleFabuActivity extends BaseActivity implements View.OnClickListener {

	private ImageView add_pic;
	private EditText et_dtfabu_title;
	private EditText et_dtfabu_content;
	private Button btn_fabu;
	private HttpRequest.AddPingTaiArticle cmd;

	/**
	 * Holds the local picture path. While regist() builds its request it holds the uploaded name,
	 * and the local path is put back afterwards.
	 */
	private String filepathString;

	/**
	 * Holds filepathString from before the last pick began, and is restored when the camera or
	 * picker returns nothing, so a picture chosen earlier stays selected.
	 */
	private String previousPath;

	private Context context = this;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_article_xuqiu_fabu);
		setbackTitle("发布文章");
		findView();
		afterFindView();
	}

	private void afterFindView() {
		add_pic.setOnClickListener(this);
		et_dtfabu_title.setOnClickListener(this);
		et_dtfabu_content.setOnClickListener(this);
		btn_fabu.setOnClickListener(this);
	}

	private void findView() {
		add_pic = (ImageView) findViewById(R.id.add_pic);
		et_dtfabu_title = (EditText) findViewById(R.id.et_dtfabu_title);
		et_dtfabu_content = (EditText) findViewById(R.id.et_dtfabu_content);
		btn_fabu = (Button) findViewById(R.id.btn_fabu);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_pic:
			// Builds a two-button chooser, with both buttons added through setContentView on the
			// same builder.
			final alert_2.Builder h_photodialog = new alert_2.Builder(context);

			final Button btn1 = (Button) ((Activity) context).getLayoutInflater().inflate(R.layout.btn_4, null);
			btn1.setText("拍照");
			final Button btn2 = (Button) ((Activity) context).getLayoutInflater().inflate(R.layout.btn_4, null);
			btn2.setText("从手机相册中选取");

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 22, 0, 22);
			btn1.setLayoutParams(lp);
			btn2.setLayoutParams(lp);

			btn1.setOnClickListener(new View.OnClickListener() {// 拍照上传
				@Override
				public void onClick(View v) {
					h_photodialog.close();

					String dir = FileUtil.getLocalStorePath("photo");
					File usedir = new File(dir);
					if (!usedir.exists())
						usedir.mkdirs();

					previousPath = filepathString;
					// Named from the current time down to the millisecond, so each pick gets its
					// own file.
					filepathString = String.format("%s%s.jpg", dir, StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the photo straight to this path, and onActivityResult with
					// request code 1 then compresses it in place.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepathString)));
					startActivityForResult(intent, 1);
				}
			});

			btn2.setOnClickListener(new View.OnClickListener() {// 从相册选中上传

				@Override
				public void onClick(View v) {
					h_photodialog.close();

					String dir = FileUtil.getLocalStorePath("photo");
					File usedir = new File(dir);
					if (!usedir.exists())
						usedir.mkdirs();

					previousPath = filepathString;
					// The gallery path also reserves a new file: in onActivityResult the picked
					// image is compressed into it instead of being used where it lies.
					filepathString = String.format("%s%s.jpg", dir, StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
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
		case R.id.btn_fabu:
			if (judge()) {
				// Only index 0 is set; the second slot stays null.
				String[] str = new String[2];
				str[0] = filepathString;
				FileUpload.upload(str, new HttpPostUpload.UploadListener() {

					@Override
					public void onProgressUpdate(long bytes, long limit, Object obj) {

					}

					@Override
					public void onPostResult(Object obj, HashMap<String, String> filenames) {
						FileUtil.deleteFile(FileUtil.getTmpFile());// 删除多余的图片
						// An empty result stops before regist(), leaving filepathString as the
						// local path.
						if (filenames == null || filenames.size() == 0) {
							ToastUtil.showToast("上传照片出错");
							return;
						}
						String localPath = filepathString;
						// If several names come back, the last one the loop visits wins; a single
						// upload gives a single entry.
						for (String ps : filenames.keySet()) {

							filepathString = filenames.get(ps);
						}
						// regist() reads filepathString while it builds its request, before it
						// returns. So putting the local path back right afterwards lets a later
						// publish upload the file again.
						regist();
						filepathString = localPath;
					}
				}, null);
			} else {
				ToastUtil.showToast("请不要遗漏需要填写的信息哦");
			}
		}
	}

	/**
	 * Sends the article for the uid in Config, or 0 if it is missing. A null response and a
	 * non-zero code both show the same failure toast, and success closes the screen.
	 */
	private void regist() {
		Config config = new Config();
		HttpRequest.AddPingTaiArticle cmd = new HttpRequest.AddPingTaiArticle(config.getInt("uid", 0), filepathString, et_dtfabu_title.getText()
				.toString(), et_dtfabu_content.getText().toString());

		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {

			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				if (response != null) {
					if (response.code == 0) {
						ToastUtil.showToast(response.message);
						finish();
					} else {
						ToastUtil.showToast("发布失败");
					}
				} else {
					ToastUtil.showToast("发布失败");
				}
			}
		});
	}

	/**
	 * Title, content and picture path must all be non-empty.
	 */
	private boolean judge() {
		if (StringUtil.isNullOrEmpty(et_dtfabu_content.getText().toString())
				|| StringUtil.isNullOrEmpty(et_dtfabu_title.getText().toString())
				|| StringUtil.isNullOrEmpty(filepathString)) {
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the camera: on any result other than RESULT_OK, the reserved path is
		// swapped back for the previous one.
		if (requestCode == 1 && resultCode != RESULT_OK) {
			filepathString = previousPath;
		} else if (requestCode == 1) {
			// The photo is compressed in place, then decoded through FileToBitmap with 200 for the
			// preview.
			compressPic(filepathString);
			Bitmap bitmap = ImageUtil.FileToBitmap(filepathString, 200);
			add_pic.setImageBitmap(bitmap);

		}
		// Request code 2 is the picker, opened with maxselect 1, so only the first selected entry
		// is used.
		if (requestCode == 2) {
			if (data != null) {
				@SuppressWarnings("unchecked")
				List<PhotoEntity> selectList = (List<PhotoEntity>) data.getSerializableExtra("selected");
				if (selectList != null && selectList.size() > 0) {
					String path = selectList.get(0).filePath;
					FileUtil.getZipPicture(path, filepathString);
					add_pic.setImageBitmap(ImageUtil.FileToBitmap(filepathString, 200));
				}
			} else {
				// A null intent means nothing was picked, so the reserved path is dropped.
				filepathString = previousPath;
				Log.i("bitmap", "bitmap is null");
			}
		}
	}

	private void compressPic(String filePath) {
		FileUtil.getZipPicture(filePath, filePath);
	}

}
