/*
 * One static Bitmap shared across the process: it stays null until MainActivity stores a decoded
 * pick, and null is how a screen can tell that no photo was taken.
 */
package r.world.beach;

import android.graphics.Bitmap;

// Hands the picked photo from MainActivity to frame_activity.
public class UtilImg {

	public static Bitmap bitPick;
}
