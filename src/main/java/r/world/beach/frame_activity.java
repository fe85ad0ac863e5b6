/*
 * Lets the user place the photo held in UtilImg.bitPick inside a decorative frame, apply one
 * filter effect to it, and then save or share the result. onCreate wraps the source bitmap in a
 * PhotoSortrView inside relSetImage2, and setFrames puts the chosen frame on imgSetFrame. Effect
 * buttons start a doBack task that filters src off the main thread into the shared bmp field and
 * then swaps the displayed image. Saving renders relForSave into a bitmap and writes it as a JPEG.
 * Sharing first saves under a fixed name and sends the file only if that write succeeded.
 */
package r.world.beach;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import r.world.beach.imageeffect.ImageFilters;
import r.world.beach.imageeffect.multitouch.PhotoSortrView;

/**
 * Covers the hard-coded sdcard path, the toasts and the timestamp format used for saved file
 * names.
 */
@SuppressLint({ "SdCardPath", "ShowToast", "SimpleDateFormat" })
public class frame_activity extends Activity {

	// Frame and effect pickers; onclicked hides one of them whenever it shows the other.
	HorizontalScrollView scrollFrame, scrollEffect, scrollOverlay;

	ImageView imgSetFrame;

	// relForSave is the container drawn into the saved bitmap, so whatever it renders is what ends
	// up in the file.
	RelativeLayout relForSave, relSetImg;
	// Loaded once in onCreate and shown through onAdLoaded or displayInterstitial.
	private InterstitialAd interstitial;

	// Latest filter output, written by doBack on a background thread and read in onPostExecute.
	// Every effect starts again from src, so effects replace each other rather than stack.
	Bitmap bmp = null;
	ProgressDialog pDialog;
	

	// Holds the movable image inside relSetImg; onPostExecute clears it and loads the filtered
	// copy.
	PhotoSortrView photoSorter;

	
	ImageFilters imgFilter = new ImageFilters();
	// The unfiltered source photo. buttonClicked refuses to run effects while it is null.
	private Bitmap src = null;

