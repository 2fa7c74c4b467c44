package com.zentanex.dd.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 相册图片/相册文件夹信息。列表以 Serializable 放进 Intent 传递，缩略图 bitmap 不参与序列化。
 */
public class PhotoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 媒体库中图片的 id，用于取缩略图 */
	public long id;
	/** 图片文件路径 */
	public String filePath;
	/** 所在文件夹路径 */
	public String folderString;
	/** 文件夹中的图片数 */
	public int count;
	/** 文件夹封面缩略图 */
	public transient Bitmap bitmap;
}
