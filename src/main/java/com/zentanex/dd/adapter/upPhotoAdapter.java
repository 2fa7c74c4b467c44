/*
 * Holds the images picked for a post or profile edit, either as local files waiting for upload or
 * as server file names. It shows them as square grid cells, followed by an add cell while fewer
 * than max are held. The add cell opens a camera or gallery popup, and the host activity passes
 * each result back to addImg. Before upload, getImgs lists the pending local paths. After upload,
 * getFullImag(filenames) writes the returned names into those same entries in the same order and
 * joins every server name. The context is cast to Activity to start the camera, gallery and
 * preview screens.
 */
package com.zentanex.dd.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.util.FileUtil;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.activity.AllPhotosListActivity;
import com.zentanex.dd.activity.uploadphoto_detail;
import com.zentanex.dd.ui.PopupWindow_photo;
import com.zentanex.dd.ui.SetPhotodialog;
import com.zentanex.dd.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 发布/编辑页的待上传图片格子：已选图片在前，未满 max 张时最后一格是“添加”。
 * 点“添加”弹出拍照(请求码 2)/相册(请求码 1)菜单，结果由所在 Activity 交回 addImg。
 * 普通类型点图片可查看(uploadphoto_detail，请求码 4)或删除；USEREDIT 类型的图片点击由页面自己处理。
 */
public class upPhotoAdapter extends BaseAdapter {

	/** 编辑资料页：图片格子的点击/长按由 UserEditActivity 处理 */
	public static final int USEREDIT = 1;

	/** 拍照时照片的保存路径，拍照返回后由页面读取 */
	public String filepathString;

	private Context context;
	/**
	 * Cap on imgList; getCount and both addImg overloads compare against it.
	 */
	private int max;
	private int type = 0;
	private View parentView;
	/**
	 * reSetImgs replaces this list rather than editing it, so a list taken earlier from getImgList
	 * stops tracking the adapter once a preview returns.
	 */
	private List<mybmp> imgList = new ArrayList<mybmp>();

	/**
	 * 一张图片：本地文件 path（待上传）和/或服务器文件名 url（已上传）
	 */
	public class mybmp {
		public String path;
		public String url;
		public Bitmap bitmap;

		mybmp(String path, String url, Bitmap bitmap) {
			this.path = path;
			this.url = url;
			this.bitmap = bitmap;
		}
	}

