package com.evbevia.base.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image of the Gallery pages, which can be turned a quarter left or right.
 */
public class NetPhotoView extends NetworkImageView {

	public NetPhotoView(Context context) {
		super(context);
	}

	public NetPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Turns the shown picture 90 degrees anticlockwise. */
	public void turnLeft() {
		rotate(-90);
	}

	/** Turns the shown picture 90 degrees clockwise. */
	public void turnRight() {
		rotate(90);
	}

	private void rotate(float degrees) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}
}
