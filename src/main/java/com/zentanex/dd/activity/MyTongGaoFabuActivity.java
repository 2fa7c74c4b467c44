/*
 * Lets the user write a notice with a text, a region, a type and a grid of photos, then posts it
 * to the server. initView inflates the layout, binds the views and wires the listeners. The area
 * picker (request 11), camera (2), gallery (1) and photo preview (4) all report back through
 * onActivityResult, which fills area_code, the labels and the photo adapter. The publish button
 * runs tijiao, which checks the form with judege and shows a blocking dialog. It uploads any local
 * photos first, then sends an AddTongGao request carrying the server file names. On a zero
 * response code the screen sets its result, broadcasts a count update and finishes.
 */
package com.zentanex.dd.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.jalvitra.db.AddressModel;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.TongGaoTypeAdapter;
import com.zentanex.dd.adapter.upPhotoAdapter;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.utils.ImageUtil;
import com.zentanex.dd.view.nestedGridview;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.List;

public class MyTongGaoFabuActivity extends BaseActivity {
    private Context context = this;
    private TextView tv_type, tv_area;
    private Button fabu;
    private View view;

    nestedGridview gridview;
    upPhotoAdapter imgs;

    private View city, type;
    private EditText introduce;
    private String content = "";
    /**
     * 0 and -2 mean "not chosen yet", and judege refuses to publish while either keeps that value.
     * style takes the id of the chosen TongGaoType. area_code is the code reduced by dealCode, not
     * the raw pick.
     */
    private int area_code = 0, style = -2;
    private String path[] = new String[1];
    private TongGaoTypeAdapter tonggaoTypeAdapter;

    /**
     * Filled by the first successful type fetch and reused when the dialog opens again, so that
     * later opens need no network call. It stays null after a failed fetch, so the next open tries
     * again.
     */
    private List<HttpStruct.TongGaoType> tgtypeList;
    /**
     * Holds at most one progress dialog, because showRequestDialog dismisses any earlier one
     * before creating another.
     */
    private Dialog mDialog = null;

    @Override
    protected void initView() {
        view = getLayoutInflater().inflate(R.layout.activity_tonggao_fabu, null);
        setContentView(view);
        setbackTitle("发布通告");
        findView();
        afterFindView();
    }