	public upPhotoAdapter(Context context, int max) {
		this.context = context;
		this.max = max;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 页面根布局，拍照/相册菜单在它底部弹出
	 */
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	/**
	 * 加入一张本地图片。相册里的原图先压缩复制到 photo 目录，上传后删除的只是这份拷贝；
	 * 拍照的照片本来就在 photo 目录，直接使用。
	 */
	public void addImg(String path, Bitmap bitmap, boolean isCamera) {
		// An empty path is dropped silently, with no toast, unlike the full case below.
		if (StringUtil.isNullOrEmpty(path)) {
			return;
		}
		if (imgList.size() >= max) {
			ToastUtil.showToast("最多只能选择" + max + "张图片");
			return;
		}
		String localPath = path;
		if (!isCamera) {
			String dir = FileUtil.getLocalStorePath("photo");
			File usedir = new File(dir);
			if (!usedir.exists()) {
				usedir.mkdirs();
			}
			// The name is a millisecond timestamp plus the current count, so two gallery images
			// copied in the same millisecond still get different files.
			localPath = dir + StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS") + "_" + imgList.size() + ".jpg";
			File file = FileUtil.getZipPicture(path, localPath);
			// If compression gives no file, nothing is added and the count is unchanged.
			if (file == null || !file.exists()) {
				ToastUtil.showToast("图片压缩失败，请稍后再试！");
				return;
			}
		}
		if (bitmap == null) {
			// When the caller passes no bitmap, a thumbnail is decoded from the local file so
			// getView can show it without a network load.
			bitmap = ImageUtil.FileToBitmap(localPath, 200);
		}
		imgList.add(new mybmp(localPath, "", bitmap));
		notifyDataSetChanged();
	}

	/**
	 * 加入一张已在服务器上的图片（isNet 为 true 时 url 是服务器文件名）
	 */
	public void addImg(String path, String url, boolean isCamera, boolean isNet) {
		if (imgList.size() >= max) {
			return;
		}
		// With isNet true the entry has an empty path and a server url, so getImgs skips it and
		// getView loads it remotely. Unlike the other overload, a full list returns here without a
		// toast.
		imgList.add(new mybmp(isNet ? "" : path, isNet ? url : "", null));
		notifyDataSetChanged();
	}

	public void removeIma(int position) {
		if (position >= 0 && position < imgList.size()) {
			imgList.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * 预览页返回后按剩下的路径重排；null 表示全部删除
	 */
	public void reSetImgs(ArrayList<String> paths) {
		if (paths == null) {
			imgList.clear();
		} else {
			List<mybmp> kept = new ArrayList<mybmp>();
			for (String p : paths) {
				for (mybmp m : imgList) {
					// Each path takes the first entry with that display path that is not already
					// kept, so duplicate paths map to distinct entries and unlisted entries are
					// dropped; for example [a,b,c] with paths [c,a] becomes [c,a].
					if (p.equals(showPath(m)) && !kept.contains(m)) {
						kept.add(m);
						break;
					}
				}
			}
			imgList = kept;
		}
		notifyDataSetChanged();
	}

	public List<mybmp> getImgList() {
		return imgList;
	}

	/**
	 * 所有图片的显示路径：本地图片为文件路径，服务器图片为服务器文件名
	 */
	public ArrayList<String> getImgPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		for (mybmp m : imgList) {
			paths.add(showPath(m));
		}
		return paths;
	}

	private String showPath(mybmp m) {
		return StringUtil.isNullOrEmpty(m.path) ? m.url : m.path;
	}

	/**
	 * 还没上传的本地图片路径，逗号分隔；没有时为 ""
	 */
	public String getImgs() {
		StringBuilder sb = new StringBuilder();
		for (mybmp m : imgList) {
			// An entry counts as pending while it has a path but no url. Once
			// getFullImag(filenames) fills its url, it drops out of this string.
			if (StringUtil.isNullOrEmpty(m.url) && !StringUtil.isNullOrEmpty(m.path)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(m.path);
			}
		}
		return sb.toString();
	}

	/**
	 * 上传完成后记下服务器文件名：filenames 的键 file0、file1…依次对应 getImgs() 里的路径。
	 * 返回全部图片的服务器文件名，逗号分隔。
	 */
	public String getFullImag(HashMap<String, String> filenames) {
		// i counts only pending entries, in the same order getImgs joined them. With entries
		// [server x, local p, local q], p reads file0 and q reads file1. A missing key leaves that
		// entry pending but still moves i on, so later entries keep their pairing.
		int i = 0;
		for (mybmp m : imgList) {
			if (StringUtil.isNullOrEmpty(m.url) && !StringUtil.isNullOrEmpty(m.path)) {
				String name = filenames == null ? null : filenames.get("file" + i);
				if (name != null) {
					m.url = name;
				}
				i++;
			}
		}
		return getFullImag();
	}

	/**
	 * 全部已上传图片的服务器文件名，逗号分隔
	 */
	public String getFullImag() {
		StringBuilder sb = new StringBuilder();
		for (mybmp m : imgList) {
			if (!StringUtil.isNullOrEmpty(m.url)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(m.url);
			}
		}
		return sb.toString();
	}

	/**
	 * 第 position 张图片的服务器文件名，未上传或越界时为 ""
	 */
	public String getUrl(int position) {
		if (position < 0 || position >= imgList.size()) {
			return "";
		}
		String url = imgList.get(position).url;
		return url == null ? "" : url;
	}

	@Override
	public int getCount() {
		// 未满时多出最后一格“添加”
		return imgList.size() < max ? imgList.size() + 1 : imgList.size();
	}

	@Override
	public Object getItem(int position) {
		return position < imgList.size() ? imgList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Recycled views are shared between add cells and image cells, so the image and click
		// handling below are set again on every bind.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		int size = itemSize(parent);
		// The height is set to the column width, which makes each cell square.
		imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));

		if (position >= imgList.size()) {
			imageView.setImageResource(R.drawable.addpic);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAddMenu(v);
				}
			});
			return imageView;
		}

		mybmp m = imgList.get(position);
		if (m.bitmap != null) {
			imageView.setImageBitmap(m.bitmap);
		} else {
			// Server images have no bitmap and are fetched through HttpNetwork, sized to the cell,
			// with the icon drawable shown until the load finishes or if it fails.
			HttpNetwork.getInstance().loadImage(StringUtil.imgUrlHead(m.url), imageView,
					R.drawable.icon, R.drawable.icon, size, size);
		}
		if (type == USEREDIT) {
			// 交给 GridView 的点击/长按
			imageView.setOnClickListener(null);
			imageView.setClickable(false);
		} else {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPhotoMenu(position);
				}
			});
		}
		return imageView;
	}

	private int itemSize(ViewGroup parent) {
		if (parent instanceof GridView && ((GridView) parent).getColumnWidth() > 0) {
			return ((GridView) parent).getColumnWidth();
		}
		// Fallback when the parent is not a GridView or has no column width yet: a quarter of the
		// screen width.
		return context.getResources().getDisplayMetrics().widthPixels / 4;
	}

	/**
	 * 拍照 / 从相册选择
	 */
	private void showAddMenu(View anchor) {
		PopupWindow_photo popup = new PopupWindow_photo(context);
		popup.setOnSelectListener(new PopupWindow_photo.OnSelectListener() {
			@Override
			public void onSelect(int position) {
				if (position == 0) {
					takePhoto();
				} else {
					Intent intent = new Intent(context, AllPhotosListActivity.class);
					// The gallery is told how many slots remain, so it cannot return more images
					// than addImg would accept.
					intent.putExtra("maxselect", max - imgList.size());
					((Activity) context).startActivityForResult(intent, 1);
				}
			}
		});
		View root = parentView != null ? parentView : anchor.getRootView();
		popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}

	private void takePhoto() {
		String dir = FileUtil.getLocalStorePath("photo");
		File usedir = new File(dir);
		if (!usedir.exists()) {
			usedir.mkdirs();
		}
		// The photo is written into the same photo directory that addImg's camera branch uses
		// as-is, and filepathString must be kept until the result comes back.
		filepathString = dir + StringUtil.formatDate(new Date(), "yyyyMMddHHmmssSSS") + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepathString)));
		((Activity) context).startActivityForResult(intent, 2);
	}

	/**
	 * 查看（大图预览，可在预览里删除）/ 删除
	 */
	private void showPhotoMenu(int position) {
		SetPhotodialog dialog = new SetPhotodialog(context);
		dialog.position = position;
		dialog.mCallBackListener = new SetPhotodialog.OnCallBackListener() {
			@Override
			public void deleteBack(int position, String viewid) {
				removeIma(position);
			}

			@Override
			public void lookBack(int position) {
				Intent intent = new Intent(context, uploadphoto_detail.class);
				// The preview receives the display paths; the paths it sends back are what
				// reSetImgs matches against.
				intent.putStringArrayListExtra("imgPaths", getImgPaths());
				intent.putExtra("current", position);
				((Activity) context).startActivityForResult(intent, 4);
			}
		};
		dialog.show();
	}
}
