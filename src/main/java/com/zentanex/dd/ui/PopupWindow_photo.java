/*
 * Shows a full-width popup with camera, gallery and cancel buttons. Each button carries a string
 * tag, and one shared click handler turns that tag into a position for the registered listener
 * before dismissing the popup.
 */
package com.zentanex.dd.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zentanex.dd.R;

/**
 * @Description: 选择拍照的时候，出现的照片还是拍照菜单栏
 */
public class PopupWindow_photo extends PopupWindow implements
        View.OnClickListener {
    private OnSelectListener SelectListener;
    private View rootView;
    /**
     * Tags set on the buttons in the constructor. onClick tells the buttons apart only by these
     * strings, so they must stay distinct.
     */
    private String takePhotoTag = "TakePhoto";
    private String selectLocationTag = "SelectLocation";
    private String cancelTag = "Cancel";

    private View btnSelectLocation;
    private View btnTakePhoto;
    private View btnCancel;


    public PopupWindow_photo(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置空的背景会出现点击外面收起popupwindow的效果
        setBackgroundDrawable(new BitmapDrawable());
        // Together with the background above, touches outside the content dismiss the popup.
        setOutsideTouchable(true);
        setAnimationStyle(R.style.timepopwindow_anim_style);
        rootView = LayoutInflater.from(context).inflate(
                R.layout.popup_select_photo, null);
        btnCancel = rootView.findViewById(R.id.cancel);
        btnCancel.setTag(cancelTag);

        btnTakePhoto = rootView.findViewById(R.id.select_from_camera);
        btnTakePhoto.setTag(takePhotoTag);

        btnSelectLocation = rootView.findViewById(R.id.select_from_photos);
        btnSelectLocation.setTag(selectLocationTag);

        btnSelectLocation.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        setContentView(rootView);
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this handler was tagged in the constructor, so the tag is one of the
        // three strings.
        String tag = (String) v.getTag();
        if (tag.equals(cancelTag)) {
        } else {
            if (SelectListener != null) {
                // Camera maps to 0, and any other non-cancel tag, the gallery button, maps to 1.
                int position = tag.equals(takePhotoTag) ? 0 : 1;
                SelectListener.onSelect(position);
            }
        }
        // Runs for every button, including cancel and when no listener is set.
        dismiss();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.SelectListener = listener;
    }

    public interface OnSelectListener {
        public void onSelect(int position);
    }
}
