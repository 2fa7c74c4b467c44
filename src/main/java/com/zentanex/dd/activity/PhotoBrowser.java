/*
 * Shows a swipeable, zoomable gallery of photos passed in the launching intent as a parcelable
 * list of PhotoModel items, opening at a given index. initViews reads the extras, fills
 * mPhotoModels and attaches PhotoAdpater to the pager. The adapter builds each page from that same
 * list, loading remote originals through the image cache with a progress overlay and local files
 * straight from disk. The page-change listener keeps the title's position counter in step, and
 * when deletion is enabled the right button removes the current item from mPhotoModels and
 * rebuilds the pager.
 */
package com.zentanex.dd.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.gallery.PhotoView;
import com.evbevia.base.gallery.PhotoViewAttacher;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.zentanex.dd.R;
import com.zentanex.dd.ui.CustomViewPager;
import com.zentanex.dd.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoBrowser extends BaseActivity {

    /**
     * Extra keys a caller uses to fill the launching intent; KEY_PHOTOS must hold a parcelable
     * ArrayList of PhotoModel, or initViews finishes the activity at once.
     */
    public static final String KEY_INDEX = "index";
    public static final String KEY_PHOTOS = "photos";
    public static final String KEY_SCALE_ENABLE = "scaleEnable";
    public static final String KEY_DELETE_ENABLE = "deleteEnable";

    private CustomViewPager mViewpager;
    private PhotoAdpater adpater;
    private boolean mScaleEnable = false;
    private boolean mDeleteEnable = false;
    private int mCurrentIndex = 0;
    /**
     * Shared by the activity and the adapter: the adapter builds pages from it and the delete
     * handler shrinks it, so both work on the same list.
     */
    private ArrayList<PhotoModel> mPhotoModels = null;

    @Override
    protected void initView() {
        setContentView(R.layout.picture_preview);
        setbackTitle("相片浏览");
        setupRightBtn("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initViews();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        mPhotoModels = bundle.getParcelableArrayList(KEY_PHOTOS);
        // An absent or empty list finishes the activity before any view setup, so the rest of
        // initViews can assume at least one item.
        if (mPhotoModels == null || mPhotoModels.isEmpty()) {
            finish();
            return;
        }

        mScaleEnable = bundle.getBoolean(KEY_SCALE_ENABLE, true);
        mDeleteEnable = bundle.getBoolean(KEY_DELETE_ENABLE, false);
        // The start index drives both the pager's first page and the initial title counter.
        mCurrentIndex = bundle.getInt(KEY_INDEX, 0);
        mViewpager = (CustomViewPager) findViewById(R.id.picture_customviewpager);
        adpater = new PhotoAdpater();
        mViewpager.setAdapter(adpater);
        mViewpager.setCurrentItem(mCurrentIndex, true);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // The counter is 1-based: selecting page index 2 of 5 photos shows (3/5).
                setbackTitle("相片预览(" + (index + 1) + "/" + mPhotoModels.size() + ")");
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        setbackTitle("相片预览(" + (mCurrentIndex + 1) + "/" + mPhotoModels.size() + ")");
        if (mDeleteEnable && mDeleteEnable) {
            setupRightBtn("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read from the pager rather than trusted from the field, because swiping
                    // changes the page without updating mCurrentIndex.
                    mCurrentIndex = mViewpager.getCurrentItem();
                    mPhotoModels.remove(mCurrentIndex);
                    // Clamp after removal: deleting the last of 3 items (index 2) leaves 2, so the
                    // index moves to 1; deleting index 0 of 3 keeps 0, which now shows the former
                    // second photo.
                    if (mCurrentIndex >= mPhotoModels.size()) {
                        mCurrentIndex = mPhotoModels.size() - 1;
                    }
                    if (mPhotoModels.size() == 0) {
                        finish();
                    }
                    // Setting the same adapter again makes the pager drop its existing pages and
                    // rebuild them from the shortened list.
                    mViewpager.setAdapter(adpater);
                    mViewpager.setCurrentItem(mCurrentIndex, true);
                }
            });
        }
    }

    /**
     * Builds one page per PhotoModel on demand, using the inflated page view itself as the page's
     * key object.
     */
    private class PhotoAdpater extends PagerAdapter {

        @Override
        public int getCount() {
            // Null-safe so the pager can ask for the count even when no list has been loaded.
            return mPhotoModels == null ? 0 : mPhotoModels.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity check works because instantiateItem returns the page view as its key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(PhotoBrowser.this).inflate(R.layout.picture_browser_page, null);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview_preview);
            final RelativeLayout relative = (RelativeLayout) view.findViewById(R.id.thumb_layout);
            ImageView thumbimage = (ImageView) view.findViewById(R.id.imageview_thumb);
            final TextView texttip = (TextView) view.findViewById(R.id.textview_tip);
            // The position indexes mPhotoModels directly, so the pager's count and the list must
            // stay in step; the delete handler keeps them so by resetting the adapter.
            final PhotoModel model = mPhotoModels.get(position);

            // Placeholder shown in the thumbnail slot until a real preview is set.
            thumbimage.setImageResource(R.drawable.shop_info);

            // Any non-zero mIsRemote means mOrigin is fetched through the image loader, while
            // mThumb is read through ImageUtil as the preview shown during the download.
            if (model.mIsRemote != 0) {
                thumbimage.setImageBitmap(ImageUtil.readBitmap(model.mThumb));
                ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
                // Width and height of 0 put no size limit on the loaded image.
                imageLoader.get(model.mOrigin, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // On failure the loading overlay is hidden and the placeholder fills the
                        // zoomable view.
                        relative.setVisibility(View.GONE);
                        photoView.setImageResource(R.drawable.shop_info);
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean arg1) {
                        // Posted to the UI thread because views are changed here; the progress
                        // callback does the same.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                relative.setVisibility(View.GONE);
                                photoView.setImageBitmap(response.getBitmap());
                            }

                        });
                    }
                }, 0, 0, new Response.ProgressListenr() {

                    @Override
                    public void onProgress(final int currentBytes, final int totalBytes) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                relative.setVisibility(View.VISIBLE);
                                // Byte counts are shown in whole kilobytes by integer division:
                                // 51200 of 204800 bytes reads 50K / 200K.
                                texttip.setText("正在加载 " + (currentBytes / 1024) + "K / " + (totalBytes / 1024) + "K");
                            }
                        });
                    }
                });
            } else {
                // Local files need no overlay; a path that no longer exists shows the placeholder
                // instead of reading a missing file.
                relative.setVisibility(View.GONE);
                File f = new File(model.mOrigin);
                if (!f.exists()) {
                    photoView.setImageResource(R.drawable.shop_info);
                } else {
                    photoView.setImageBitmap(ImageUtil.readBitmap(model.mOrigin));
                }
            }

            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                }
            });

            ((ViewPager) container).addView(view);
            // The page view is added to the pager and returned as its key, matching
            // isViewFromObject.
            return view;
        }

        /**
         * Removes the view that instantiateItem returned when the pager drops that page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Carries one photo through an intent: mIsRemote is a flag, non-zero when mOrigin must be
     * downloaded, mThumb is the preview source and mOrigin the full image path or URL.
     */
    public static class PhotoModel implements Parcelable {
        public int mIsRemote;
        public String mThumb;
        public String mOrigin;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Field order here must match createFromParcel exactly: thumb, origin, then the remote
            // flag.
            parcel.writeString(mThumb);
            parcel.writeString(mOrigin);
            parcel.writeInt(mIsRemote);
        }

        public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {

            @Override
            public PhotoModel[] newArray(int size) {
                return new PhotoModel[size];
            }

            @Override
            public PhotoModel createFromParcel(Parcel source) {
                // Reads fields back in the order writeToParcel wrote them; reordering either side
                // would put strings into the wrong fields and misread the int.
                PhotoModel model = new PhotoModel();
                model.mThumb = source.readString();
                model.mOrigin = source.readString();
                model.mIsRemote = source.readInt();
                return model;
            }
        };
    }
}
