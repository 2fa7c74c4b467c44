/*
 * Lets the logged-in user edit their resume: text fields, a birthday and three image slots (a
 * background and two photos). On start, setData fetches the stored resume and signals the Handler,
 * whose loadResume fills the fields. Each picked image, from the camera or the in-app album, is
 * shown as a small thumbnail in its slot. A larger compressed copy is saved and queued in imgs.
 * Saving uploads the queued copies first, puts the returned names into the resume request, then
 * sends it. delete removes the queued copies after the server answers and again in onDestroy.
 */
package com.zentanex.dd.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.zentanex.dd.R;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.entity.PhotoEntity;
import com.zentanex.dd.ui.MyAlertDialog;
import com.zentanex.dd.utils.ImageUtil;
import com.google.gson.Gson;
import com.im.easemob.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class MyResumeEditActivity extends BaseActivity implements View.OnClickListener {
    View rootView;
    LinearLayout resume_bg;
    ImageView add_bg_pic;
    ImageView add_pic_1;
    ImageView add_pic_2;
    FrameLayout title_right_rootView;
    TextView title_right_text;
    Context context = this;
    String bg_image_url;
    EditText uname, school, contact, pro, jingli, zongjian, weight, height;
    TextView birthday;
    /**
     * 0 means no stored uid, in which case initView finishes the activity before setting anything
     * up.
     */
    int UID = 0;
    Config config = new Config();
    HttpStruct.UserResume mResume;
    /**
     * Message 0 from setData makes this Handler call loadResume, so the fields are filled through
     * the Handler rather than directly in the network callback.
     */
    Handler mHandler;
    /**
     * Queue of compressed copies, one for each pick, in pick order. update relies on that order to
     * match uploaded names back to slots.
     */
    List<ResumePhoto> imgs = new ArrayList<ResumePhoto>();
    Dialog mDialog;
    /**
     * Slot being filled: 1 background, 2 first photo, 3 second photo. It is set when the picker
     * opens and read when the result returns, so it must not change in between.
     */
    int photoKind;
    /**
     * Measured on each returned result and used as the bounds for the saved copy.
     */
    int screen_width, screen_height;
    PopupWindow mPopupWindow;
    /**
     * File the camera is told to write to. It must survive from launch to onActivityResult, which
     * reads and then deletes it.
     */
    String cameraFilePath;

    @Override
    public void onBackClick() {
        Intent intent = getIntent();
        intent.putExtra("code", 1);
        setResult(1, intent);
        super.onBackClick();
    }

    @Override
    protected void initView() {

        rootView = View.inflate(this, R.layout.activity_resume_edit, null);
        setContentView(rootView);
        setbackTitle("编辑资料");

        UID = config.getInt("uid", 0);
        // Without a uid, none of the views or listeners below are set up, and the activity closes.
        if (UID == 0) {
            ToastUtil.showToast("请登录");
            Intent intent = new Intent(this, LoginActivity.class);
            finish();
        } else {

            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            loadResume();
                            break;
                    }
                }
            };
            // Called before the views are looked up; the fields are filled only later, when the
            // Handler processes message 0.
            setData();

            uname = (EditText) rootView.findViewById(R.id.uname);
            birthday = (TextView) rootView.findViewById(R.id.birthday);
            birthday.setOnClickListener(this);
            height = (EditText) rootView.findViewById(R.id.height);
            weight = (EditText) rootView.findViewById(R.id.weight);
            school = (EditText) rootView.findViewById(R.id.school);
            jingli = (EditText) rootView.findViewById(R.id.jingli);
            pro = (EditText) rootView.findViewById(R.id.pro);
            contact = (EditText) rootView.findViewById(R.id.contact);
            zongjian = (EditText) rootView.findViewById(R.id.zongjian);

            resume_bg = (LinearLayout) rootView.findViewById(R.id.resume_bg);
            add_bg_pic = (ImageView) rootView.findViewById(R.id.add_bg_pic);
            add_pic_1 = (ImageView) rootView.findViewById(R.id.add_pic_1);
            add_pic_2 = (ImageView) rootView.findViewById(R.id.add_pic_2);

            title_right_text = (TextView) rootView.findViewById(R.id.title_right_text);
            title_right_text.setVisibility(View.VISIBLE);
            title_right_text.setText("保存");
            title_right_rootView = (FrameLayout) rootView.findViewById(R.id.title_right_rootView);
            title_right_rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog = DialogFactory.creatRequestDialog(
                            MyResumeEditActivity.this, "正在上传中");
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    update();

                }
            });
            // Same view id as the field, so this sets the listener on the same background slot.
            ImageView add_bg_pic = (ImageView) rootView.findViewById(R.id.add_bg_pic);
            add_bg_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popUpSelectPhoto(1);
                }
            });

            add_pic_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popUpSelectPhoto(2);
                }
            });

            add_pic_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popUpSelectPhoto(3);
                }
            });

        }
    }

    /**
     * Records the slot and offers camera or album. The camera is launched with request code 0 and
     * the album with code 1, limited to one selection. onActivityResult branches on these codes.
     */
    public void popUpSelectPhoto(int kind) {
        photoKind = kind;
        
        MyAlertDialog myAlertDialog = new MyAlertDialog(context, R.layout.popup_select_photo, R.id.select_from_camera,
                R.id.select_from_photos, R.id.cancel
        ) {
            @Override
            protected void onclickCallback(int num) {
                if (num == 1) {//打开系统的相机
                    String dir = FileUtil.getLocalStorePath("photo");// 获得目录
                    File usedir = new File(dir);
                    if (!usedir.exists()) {// 如果不存在,则直接创建,可能是创建多级目录
                        usedir.mkdirs();
                    }
                    // The file name is a timestamp down to milliseconds, so successive shots get
                    // distinct files in the photo directory.
                    cameraFilePath = String.format("%s%s.jpg",
                            dir,
                            StringUtil
                                    .formatDate(new Date(), "yyyyMMddHHmmssSSS"));

                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(cameraFilePath)));
                    startActivityForResult(intent, 0);
                } else {//打开自己的相册选择
                    Intent intent = new Intent(MyResumeEditActivity.this, AllPhotosListActivity.class);
                    intent.putExtra("maxselect", 1);
                    startActivityForResult(intent, 1);
                }
            }
        };
        myAlertDialog.show();
        myAlertDialog.setCanceledOnTouchOutside(true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results carrying an Intent are processed, and a camera shot, which comes back without one
        // because EXTRA_OUTPUT names the file; a cancelled pick returns without changes.
        if (data != null || requestCode == 0 && resultCode == RESULT_OK) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            screen_width = wm.getDefaultDisplay().getWidth();
            screen_height = wm.getDefaultDisplay().getHeight();
            if (requestCode == 0) {
                // The EXIF rotation is read from the original and applied to a decode bounded by
                // 200x200 for the slot. The original is deleted only after addPhoto, because
                // addPhoto reads it again to save its own copy.
                int degree = ImageUtil.readPictureDegree(cameraFilePath);
                Bitmap bm = ImageUtil.rotaingImageView(degree, ImageUtils.getZipBitmap(cameraFilePath, 200, 200));
                if (bm != null)
                    addPhoto(bm, cameraFilePath);
                FileUtil.deleteFile(cameraFilePath);
            } else if (requestCode == 1) {
                // The album returns a list, but with maxselect 1 only its first entry is used.
                List<PhotoEntity> selectList = (List<PhotoEntity>) data.getSerializableExtra("selected");
                Bitmap bm = ImageUtils.getZipBitmap(selectList.get(0).filePath, 200, 200);
                addPhoto(bm, selectList.get(0).filePath);
            }
        }
    }

    /**
     * The slot shows the small bitmap it is given. The queued copy is decoded again from filePath
     * within the screen dimensions and saved at quality 60 under a millisecond-stamped name,
     * independent of the thumbnail. Picking the same slot twice queues two copies.
     */
    public void addPhoto(Bitmap bm, String filePath) {

        if (photoKind == 1) {
            add_bg_pic.setImageBitmap(bm);
        } else if (photoKind == 2) {
            add_pic_1.setImageBitmap(bm);
        } else if (photoKind == 3) {
            add_pic_2.setImageBitmap(bm);
        }

        String outPath = FileUtil.getLocalStorePath("zentanex") + MyApplication.getCurrentTimeMillis() + ".jpg";
        FileUtil.saveImg(ImageUtils.getZipBitmap(filePath, screen_height, screen_width), outPath, 60);
        ResumePhoto m = new ResumePhoto(outPath, photoKind);
        imgs.add(m);
    }

    public void update() {
        final HttpRequest.SetUserResume cmd = new HttpRequest.SetUserResume();
        cmd.data.put("uid", UID + "");
        // The birthday is sent as the number getStringToDate returns for the yyyy-MM-dd text;
        // onClick treats that number as seconds.
        cmd.data.put("birthday", StringUtil.getStringToDate(birthday.getText().toString(), "yyyy-MM-dd") + "");
        cmd.data.put("contact", contact.getText() + "");
        cmd.data.put("height", height.getText() + "");
        cmd.data.put("jingli", jingli.getText() + "");
        cmd.data.put("pro", pro.getText() + "");
        cmd.data.put("school", school.getText() + "");
        cmd.data.put("uname", uname.getText() + "");
        cmd.data.put("weight", weight.getText() + "");
        cmd.data.put("zongjian", zongjian.getText() + "");
        // Paths are copied in pick order, one for each pick, as a slot picked again adds one.
        String[] imgs_up = new String[imgs.size()];
        // With queued images, the resume request is sent only after the upload's callback has the
        // server file names. Without any, it is sent at once.
        if (imgs.size() > 0) {
            for (int i = 0; i < imgs.size(); i++) {
                imgs_up[i] = imgs.get(i).filePath;
            }
            FileUpload.upload(imgs_up, new HttpPostUpload.UploadListener() {

                                  @Override
                                  public void onProgressUpdate(long finishSize,
                                                               long totalSize, Object obj) {
                                  }

                                  @Override
                                  public void onPostResult(Object obj,
                                                           HashMap<String, String> filenames) {
                                      FileUtil
                                              .deleteFile(FileUtil.getTmpFile());
                                      // A null name map means the upload failed. The request is
                                      // then not sent, and the queued copies stay for the next
                                      // save.
                                      if (filenames != null) {
                                          // background photo goes to bg_image, the others are joined into pro_image;
                                          // the keys file0, file1... are taken in pick order
                                          int i = 0;
                                          boolean first = true;
                                          // Sorting the keys lines them up with imgs, which index
                                          // i walks in step. For example, picks of slots 2, 1 and
                                          // 3 give pro_image = name0 + "," + name2 and bg_image =
                                          // name1. Two background picks leave bg_image holding the
                                          // later one.
                                          for (String key : new TreeMap<String, String>(filenames).keySet()) {
                                              if (imgs.get(i).photoKind == 1) {
                                                  cmd.data.put("bg_image", filenames.get(key));
                                              } else {
                                                  if (first) {
                                                      cmd.data.put("pro_image", filenames.get(key));
                                                      first = false;
                                                  } else {
                                                      cmd.data.put("pro_image", cmd.data.get("pro_image") + "," + filenames.get(key));
                                                  }
                                              }
                                              i++;
                                          }
                                          HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
                                              @Override
                                              public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
                                                  ToastUtil.showToast(response.message);
                                                  mDialog.dismiss();
                                                  // Runs whatever the response code is; the local
                                                  // compressed copies are removed, and leave the queue,
                                                  // once the server has answered.
                                                  delete();
                                              }
                                          }, new HttpNetwork.NetErrorCallback() {
                                              @Override
                                              public void onError(HttpRequestPacket request, String errorMsg) {
                                                  // The copies stay queued, so saving again uploads them again.
                                                  ToastUtil.showToast(errorMsg);
                                                  mDialog.dismiss();
                                              }
                                          }, new HttpNetwork.NetPacketParse() {
                                              @Override
                                              public String parsePacket(HttpRequestPacket packet) {
                                                  // The request body is the data map serialised as
                                                  // JSON, including any image names added above.
                                                  return new Gson().toJson(cmd.data);
                                              }
                                          });

                                      } else {
                                          ToastUtil.showToast("您的网络貌似出了点问题,请重新上传");
                                          mDialog.dismiss();
                                      }

                                  }
                              }
                    , null);
        } else {
            HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
                @Override
                public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
                    ToastUtil.showToast(response.message);
                    mDialog.dismiss();
                    delete();
                }
            }, new HttpNetwork.NetErrorCallback() {
                @Override
                public void onError(HttpRequestPacket request, String errorMsg) {
                    ToastUtil.showToast(errorMsg);
                    mDialog.dismiss();
                }
            }, new HttpNetwork.NetPacketParse() {
                @Override
                public String parsePacket(HttpRequestPacket packet) {
                    return new Gson().toJson(cmd.data);
                }
            });
        }

    }

    /**
     * Fetches the stored resume. Only a successful code that parses to a non-null resume triggers
     * the fill. The two failure toasts differ only in their trailing 1 or 2, which marks a bad
     * code versus a network error.
     */
    public void setData() {
        HttpRequest.GetUserResume cmd = new HttpRequest.GetUserResume(UID);
        HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {

            @Override
            public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
                if (response.code == 0) {
                    Gson gson = new Gson();
                    mResume = gson.fromJson(response.data, HttpStruct.UserResume.class);
                    if (mResume != null) {
                        mHandler.sendEmptyMessage(0);
                    }
                } else {
                    ToastUtil.showToast("您的网络貌似出了点问题，请重试1");
                }
            }
        }, new HttpNetwork.NetErrorCallback() {
            @Override
            public void onError(HttpRequestPacket request, String errorMsg) {
                ToastUtil.showToast("您的网络貌似出了点问题，请重试2");
            }
        });


    }

    /**
     * Each value is turned into text by concatenation with an empty string. The birthday is
     * formatted as yyyy-MM-dd, the same pattern update and the date dialog parse back.
     */
    void loadResume() {
        uname.setText(mResume.uname + "");
        birthday.setText(StringUtil.formatDate(mResume.birthday, "yyyy-MM-dd"));
        height.setText(mResume.height + "");
        weight.setText(mResume.weight + "");
        school.setText(mResume.school + "");
        jingli.setText(mResume.jingli + "");
        contact.setText(mResume.contact + "");
        zongjian.setText(mResume.zongjian + "");
        pro.setText(mResume.pro + "");
    }

    @Override
    protected void onDestroy() {
        // Removes compressed copies that were picked but never sent.
        delete();
        super.onDestroy();
    }

    public void delete() {
        for (int i = 0; i < imgs.size(); i++) {
            FileUtil.deleteFile(imgs.get(i).filePath);
        }
        imgs.clear();
    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.birthday:
                final Dialog dialog = new Dialog(context);
                dialog.show();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.date_time_dialog);
                TextView title = (TextView) dialog.findViewById(R.id.title);
                title.setText("请选择生日");
                final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
                Calendar cal = Calendar.getInstance();
                // The number from getStringToDate is taken as seconds and converted to
                // milliseconds. The L keeps the product in long range; seconds around
                // 1,000,000,000 times 1000 would exceed the int limit of 2,147,483,647.
                cal.setTimeInMillis(StringUtil.getStringToDate(birthday.getText().toString(), "yyyy-MM-dd") * 1000L);
                datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), null);
                Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                Button exit_btn = (Button) dialog.findViewById(R.id.exit_btn);
                exit_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuffer birth = new StringBuffer();
                        // DatePicker months count from 0, hence the + 1. Month index 0 with day 7
                        // is written as -01-07, matching the yyyy-MM-dd pattern read elsewhere.
                        birth.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        birthday.setText(birth.toString());
                        dialog.cancel();
                    }
                });
                break;
        }
    }

}
