/*
 * Robolectric tests that drive the app through its screens. start() goes through MainActivity's
 * picker with a generated PNG, then builds frame_activity from the intent it started, and every
 * frame test begins there. The photo is green with a 10x10 blue block in the middle, so isBlue on
 * a centre pixel shows that the photo was drawn or saved. Saves and shares are read back from DIR
 * and deleted by read. Clicks go through performClick on real view ids, so they test the wiring
 * and not only the handlers.
 */
package r.world.beach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

	/**
	 * The folder where the tests expect frame_activity to write its JPEGs.
	 */
	static final File DIR = new File("/sdcard/Lover_Photo_Frames/");

	// The start as a user goes through it, picking a green photo with a blue block in its centre
	frame_activity start() {
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		// i%10 and i/10 walk 10 columns by 10 rows from (15,10), so the block covers 15..24 by
		// 10..19, around the centre (20,15).
		for (int i = 0; i < 100; i++)
			photo.setPixel(15 + i % 10, 10 + i / 10, Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://photos/1");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals("image/*", pick.getType());
		// The PNG bytes must be registered under the URI before the result arrives, since
		// MainActivity opens the stream inside onActivityResult.
		shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(frame_activity.class.getName(), next.getComponent().getClassName());
		frame_activity frame = Robolectric.buildActivity(frame_activity.class, next).setup().get();
		// Lets whatever frame_activity posted to the main looper during setup run before the test
		// looks.
		shadowOf(Looper.getMainLooper()).idle();
		return frame;
	}

	static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static boolean isBlue(int c) {
		// Thresholds rather than equality, since scaling and JPEG compression shift colours a
		// little.
		return Color.blue(c) > 200 && Color.green(c) < 60;
	}

	static String stamp() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

	static Bitmap read(File f) throws IOException {
		byte[] jpeg = Files.readAllBytes(f.toPath());
		// Deletes the file once it has been read, so a later run never finds a stale picture.
		f.delete();
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	@Test
	public void startShowsPickedPhotoAndCancelOpensNothing() {
		assertTrue(isBlue(centre(frame_activity.loadBitmapFromView(start().photoSorter))));

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void framesSetTheOverlay() {
		frame_activity frame = start();
		click(frame, R.id.f15);
		assertEquals(R.drawable.big_frame_15, shadowOf(frame.imgSetFrame.getDrawable()).getCreatedFromResId());
		click(frame, R.id.f1);
		assertEquals(R.drawable.big_frame_1, shadowOf(frame.imgSetFrame.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void stripsToggleAndNeverShowTogether() {
		frame_activity frame = start();
		click(frame, R.id.imgEffects);
		assertEquals(View.VISIBLE, frame.scrollEffect.getVisibility());
		assertEquals(View.GONE, frame.scrollFrame.getVisibility());
		click(frame, R.id.imgFrames);
		assertEquals(View.VISIBLE, frame.scrollFrame.getVisibility());
		assertEquals(View.GONE, frame.scrollEffect.getVisibility());
		click(frame, R.id.imgFrames);
		assertEquals(View.GONE, frame.scrollFrame.getVisibility());
	}

	@Test
	public void saveWritesJpegOfPhotoUnderFrame() throws IOException {
		frame_activity frame = start();
		click(frame, R.id.f1);
		// Taken just before the click so it matches the seconds in the file name,
		// yyyyMMdd_HHmmss.jpg.
		String stamp = stamp();
		click(frame, R.id.save);
		File saved = new File(DIR, stamp + ".jpg");
		if (!saved.exists()) // the clock passed a second
			saved = new File(DIR, stamp() + ".jpg");
		Bitmap jpeg = read(saved);
		assertEquals(frame.relForSave.getWidth(), jpeg.getWidth());
		assertTrue(isBlue(centre(jpeg)));
		assertTrue(Color.red(jpeg.getPixel(2, 2)) > 200); // big_frame_1's red border
		assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheSavedPicture() throws IOException {
		frame_activity frame = start();
		click(frame, R.id.fshare);
		File shared = new File(DIR, "forShare.jpg");
		Bitmap jpeg = read(shared);
		assertTrue(isBlue(centre(jpeg)));
		// The started intent carries the actual send intent in its EXTRA_INTENT.
		Intent send = shadowOf(frame).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));

		assertTrue(shared.mkdir()); // a folder where the picture goes: the write fails
		click(frame, R.id.fshare);
		// Removed before the asserts, so a failing assert doesn't leave a folder that would break
		// later share runs.
		shared.delete();
		assertNull(shadowOf(frame).getNextStartedActivity());
		assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreAppsOpensGiftPageOnlineAndToastsOffline() {
		frame_activity frame = start();
		click(frame, R.id.moreapp);
		GiftActivity page = Robolectric.buildActivity(GiftActivity.class, shadowOf(frame).getNextStartedActivity()).setup().get();
		WebView web = (WebView) shadowOf(page).getContentView();
		assertEquals(ronnie.AD_GIFT, shadowOf(web).getLastLoadedUrl());

		// With no active network, the same click is expected to toast.
		shadowOf((ConnectivityManager) frame.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(frame, R.id.moreapp);
		assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void effectShowsFilteredPhotoAndNeedsAPhoto() {
		frame_activity frame = start();
		// Runs AsyncTask work inline, so once the looper idles the effect is done and pDialog is
		// expected gone.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		click(frame, R.id.effect_invert);
		shadowOf(Looper.getMainLooper()).idle();
		int inverted = centre(frame_activity.loadBitmapFromView(frame.photoSorter));
		// Inverting blue (0,0,255) gives yellow (255,255,0): red high, blue low.
		assertTrue(Color.red(inverted) > 200 && Color.blue(inverted) < 60);
		assertFalse(frame.pDialog.isShowing());

		UtilImg.bitPick = null;
		// A fresh frame_activity with no photo in UtilImg.
		click(Robolectric.setupActivity(frame_activity.class), R.id.effect_invert);
		assertEquals("Please take image first..", ShadowToast.getTextOfLatestToast());
	}

	// one event of fingers at x0, y0, x1, y1 ...
	static void touch(View v, int action, float... xy) {
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < at.length; i++) {
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Pointer ids 0 and 1 cover one or two fingers; after the coords come metaState 0, x and y
		// precision 1, then device id, edge flags, source and flags, all 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.length,
				new int[] { 0, 1 }, at, 0, 1, 1, 0, 0, 0, 0));
	}

	// where the photo's blue block is drawn in the sorter
	static Rect blueBlock(View sorter) {
		Bitmap b = frame_activity.loadBitmapFromView(sorter);
		Rect r = new Rect(b.getWidth(), b.getHeight(), 0, 0);
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (isBlue(b.getPixel(x, y)))
					r.union(x, y);
		return r;
	}

	@Test
	public void sorterDragsWithOneFingerAndPinchesWithTwo() {
		View sorter = start().photoSorter;
		Rect before = blueBlock(sorter);
		int x = before.centerX(), y = before.centerY();
		touch(sorter, MotionEvent.ACTION_DOWN, x, y);
		touch(sorter, MotionEvent.ACTION_MOVE, x + 30, y + 20);
		Rect moved = blueBlock(sorter);
		before.offset(30, 20);
		assertEquals(before, moved);

		// A second finger joins at index 1, the bits above 8; there is no new ACTION_DOWN, so the
		// photo picked by the first touch is the one scaled as the span grows from 200 to 240 to
		// 300.
		touch(sorter, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, x - 70, y, x + 130, y);
		touch(sorter, MotionEvent.ACTION_MOVE, x - 90, y, x + 150, y);
		touch(sorter, MotionEvent.ACTION_MOVE, x - 120, y, x + 180, y);
		assertTrue(blueBlock(sorter).width() > moved.width() * 1.1);
	}
}
