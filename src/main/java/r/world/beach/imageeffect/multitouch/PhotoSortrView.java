/*
 * Images sit in a list drawn in order, so later ones cover earlier ones, and each has its own
 * centre and scale. onDraw fits a new image into the view on its first draw. onTouchEvent picks
 * the topmost hit on finger down, then moves it by the difference from the last touch point. The
 * ScaleGestureDetector is fed every event first and multiplies the picked image's scale during a
 * pinch.
 */
package r.world.beach.imageeffect.multitouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows the loaded photos, the last loaded on top, and lets one finger drag a photo and two
 * fingers pinch it to another size.
 */
public class PhotoSortrView extends View {

	private static class Img {
		Drawable drawable;
		// centre and scale in the view; scale 0 until the view has a size to fit the image to
		float x, y, scale;
	}

	private final ArrayList<Img> images = new ArrayList<Img>();
	private Img picked;
	private float lastX, lastY;
	private final ScaleGestureDetector scaler;

	public PhotoSortrView(Context context) {
		super(context);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (picked != null) {
					picked.scale *= detector.getScaleFactor();
					invalidate();
				}
				return true;
			}
		});
	}

	// Adds the drawable as one image, centred and scaled to fit once the view has a size
	public void loadImage(Context context, Drawable drawable) {
		Img img = new Img();
		img.drawable = drawable;
		images.add(img);
		invalidate();
	}

	public void removeImages() {
		images.clear();
		picked = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Img img : images) {
			int w = img.drawable.getIntrinsicWidth(), h = img.drawable.getIntrinsicHeight();
			if (img.scale == 0) {
				img.x = getWidth() / 2f;
				img.y = getHeight() / 2f;
				// Scale 0 marks an image not yet fitted: a 40x30 image in a 400x300 view gets
				// scale 10 and fills it.
				img.scale = Math.min((float) getWidth() / w, (float) getHeight() / h);
			}
			canvas.save();
			canvas.translate(img.x, img.y);
			canvas.scale(img.scale, img.scale);
			// Bounds are centred on the origin that translate moved; w - w/2 keeps odd sizes
			// whole, so w 5 gives -2..3.
			img.drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
			img.drawable.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// the topmost image under the finger
			picked = null;
			// Walks the whole list and keeps the last hit, which is the one drawn on top.
			for (Img img : images)
				if (Math.abs(x - img.x) * 2 <= img.drawable.getIntrinsicWidth() * img.scale
						&& Math.abs(y - img.y) * 2 <= img.drawable.getIntrinsicHeight() * img.scale)
					picked = img;
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags only with one finger, so a pinch doesn't also move the image.
			if (picked != null && event.getPointerCount() == 1) {
				picked.x += x - lastX;
				picked.y += y - lastY;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the drag goes on from the finger that stays
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			x = event.getX(stays);
			y = event.getY(stays);
			break;
		}
		// Updated on every event, pinches included, so the next move measures from the latest
		// point and the image doesn't jump.
		lastX = x;
		lastY = y;
		// Returning true for ACTION_DOWN is what makes the view receive the moves that follow.
		return true;
	}
}
