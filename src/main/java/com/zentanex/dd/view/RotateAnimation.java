/*
 * Animates a view through one full turn around its vertical centre line in 800 ms at constant
 * speed. A Camera gives the turn perspective.
 */
package com.zentanex.dd.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 3D flip: turns the view one full turn around its vertical centre line, with perspective.
 */
public class RotateAnimation extends Animation {

	private static final long DURATION = 800;

	private Camera camera;
	private float centerX, centerY;

	public RotateAnimation() {
		setDuration(DURATION);
		setInterpolator(new LinearInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2f;
		centerY = height / 2f;
		// The Camera is created here rather than per frame, so applyTransformation depends on
		// initialize running first.
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// save and restore keep each frame's rotation from adding to the last one; at
		// interpolatedTime 0.5 the view stands at 180 degrees.
		camera.save();
		camera.rotateY(360 * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		// 绕中心旋转
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
