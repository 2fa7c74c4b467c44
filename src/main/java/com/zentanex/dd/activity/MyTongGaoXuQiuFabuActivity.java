/*
 * Lets the user write a demand with a text, a region and photos, then posts it through the same
 * AddTongGao request as the notice screen. The type row is hidden here, so judege needs only the
 * text and the area. The area picker opens with min_level 2, and the picked code is stored as it
 * is. Photos come from the camera, gallery and preview results in onActivityResult. tijiao uploads
 * any local photos first, then sends the request and finishes the screen on a zero response code.
 */
package com.zentanex.dd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.jalvitra.db.AddressModel;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.upPhotoAdapter;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.utils.ImageUtil;
import com.zentanex.dd.view.nestedGridview;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class MyTongGaoXuQiuFabuActivity extends BaseActivity{
    private Context context = this;
    private TextView tv_type, tv_area;
    private Button fabu;
    View view;

    private LinearLayout city;
    private View type;
    private EditText introduce;

    /**
     * tonggao_type is never reassigned in this class, so every request sends -1. area_code stays 0
     * until a pick, which judege rejects.
     */
    private int tonggao_type = -1, area_code = 0;
    private String content = null;
    nestedGridview gridview;
    upPhotoAdapter imgs;
    private String path[] = new String[1];
    private Dialog mDialog = null;
    private String filepathString;

    @Override
    protected void initView() {
        view = getLayoutInflater().inflate(R.layout.activity_tonggao_fabu, null);
        setContentView(view);
        setbackTitle("发布需求");
        findView();
        afterFindView();
    }

    private void afterFindView() {
        // min_level here is 2, not the 3 that the notice screen passes.
        city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int code = 0;
                if (tv_area.getTag() != null) {
                    code = (Integer) tv_area.getTag();
                }
                Intent it = new Intent(context, SelectAddressActivity.class);
                it.putExtra("code", code);
                it.putExtra("min_level", 2);
                startActivityForResult(it, 11);
            }
        });

        fabu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tijiao();

            }
        });
        // When started with CAPTURE set to true, the camera opens at once, writing to a
        // timestamped file in the photo folder. The path is kept on the adapter for the request-2
        // result.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null && bundle.getBoolean("CAPTURE")){
        	String dir = FileUtil.getLocalStorePath("photo");
        	File usedir = new File(dir);
        	if(!usedir.exists()){
        		usedir.mkdirs();
        	}
			imgs.filepathString = String.format("%s%s.jpg", dir, StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS"));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(new File(imgs.filepathString)));
			startActivityForResult(intent, 2);
        }

    }

    /**
     * imgs is created here before afterFindView reads imgs.filepathString, so the call order in
     * initView matters.
     */
    private void findView() {
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        fabu = (Button) view.findViewById(R.id.fabu);
        gridview = (nestedGridview) view.findViewById(R.id.gridview);
        imgs = new upPhotoAdapter(context, 9);
        gridview.setAdapter(imgs);
        imgs.setParentView(view);
        city = (LinearLayout) view.findViewById(R.id.city);

        type = findViewById(R.id.type);
        // The type row is hidden, so no type is ever chosen on this screen.
        type.setVisibility(View.GONE);
        introduce = (EditText) findViewById(R.id.introduce);

    }

    private void tijiao() {// 点击发布的时候判断填写数据是否完整，完整则上传图片再提交
        // judege copies the text into content before the request is built.
        if (judege()) {
        	showRequestDialog();
        	String imgstring = imgs.getImgs();
        	// An empty getImgs result skips the upload and sends the empty string directly.
        	if(imgstring.length()>0){
        		final String[] imgnames = imgstring.split(",");
        		FileUpload.upload(imgnames, new HttpPostUpload.UploadListener() {
        			@Override
        			public void onProgressUpdate(long finishSize, long totalSize, Object obj) {
        			}
        			
        			@Override
        			public void onPostResult(Object obj, HashMap<String, String> filenames) {
        				// A null map counts as a failed upload: a toast is shown, the dialog
        				// closes and nothing is sent.
        				if(filenames != null){
        					StringBuilder sb=new StringBuilder();
        					// Server names are joined with a trailing comma, e.g. "a.jpg,b.jpg,",
        					// in upload order (keys file0, file1, ...).
        					Iterator it = new TreeMap<String, String>(filenames).keySet().iterator();
							while(it.hasNext()){
								Object key = it.next();
				                sb.append(filenames.get(key) + ",");
							}
							Config config = new Config();
							// The uid comes from Config and is 0 when none is stored. The type
							// sent is the fixed -1.
							HttpRequest.AddTongGao cmdtg=new HttpRequest.AddTongGao(config.getInt("uid", 0), content, sb.toString(), tonggao_type, area_code);
							HttpNetwork.getInstance().request(cmdtg,new HttpNetwork.NetResponseCallback() {

								@Override
								public void onResponse(HttpRequestPacket request,HttpResponsePacket response) {
									// A successful response closes the screen, returns
									// Start_Result_TG_fabu and broadcasts "UpdateMovingNum" with Num 1.
									ToastUtil.showToast(response.message);
									// The dialog closes before the code is checked, so a rejected
									// demand leaves the form editable.
									hideRequestDialog();
									if (response.code != 0) {
										return;
									}
									// The local files are deleted only once the notice is accepted.
									for(int i=0; i<imgnames.length; i++){
										FileUtil.deleteFile(imgnames[i]);
									}
									// One intent carries both the activity result and the
									// broadcast.
									Intent intent = new Intent();
	        						intent.setAction("UpdateMovingNum");
	        						intent.putExtra("Num", 1); 
	        						setResult(MyApplication.Start_Result_TG_fabu, intent);
	        						sendBroadcast(intent);
	        						finish();
								}
							});
						}else {
							ToastUtil.showToast("您的网络貌似出了点问题,请重新上传");
							hideRequestDialog();
						}
        			}
				}, null);
        	}else {
        		Config config = new Config();
        		HttpRequest.AddTongGao cmdtg=new HttpRequest.AddTongGao(config.getInt("uid", 0), content, imgstring, tonggao_type, area_code);
        		HttpNetwork.getInstance().request(cmdtg,new HttpNetwork.NetResponseCallback() {
        			
        			@Override
        			public void onResponse(HttpRequestPacket request,HttpResponsePacket response) {
        				ToastUtil.showToast(response.message);
        				hideRequestDialog();
        				if (response.code != 0) {
        					return;
        				}
        				Intent intent = new Intent();
        				intent.setAction("UpdateMovingNum");
        				intent.putExtra("Num", 1); 
        				setResult(MyApplication.Start_Result_TG_fabu, intent);
        				sendBroadcast(intent);
        				finish();
        			}
        		});
        	}
        }else {
        	ToastUtil.showToast("请填写完整信息");
        }
    }

   private void showRequestDialog() {
	   if(mDialog!=null){
		   mDialog.dismiss();
		   mDialog=null;
	   }
	   // Only one progress dialog exists at a time, because any earlier one is dismissed first. It
	   // shows the same text as the notice screen.
	   mDialog=DialogFactory.creatRequestDialog(this, "正在发布通告");
	   mDialog.setCanceledOnTouchOutside(false);
	   mDialog.show();
   }

   private void hideRequestDialog() {
	   if(mDialog!=null){
		   mDialog.dismiss();
		   mDialog=null;
	   }
   }

    private boolean judege() {
        content = introduce.getText().toString();
        // True only when the text is non-empty and an area is picked. For example, text "abc" with
        // area_code 0 gives false, and tijiao then shows its toast.
        return !(StringUtil.isNullOrEmpty(content) || area_code == 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 11 && resultCode == 1) {
            int code = data.getIntExtra("code", 0);
            tv_area.setText(AddressModel.getInstance().getAddressStrByCode(
                    code));
            // The raw code is stored without reduction, unlike the dealCode step in the notice
            // screen.
            area_code = code;
            tv_area.setTag(code);
        }
        if(requestCode == 2 && resultCode == RESULT_OK){
			// The camera photo is decoded, rotated by the angle read from the file, and added with
			// the flag true.
			int degree = ImageUtil.readPictureDegree(imgs.filepathString);
			imgs.addImg(imgs.filepathString, ImageUtil.rotaingImageView(degree, ImageUtil.FileToBitmap(imgs.filepathString, 200)), true);
        }
        // Gallery result. It returns early when no data comes back. Each entry shows its system
        // mini thumbnail and keeps its file path for upload.
        if (requestCode == 1) {
			if (data == null) {
				return;
			}

			@SuppressWarnings("unchecked")
			List<PhotoEntity> selectList = (List<PhotoEntity>) data.getSerializableExtra("selected");
			for (int i = 0; i < selectList.size(); i++) {
				PhotoEntity m = selectList.get(i);
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), m.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
				imgs.addImg(m.filePath, bitmap, false);
			}
        }
        // A result code of 4 clears all images, 1 replaces them with imgPaths, and other codes
        // leave them unchanged.
        if(requestCode == 4 && data!=null){
	        if(resultCode == 4){
	            imgs.reSetImgs(null);
	        }else if(resultCode == 1){
	            imgs.reSetImgs(data.getStringArrayListExtra("imgPaths"));
	        }
        }
    }
}