    private void afterFindView() {
        // The tag on tv_area keeps the raw picked code, so the picker reopens at the previous
        // choice rather than at the reduced area_code. It is 0 before the first pick.
        city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int code = 0;
                if (tv_area.getTag() != null) {
                    code = (Integer) tv_area.getTag();
                }
                Intent it = new Intent(context, SelectAddressActivity.class);
                it.putExtra("code", code);
                it.putExtra("min_level", 3);
                startActivityForResult(it, 11);
            }
        });

        type.setOnClickListener(new View.OnClickListener() {

            @TargetApi(11)
            @Override
            public void onClick(View v) {
                // A new dialog and adapter are built on every tap. The custom layout is put on the
                // window after show(), so that it replaces the layout the AlertDialog installs
                // when it is first shown.
                final AlertDialog alertDialogclass = new AlertDialog.Builder(context, R.style.OrangeAlertDialogTheme).create();
                alertDialogclass.setCanceledOnTouchOutside(true);
                alertDialogclass.show();
                Window windowclass = alertDialogclass.getWindow();
                LayoutInflater inflaterclass = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogclass = inflaterclass.inflate(R.layout.show_tonggao_sx_class, null);
                windowclass.setContentView(dialogclass);
                GridView class_list = (GridView) windowclass.findViewById(R.id.show_type_grid);
                tonggaoTypeAdapter = new TongGaoTypeAdapter(inflaterclass);
                class_list.setAdapter(tonggaoTypeAdapter);
                if (tgtypeList == null) {
                    HttpRequest.GetTongGaoStyle cmd = new HttpRequest.GetTongGaoStyle();
                    HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
                        @Override
                        public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
                            // The server message is toasted whatever the code. A non-zero code
                            // adds a second toast and leaves tgtypeList null.
                            ToastUtil.showToast(response.message);
                            if (response.code == 0) {
                                Gson gson = new Gson();
                                // response.data is parsed as a JSON array of TongGaoType.
                                tgtypeList = gson.fromJson(response.data, new TypeToken<List<HttpStruct.TongGaoType>>() {
                                }.getType());
                                tonggaoTypeAdapter.setList(tgtypeList);
                                tonggaoTypeAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast("数据异常");
                            }
                        }
                    });
                } else {
                    tonggaoTypeAdapter.setList(tgtypeList);
                    tonggaoTypeAdapter.notifyDataSetChanged();
                }
                // The position indexes tgtypeList directly, so the adapter must show that same
                // list in the same order. A pick sets both the label and style, then closes the
                // dialog.
                class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
                        tv_type.setText(tgtypeList.get(position).name);
                        style = tgtypeList.get(position).id;
                        alertDialogclass.cancel();
                    }
                });
            }
        });

        fabu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tijiao();

            }
        });
        // When the screen is started with CAPTURE set to true, the camera opens at once. The
        // output path is stored on the adapter so that the request-2 result can find the file. The
        // file name is a millisecond timestamp in yyyyMMddHHmmssSSS form, plus .jpg.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null && bundle.getBoolean("CAPTURE")){
        	String dir = FileUtil.getLocalStorePath("photo");
        	File usedir = new File(dir);
        	// The folder is created first so that the camera app has a place to write the file.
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
     * imgs is created here, and afterFindView reads imgs.filepathString, so initView must call
     * findView before afterFindView.
     */
    private void findView() {
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        fabu = (Button) view.findViewById(R.id.fabu);
        gridview = (nestedGridview) view.findViewById(R.id.gridview);
        imgs = new upPhotoAdapter(context, 9);
        gridview.setAdapter(imgs);
        imgs.setParentView(view);
        city = findViewById(R.id.city);
        type = findViewById(R.id.type);
        introduce = (EditText) findViewById(R.id.introduce);
    }

    private void tijiao() {// 点击发布的时候判断填写数据是否完整，完整则上传图片再提交
        // judege also copies the text into content, and both requests below send that field.
        if (judege()) {
        	showRequestDialog();
        	String imgstring = imgs.getImgs();
        	// getImgs gives comma-joined local paths. An empty string means there are no photos,
        	// so the upload is skipped and the empty string is sent as the image list.
        	if(imgstring.length()>0){
        		final String[] imgnames = imgstring.split(",");
        		FileUpload.upload(imgnames, new HttpPostUpload.UploadListener() {
        			@Override
        			public void onProgressUpdate(long finishSize, long totalSize, Object obj) {
        			}
        			
        			@Override
        			public void onPostResult(Object obj, HashMap<String, String> filenames) {
        				// A null map counts as a failed upload: a toast is shown, the dialog
        				// closes and no notice is sent.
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
							// The uid comes from Config and is 0 when none is stored.
							HttpRequest.AddTongGao cmdtg=new HttpRequest.AddTongGao(config.getInt("uid", 0), content, sb.toString(), style, area_code);
							HttpNetwork.getInstance().request(cmdtg,new HttpNetwork.NetResponseCallback() {

								@Override
								public void onResponse(HttpRequestPacket request,HttpResponsePacket response) {
									// A successful response closes the screen. It returns
									// Start_Result_TG_fabu and broadcasts "UpdateMovingNum" with
									// Num 1.
									ToastUtil.showToast(response.message);
									// The dialog is dismissed before the code is checked, so a
									// rejected notice leaves the form open for editing with the
									// server message shown.
									hideRequestDialog();
									if (response.code != 0) {
										return;
									}
									// The local files are deleted only once the notice is accepted.
									for(int i=0; i<imgnames.length; i++){
										FileUtil.deleteFile(imgnames[i]);
									}
									// The same intent serves both as the activity result data and
									// as the broadcast.
									Intent i = new Intent();
									i.setAction("UpdateMovingNum");
									i.putExtra("Num", 1);
									setResult(MyApplication.Start_Result_TG_fabu, i);
									sendBroadcast(i);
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
        		// With no photos there are no local files to delete after a successful response.
        		Config config = new Config();
        		HttpRequest.AddTongGao cmdtg=new HttpRequest.AddTongGao(config.getInt("uid", 0), content, imgstring, style, area_code);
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
	   mDialog = DialogFactory.creatRequestDialog(this, "正在发布通告");
	   // The dialog cannot be dismissed by an outside touch, so it stays until a callback calls
	   // hideRequestDialog.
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
     * Returns false when the text is empty, no area is picked, or no type is picked. For example,
     * with the text "abc" and an area picked but no type, style is still -2 and the result is
     * false.
     */
    private boolean judege() {
        content = introduce.getText().toString();
        if (StringUtil.isNullOrEmpty(content) || area_code == 0
                || style == -2) {
            return false;
        }
        return true;
    }

    // 逐级去掉末两位，直到地址名中含有"市"，最多到市级（四位）
    public int dealCode(int code) {
        // Example: 123456 → 1234, stopping at the first code whose name contains "市" or at the
        // four-digit city level (e.g. an autonomous prefecture).
        while (true) {
            // The name is used without a null check, so getAddressStrByCode must return a string
            // for every shortened code this loop visits.
            String codeStr1 = AddressModel.getInstance().getAddressStrByCode(
                    code);
            if (codeStr1.indexOf("市") != -1 || code < 10000) {
                break;
            }
            code = code / 100;
        }
        return code;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result code of 1 means the picker returned a choice. The label and tag keep the full
        // code, while area_code keeps the reduced one.
        if (requestCode == 11 && resultCode == 1) {
            int code = data.getIntExtra("code", 0);
            tv_area.setText(AddressModel.getInstance().getAddressStrByCode(
                    code));
            tv_area.setTag(code);
            area_code = dealCode(code);
        }
        if(requestCode == 2 && resultCode == RESULT_OK){
			// The camera photo is decoded, rotated by the angle readPictureDegree reads from the
			// file, and then added with the flag true.
			int degree = ImageUtil.readPictureDegree(imgs.filepathString);
			imgs.addImg(imgs.filepathString, ImageUtil.rotaingImageView(degree, ImageUtil.FileToBitmap(imgs.filepathString, 200)), true);
        }
        // Gallery result. It returns early when no data comes back. Each selected entry shows the
        // system mini thumbnail for its media id, while its file path is the one kept for upload.
        if (requestCode == 1) {
			if (data == null) {
				return;
			}

			@SuppressWarnings("unchecked")
			List<PhotoEntity> selectList = (List<PhotoEntity>) data.getSerializableExtra("selected");
			for (int i = 0; i < selectList.size(); i++) {
				PhotoEntity m = selectList.get(i);
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), m.id,MediaStore.Images.Thumbnails.MINI_KIND, null);
				imgs.addImg(m.filePath, bitmap, false);
			}
        }
        // Preview result. A result code of 4 clears all images, 1 replaces them with the returned
        // imgPaths list, and any other code changes nothing.
        if(requestCode == 4 && data!=null){
	        if(resultCode == 4){
	            imgs.reSetImgs(null);
	        }else if(resultCode == 1){
	            imgs.reSetImgs(data.getStringArrayListExtra("imgPaths"));
	        }
        }
    }
}
