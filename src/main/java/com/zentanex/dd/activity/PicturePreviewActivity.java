/*
 * Shows a list of image paths from the intent in a swipeable pager, with an optional delete button
 * and a title bar that fades out and in on tap. initViews reads the extras and builds
 * PicturePagerAdapter over the shared paths list. Taps on a picture reach changeTitleBarState
 * through the adapter's tap listener. A delete first reports the current index under the caller's
 * tag through ImageUtil, then removes the path and rebuilds the pager.
 */
package com.zentanex.dd.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.gallery.PhotoViewAttacher;
import com.evbevia.base.util.StringUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.PicturePagerAdapter;
import com.zentanex.dd.ui.CustomViewPager;
import com.zentanex.dd.utils.ImageUtil;

import java.util.List;

public class PicturePreviewActivity extends BaseActivity {

    Context context = this;
    View view;

    /**
     * Root of the title bar that taps fade; whether it is GONE is the state changeTitleBarState
     * tests.
     */
    private View title_root;
    private boolean mScaleEnable = false;
    private boolean mDeleteEnable = false;
    private boolean isRemote = false;

    private CustomViewPager pictureViewPager;
    private PicturePagerAdapter pictureAdapter;
    
    /**
     * Passed to ImageUtil's delete callback with each removed index; a missing or empty value
     * becomes an empty string.
     */
    private String tag = "";
    private List<String> paths = null;
    private int currentIndex = 0;
    
    @Override
    protected void initView() {

        view = getLayoutInflater().inflate(R.layout.picture_view, null);
        setContentView(view);
        title_root = view.findViewById(R.id.title_root);

        initViews();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras or an empty path list finish the activity before any view setup.
        if(bundle == null){
            finish();
            return;
        }
        
        paths = bundle.getStringArrayList("paths");
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }

        mScaleEnable = bundle.getBoolean("isScale", false);
        mDeleteEnable = bundle.getBoolean("isDelete", false);
        isRemote = bundle.getBoolean("isRemote", false);
        tag = bundle.getString("tag");
        if(StringUtil.isNullOrEmpty(tag)){
        	tag = "";
        }
        currentIndex = bundle.getInt("position", 0);

        pictureViewPager = (CustomViewPager) findViewById(R.id.picture_custom_viewpager);
        pictureAdapter = new PicturePagerAdapter(this, mScaleEnable, isRemote, paths);
        // Taps on a picture toggle the title bar.
        pictureAdapter.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                changeTitleBarState();
            }
        });
        pictureViewPager.setAdapter(pictureAdapter);
        pictureViewPager.setCurrentItem(currentIndex, true);
        pictureViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // The counter is 1-based: page index 0 of 4 paths shows (1/4).
                setbackTitle("相片预览(" + (arg0 + 1) + "/" + paths.size() + ")");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        setbackTitle("相片预览(" + (currentIndex + 1) + "/" + paths.size() + ")");

        if (mDeleteEnable) {
            setupRightBtn("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read from the pager because swiping does not update currentIndex.
                    currentIndex = pictureViewPager.getCurrentItem();
                    // Called before the removal, so the index it receives refers to the list as it
                    // was before this delete.
                    ImageUtil.getInstance().deleteCallBack(tag, currentIndex);
                    paths.remove(currentIndex);
                    // Clamp after removal: deleting index 3 of 4 leaves 3 paths, so the index
                    // moves to 2.
                    if (currentIndex >= paths.size()) {
                        currentIndex = paths.size() - 1;
                    }

                    if (paths.size() == 0) {
                        finish();
                    }

                    // Setting the same adapter again rebuilds the pages from the shortened list.
                    pictureViewPager.setAdapter(pictureAdapter);
                    pictureViewPager.setCurrentItem(currentIndex, true);
                }
            });
        }
    }

    void hideTitleBar() {

        // Fades the bar from opaque to transparent over 500 ms and only removes it from layout
        // when the fade ends, so the fade stays visible.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(title_root, pvhAlpha).setDuration(500);
        animation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {

                // GONE at the end makes the next tap see the bar as hidden and call showTitleBar.
                title_root.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });

        animation.start();
    }

    void showTitleBar() {

        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(title_root, pvhAlpha).setDuration(500);
        animation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

                // Made VISIBLE as the fade-in starts, since a GONE view would not show the
                // animation.
                title_root.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });

        animation.start();
    }

    void changeTitleBarState() {

        // The bar counts as shown whenever it is not GONE, including during a fade-out.
        if (title_root.getVisibility() == View.GONE) {
            showTitleBar();
        } else {
            hideTitleBar();
        }
    }
}
