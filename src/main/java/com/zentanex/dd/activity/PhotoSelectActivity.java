/*
 * Lists the images of one folder from the device media store in a grid so the user can pick some,
 * then either returns the picks to the caller or opens them in a preview. initView queries the
 * media store, keeps only files directly inside the requested folder, and hands them to
 * PhotoGalleryAdapter, which tracks the selection. The send and preview buttons both read that
 * selection back from the adapter. The title and bottom bar views are held in static fields and
 * released in onDestroy.
 */
package com.zentanex.dd.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevia.base.activity.BaseActivity;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.PhotoGalleryAdapter;
import com.zentanex.dd.entity.PhotoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends BaseActivity{

    private ContentResolver cr;// 获取文件夹中文件的内容地址。在这里指示获取图片
    /**
     * Only the file path and row id columns are fetched.
     */
    private final static String[] STORE_IMAGES = {
            MediaStore.Images.Media.DATA, // 图片绝对路径
            MediaStore.Images.Media._ID,// 图片id
    };
    private List<PhotoEntity> list;// 相册中图片
    private List<PhotoEntity> selectList;// 所选的图片

    /**
     * Static so the value can be read without an instance; it is reset from the intent, defaulting
     * to 1, each time the screen opens.
     */
    public static int maxselect = 1;
    public static LinearLayout bottom;
    public static TextView title;
    @Override
    protected void initView() {
        View view = View.inflate(this,R.layout.activity_photoselect,null);
        title = (TextView) view.findViewById(R.id.title_title);
        bottom = (LinearLayout) view.findViewById(R.id.bottom);
        setContentView(view);
        setbackTitle("选择图片"+"(0)");


        list = new ArrayList<PhotoEntity>();
        maxselect = getIntent().getIntExtra("maxselect", 1);

        final String folder = getIntent().getStringExtra("folder");
        cr = getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_IMAGES,
                MediaStore.Images.Media.DATA + " like '" + String.format("%s", folder.replaceAll("'", "''")) + "/%'",
                null, null);
        if (cursor != null) {
            try {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long ImageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String filePath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    int lastSlash = filePath.lastIndexOf("/");
                    String parent = filePath.substring(0, lastSlash);
                    // The LIKE match also returns files in subfolders, so only exact parent
                    // matches are kept: for folder /sdcard/DCIM, /sdcard/DCIM/a.jpg stays and
                    // /sdcard/DCIM/Camera/b.jpg is dropped.
                    if (parent.equals(folder)) {
                        PhotoEntity mAlbumInfo = new PhotoEntity();
                        mAlbumInfo.filePath = filePath;
                        mAlbumInfo.id = ImageId;
                        list.add(mAlbumInfo);
                    }
                    cursor.moveToNext();
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                cursor.close();
            }
            final PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(this, list,getIntent().getIntExtra("maxselect", 9));
            GridView gridview = (GridView) view.findViewById(R.id.list);
            gridview.setAdapter(adapter);
            Button send = (Button) bottom.findViewById(R.id.send);
            send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectList = adapter.getSelecList();
                    Intent intent = getIntent();
                    // The cast needs the adapter's list to be Serializable at runtime; the result
                    // goes back on the original intent with result code 1.
                    intent.putExtra("imgPhotos", (Serializable) selectList);

                    setResult(1, intent);
                    finish();
                }
            });

            Button preview = (Button) bottom.findViewById(R.id.preview);
            preview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectList = adapter.getSelecList();
                    Intent intent = new Intent(PhotoSelectActivity.this,LocalPicturePreviewActivity.class);
                    intent.putExtra("selected",(Serializable) selectList);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static views only if they still belong to this instance, so destroying an
        // older instance does not clear a newer one's views.
        if (bottom != null && bottom.getContext() == this) {
            bottom = null;
            title = null;
        }
    }
}
