/*
 * Turns a view about the vertical axis from a start angle to an end angle, pivoting on a fixed
 * point in view coordinates. The Camera is created in initialize, so initialize must run before
 * applyTransformation.
 */
package app.ads;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
	private final float pivotX, pivotY, zTranslate, startDegrees, endDegrees;
	private final boolean fillAfter;
	private Camera camera;

	public FlipAnimation(final float fromDegrees, final float toDegrees,
			final float x, final float y) {
		startDegrees = fromDegrees;
		endDegrees = toDegrees;
		pivotX = x;
		pivotY = y;
		zTranslate = 0.0F;
		fillAfter = true;
	}

	public final void initialize(final int width, final int height,
			final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	protected final void applyTransformation(final float interpolatedTime,
			final Transformation t) {
		// Linear interpolation, e.g. 0 to 90 degrees at time 0.5 gives 45.
		final float value = startDegrees + (endDegrees - startDegrees)
				* interpolatedTime;
		final float x = pivotX;
		final float y = pivotY;
		final Camera cam = camera;
		final Matrix matrix = t.getMatrix();
		cam.save();
		// zTranslate is always 0 here, so no depth shift is applied.
		cam.translate(0.0F, 0.0F, zTranslate * interpolatedTime);
		cam.rotateY(value);
		cam.getMatrix(matrix);
		cam.restore();
		// Moving the pivot to the origin before the rotation and back after it makes the view turn
		// about (x, y), not its top-left corner.
		matrix.preTranslate(-x, -y);
		matrix.postTranslate(x, y);
	}
}
