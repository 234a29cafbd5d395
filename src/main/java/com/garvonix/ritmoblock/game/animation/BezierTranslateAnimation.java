package com.garvonix.ritmoblock.game.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view from start to end along a quadratic Bezier curve; middle is the control point the
 * curve bends towards. Values are offsets from the view's position, as in TranslateAnimation.
 */
public class BezierTranslateAnimation extends Animation {

	private float startX, endX, startY, endY, middleX, middleY;

	public BezierTranslateAnimation(float startX, float endX, float startY, float endY, float middleX, float middleY) {
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
		this.middleX = middleX;
		this.middleY = middleY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float u = 1 - interpolatedTime;
		// B(t) = (1-t)^2 * start + 2(1-t)t * middle + t^2 * end
		float x = u * u * startX + 2 * u * interpolatedTime * middleX + interpolatedTime * interpolatedTime * endX;
		float y = u * u * startY + 2 * u * interpolatedTime * middleY + interpolatedTime * interpolatedTime * endY;
		t.getMatrix().setTranslate(x, y);
	}
}
