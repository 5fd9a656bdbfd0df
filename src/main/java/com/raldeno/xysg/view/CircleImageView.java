/*
 * Clips drawing to a circle centred in the view, using the shorter side as the diameter, and then
 * lets ImageView draw the picture inside that clip.
 */
package com.raldeno.xysg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: an ImageView drawn inside the largest circle its box holds (avatars, logos).
 */
public class CircleImageView extends ImageView {
	private final Path circle = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		circle.reset();
		// For a 100×60 view the circle is centred at (50,30) with radius 30, so the left and right
		// edges are cut away.
		circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
