/*
 * Rebuilds a circular clip from the current width and height before every draw, then lets
 * ImageView draw inside it.
 */
package com.privonex.areyouin.UIObjects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image clipped to the largest centred circle.
 */
public class RoundedImageView extends ImageView {

	/**
	 * Reused across draws so onDraw allocates no Path; reset clears the previous circle first.
	 */
	private final Path clip = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// For a 200×100 view the circle is centred at (100, 50) with radius 50, so the left and
		// right ends are cut off.
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Restoring to the saved count removes the clip again, so it does not affect anything
		// drawn after this view.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