	/** Called when the activity is first created. **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame);

		// Prepare the Interstitial Ad
		try {
			// The whole ad setup sits in a try block, so any exception from the ads library is
			// swallowed and the editor still opens.
			AdRequest adRequest = new AdRequest.Builder().build();
			// Create the interstitial
			interstitial = new InterstitialAd(frame_activity.this);
			interstitial.setAdUnitId(ronnie.INTRESTITIAL_AD_PUB_ID);
			// Load ad into Interstitial Ads
			interstitial.loadAd(adRequest);
			// Prepare an Interstitial Ad Listener
			interstitial.setAdListener(new AdListener() {
				// Shows the ad the moment it finishes loading, so it can appear over the editor
				// shortly after the screen opens.
				public void onAdLoaded() {
					// Show the ad as soon as it is loaded
					if (interstitial.isLoaded()) {
						interstitial.show();
					}
				}
				
				
				// Gets Callback methods if Ad is Failed to Load
				public void onAdFailedToLoad(int errorCode) {
				}
			});
		} catch (Exception e) {
		}
		
		// Progress dialog
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		// Not cancelable, so the user cannot dismiss it while a filter runs; onPostExecute is what
		// closes it.
		pDialog.setCancelable(false);


		
		// Read once here, so later changes to UtilImg.bitPick are not seen by this screen.
		src = UtilImg.bitPick;
		// setting selected photo for sorting
		photoSorter = new PhotoSortrView(this);
		relSetImg = findViewById(R.id.relSetImage2);
		// A null source or an out-of-memory error ends in a toast and finish(). finish() does not
		// return from onCreate, so the view lookups below still run.
		try {
		Drawable d = new BitmapDrawable(getResources(), src);
		// loadImages
		photoSorter.loadImage(this, d);

		relSetImg.addView(photoSorter);
	}catch (NullPointerException  | OutOfMemoryError e) {
		
		Toast.makeText(this, "Something wrong! Try again!", Toast.LENGTH_SHORT).show();	
		frame_activity.this.finish();
	}
		
		scrollFrame = this.findViewById(R.id.scrollFrames);

		scrollEffect = this.findViewById(R.id.scrollEffects);
		// The effects picker starts hidden.
		scrollEffect.setVisibility(View.GONE);


		imgSetFrame = findViewById(R.id.imgSetFrame);


		relForSave = this.findViewById(R.id.relForSave);

	}

	// Click handler for the f1 to f15 thumbnails, each mapped to the big_frame drawable with the
	// same number, e.g. f7 gives big_frame_7. Any other id leaves the frame unchanged.
	public void setFrames(View v) {

		switch (v.getId()) {
		case R.id.f1:
			imgSetFrame.setImageResource(R.drawable.big_frame_1);
			break;

		case R.id.f2:
			imgSetFrame.setImageResource(R.drawable.big_frame_2);
			break;

		case R.id.f3:
			imgSetFrame.setImageResource(R.drawable.big_frame_3);
			break;

		case R.id.f4:
			imgSetFrame.setImageResource(R.drawable.big_frame_4);
			break;

		case R.id.f5:
			imgSetFrame.setImageResource(R.drawable.big_frame_5);
			break;

		case R.id.f6:
			imgSetFrame.setImageResource(R.drawable.big_frame_6);
			break;

		case R.id.f7:
			imgSetFrame.setImageResource(R.drawable.big_frame_7);
			break;

		case R.id.f8:
			imgSetFrame.setImageResource(R.drawable.big_frame_8);
			break;

		case R.id.f9:
			imgSetFrame.setImageResource(R.drawable.big_frame_9);
			break;

		case R.id.f10:
			// Only this frame also tries to show the interstitial, which happens only if an ad is
			// already loaded.
			displayInterstitial();
			imgSetFrame.setImageResource(R.drawable.big_frame_10);
			break;

		case R.id.f11:
			imgSetFrame.setImageResource(R.drawable.big_frame_11);
			break;

		case R.id.f12:
			imgSetFrame.setImageResource(R.drawable.big_frame_12);
			break;

		case R.id.f13:
			imgSetFrame.setImageResource(R.drawable.big_frame_13);
			break;

		case R.id.f14:
			imgSetFrame.setImageResource(R.drawable.big_frame_14);
			break;

		case R.id.f15:
			imgSetFrame.setImageResource(R.drawable.big_frame_15);
			break;
		}

	}

	// Effect initialization
	public void buttonClicked(View v) {

		// Each effect button maps to a doBack code that is not in button order. For example,
		// effect_color_red sends 6, and doBack turns 6 into applyColorFilterEffect with red 255,
		// green 0 and blue 0.
		if (src == null) {
			Toast.makeText(frame_activity.this, "Please take image first..",
					Toast.LENGTH_SHORT).show();
		} else {

			switch (v.getId()) {

			case R.id.effect_black:
				new doBack(1).execute();
				break;

			case R.id.effect_boost_1:
				new doBack(2).execute();
				break;

			case R.id.effect_boost_3:
				new doBack(4).execute();
				break;

			case R.id.effect_color_blue:
				new doBack(8).execute();
				break;

			case R.id.effect_color_red:
				new doBack(6).execute();
				break;

			case R.id.effect_color_depth_32:				
				// This effect and mean removal also try to show the interstitial before filtering
				// starts.
				displayInterstitial();
				new doBack(10).execute();
				break;

			case R.id.effect_color_depth_64:
				new doBack(9).execute();
				break;

			case R.id.effect_contrast:
				new doBack(11).execute();
				break;

			case R.id.effect_emboss:
				new doBack(12).execute();
				break;

			case R.id.effect_engrave:
				new doBack(13).execute();
				break;

			case R.id.effect_flea:
				new doBack(14).execute();
				break;

			case R.id.effect_gamma:
				new doBack(16).execute();
				break;

			case R.id.effect_gaussian_blue:
				new doBack(15).execute();
				break;

			case R.id.effect_grayscale:
				new doBack(17).execute();
				break;

			case R.id.effect_hue:
				new doBack(18).execute();
				break;

			case R.id.effect_invert:
				new doBack(19).execute();
				break;

			case R.id.effect_mean_remove:
				displayInterstitial();				
				new doBack(20).execute();
				break;

			case R.id.effect_saturation:
				new doBack(21).execute();
				break;

			case R.id.effect_sepia:
				new doBack(22).execute();
				break;

			case R.id.effect_sepia_blue:
				new doBack(24).execute();
				break;

			case R.id.effect_sepia_green:
				new doBack(23).execute();
				break;

			case R.id.effect_sheding_cyan:
				new doBack(26).execute();
				break;

			case R.id.effect_sheding_green:
				new doBack(28).execute();
				break;

			case R.id.effect_sheding_yellow:
				new doBack(27).execute();
				break;

			case R.id.effect_smooth:
				new doBack(25).execute();
				break;

			case R.id.effect_tint:
				new doBack(29).execute();
				break;

			}
		}
	}

	// One task is created per tap. The code passed to the constructor picks a single ImageFilters
	// call, and a code with no matching case leaves bmp as it was.
	private class doBack extends AsyncTask<Void, Void, Void> {

		int chk_eff;

		public doBack(int effect) {
			chk_eff = effect;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work, so the blocking dialog is up
			// before filtering begins.
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Runs off the UI thread, so it touches only src, imgFilter and bmp and no views.
			switch (chk_eff) {

			case 1:
				bmp = imgFilter.applyBlackFilter(src);
				break;

			case 2:
				bmp = imgFilter.applyBoostEffect(src, 1, 1);
				break;

			case 3:
				bmp = imgFilter.applyBoostEffect(src, 2, 1);
				break;

			case 4:
				bmp = imgFilter.applyBoostEffect(src, 3, 3);
				break;

			case 5:
				bmp = imgFilter.applyBrightnessEffect(src, 80);
				break;

			case 6:
				bmp = imgFilter.applyColorFilterEffect(src, 255.0, 0.0, 0);
				break;

			case 7:
				bmp = imgFilter.applyColorFilterEffect(src, 0.0, 255.0, 0.0);
				break;

			case 8:
				bmp = imgFilter.applyColorFilterEffect(src, 0.0, 0.0, 255.0);
				break;

			case 9:
				bmp = imgFilter.applyDecreaseColorDepthEffect(src, 64);
				break;

			case 10:
				bmp = imgFilter.applyDecreaseColorDepthEffect(src, 32);
				break;
				

				
			case 11:
				bmp = imgFilter.applyContrastEffect(src, 70);
				break;

			case 12:
				bmp = imgFilter.applyEmbossEffect(src);
				break;

			case 13:
				bmp = imgFilter.applyEngraveEffect(src);
				break;

			case 14:
				bmp = imgFilter.applyFleaEffect(src);
				break;

			case 15:
				bmp = imgFilter.applyGaussianBlurEffect(src);
				break;

			case 16:
				bmp = imgFilter.applyGammaEffect(src, 1.8, 1.8, 1.8);
				break;

			case 17:
				bmp = imgFilter.applyGreyscaleEffect(src);
				break;

			case 18:
				bmp = imgFilter.applyHueFilter(src, 2);
				break;

			case 19:
				bmp = imgFilter.applyInvertEffect(src);
				break;

			case 20:
				bmp = imgFilter.applyMeanRemovalEffect(src);
				break;

			case 21:
				bmp = imgFilter.applySaturationFilter(src, 1);
				break;

			case 22:
				bmp = imgFilter.applySepiaToningEffect(src, 10, 1.5, 0.6, 0.12);
				break;

			case 23:
				bmp = imgFilter.applySepiaToningEffect(src, 10, 0.88, 2.45,
						1.43);
				break;

			case 24:
				bmp = imgFilter
						.applySepiaToningEffect(src, 10, 1.2, 0.87, 2.1);
				break;

			case 25:
				bmp = imgFilter.applySmoothEffect(src, 100);
				break;

			case 26:
				bmp = imgFilter.applyShadingFilter(src, Color.CYAN);
				break;

			case 27:
				bmp = imgFilter.applyShadingFilter(src, Color.YELLOW);
				break;

			case 28:
				bmp = imgFilter.applyShadingFilter(src, Color.GREEN);
				break;

			case 29:
				bmp = imgFilter.applyTintEffect(src, 100);
				break;

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
			// The old image is removed before the filtered one is loaded, so the sorter shows a
			// single picture. Failures caught here close the activity, as they do in onCreate.
			photoSorter.removeImages();
			Drawable d = new BitmapDrawable(getResources(), bmp);
			photoSorter.loadImage(frame_activity.this, d);
			}catch(NullPointerException | OutOfMemoryError e) {
				Toast.makeText(frame_activity.this, "Something wrong! Try again!", Toast.LENGTH_SHORT)
						.show();
				frame_activity.this.finish();
			}
			
			// The isShowing check avoids dismissing a dialog that is already gone.
			if (pDialog.isShowing())
				pDialog.dismiss();
		}
	}

	// Returns true only when there is an active network that reports itself connected. A null
	// active network counts as offline.
	private boolean isOnline() {
		ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context
		          .CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isConnected()) {
		        return true;
		    }
		    return false;
	}

	public void onclicked(View v) {

		switch (v.getId()) {

		case R.id.imgFrames:

			// Opening the frame picker hides the effect picker; a second tap closes it.
			if (scrollFrame.getVisibility() == View.GONE) {
				scrollFrame.setVisibility(View.VISIBLE);
				scrollEffect.setVisibility(View.GONE);
			} else {
				scrollFrame.setVisibility(View.GONE);
			}

			break;

		case R.id.imgEffects:
			if (scrollEffect.getVisibility() == View.GONE) {
				scrollEffect.setVisibility(View.VISIBLE);
				scrollFrame.setVisibility(View.GONE);
			} else {
				scrollEffect.setVisibility(View.GONE);
			}

			break;

		case R.id.save:

			// The pattern gives eight date digits, an underscore and six time digits, so saved
			// names sort by time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String name = sdf.format(new Date());
			Bitmap bitMap = loadBitmapFromView(relForSave);

			saveImg(bitMap, name);

			break;

		case R.id.fshare:

			shareImg();

			break;
			
		case R.id.moreapp:
			
			// GiftActivity is opened only when the device is online; otherwise a toast explains
			// why nothing happens.
			if (isOnline()) {

				Intent giftIntent = new Intent(this, GiftActivity.class);
				startActivity(giftIntent);

			} else {
				Toast.makeText(getApplicationContext(),
						"Please check internet connection", Toast.LENGTH_SHORT)
						.show();

			}

			break;
		}
	}

	public void shareImg() {
		// The fixed name means each share overwrites the previous share file.
		String name = "forShare";
		Bitmap bitMap = loadBitmapFromView(relForSave);
		if (!saveImg(bitMap, name))
			return;
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");
		String imgName = name + ".jpg";
		share.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file:///sdcard/Lover_Photo_Frames/" + imgName));
		startActivity(Intent.createChooser(share, "Share Image"));

	}

	// Compresses the whole image to JPEG at quality 100 in memory before touching the disk. It
	// returns true with a success toast, or false with a "Save Failed" toast on any IOException,
	// for example when the directory could not be created. An existing file with the same name is
	// overwritten.
	@SuppressLint("ShowToast")
	public boolean saveImg(Bitmap bitmap, String name) {
		// create bytes using byte array output stream
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// compress bitmap
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		File directory = new File("/sdcard/Lover_Photo_Frames/");
		// have the object build the directory structure, if needed.
		directory.mkdirs();

		File f = new File(directory, name + ".jpg");
		try {
			f.createNewFile();

			// write the bytes in file
			FileOutputStream fo = new FileOutputStream(f);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(frame_activity.this, "Save Failed",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		Toast.makeText(frame_activity.this, "Save Successfully",
				Toast.LENGTH_SHORT).show();
		return true;
	}

	// Draws the view into a new bitmap, measuring it first if it has not been laid out
	public static Bitmap loadBitmapFromView(View v) {
		// The laid-out branch copies the view's current size and redraws it at its existing
		// bounds, so the bitmap matches what is on screen. ARGB_8888 uses 4 bytes per pixel, so a
		// 1080 by 1080 view needs 1080 × 1080 × 4 = 4,665,600 bytes, about 4.7 MB.
		Bitmap b;
		if (v.getMeasuredHeight() <= 0) {
			v.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);
		} else {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);

		}

		return b;

	}

	// Invoke displayInterstitial() when you are ready to display an interstitial.
	public void displayInterstitial() {
		// Does nothing if no ad has loaded, and does not request a new one.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	

}
