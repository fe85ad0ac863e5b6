/*
 * Every effect goes through one of three shared paths. map applies a per-pixel int function to a
 * copied pixel array, channels and mapHsv build such a function from a per-channel formula or an
 * HSV edit, and convolve weighs each pixel's 3x3 neighbourhood. map and convolve both finish in
 * bitmap, and values written through argb keep the source alpha and are rounded and clamped.
 * mapHsv keeps alpha through HSVToColor, and the shading filter keeps it through its mask. No
 * field holds state, so one instance serves every call.
 */
package r.world.beach.imageeffect;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;
import java.util.function.IntUnaryOperator;

/**
 * The frame screen's effects. Each returns a new ARGB_8888 bitmap of src's size and leaves src
 * untouched; every pixel keeps its alpha and channels are clamped to 0..255.
 */
public class ImageFilters {

	public Bitmap applyBlackFilter(Bitmap src) {
		return map(src, c -> {
			// A channel sum under 384 gives black, otherwise white: (100,150,200) sums to 450 and
			// turns white.
			int v = Color.red(c) + Color.green(c) + Color.blue(c) < 3 * 128 ? 0 : 255;
			return argb(c, v, v, v);
		});
	}

	// type 1, 2 or 3 boosts red, green or blue by percent
	public Bitmap applyBoostEffect(Bitmap src, int type, float percent) {
		// The channel index i runs 0..2, so type - 1 picks the channel; a type outside 1..3
		// changes nothing, and percent 3 multiplies by 4.
		return channels(src, (v, i) -> i == type - 1 ? v * (1 + percent) : v);
	}

	public Bitmap applyBrightnessEffect(Bitmap src, int value) {
		return channels(src, (v, i) -> v + value);
	}

	// each channel times its value / 255
	public Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue) {
		double[] factor = { red, green, blue };
		return channels(src, (v, i) -> v * factor[i] / 255);
	}

	public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) {
		// Integer division floors each channel to a multiple of bitOffset, so 150/64*64 is 128; a
		// bitOffset of 0 throws ArithmeticException.
		return channels(src, (v, i) -> v / bitOffset * bitOffset);
	}

	public Bitmap applyContrastEffect(Bitmap src, double value) {
		// value 0 gives k 1 and leaves the picture as it is; value 100 gives k 4, pushing 200 to
		// about 417, which is clamped to 255.
		double k = Math.pow((100 + value) / 100, 2);
		return channels(src, (v, i) -> ((v / 255.0 - 0.5) * k + 0.5) * 255);
	}

	public Bitmap applyEmbossEffect(Bitmap src) {
		// The kernel sums to 0 with divisor 1, so flat areas land on offset 128, mid-grey, and
		// only edges differ from it.
		return convolve(src, new double[] { -1, 0, -1, 0, 4, 0, -1, 0, -1 }, 1, 128);
	}

	public Bitmap applyEngraveEffect(Bitmap src) {
		return convolve(src, new double[] { -2, 0, 0, 0, 2, 0, 0, 0, 0 }, 1, 128);
	}

	public Bitmap applyGaussianBlurEffect(Bitmap src) {
		// The weights sum to 16, the divisor, so a flat area keeps its colour.
		return convolve(src, new double[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 }, 16, 0);
	}

	public Bitmap applyMeanRemovalEffect(Bitmap src) {
		return convolve(src, new double[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 }, 1, 0);
	}

	public Bitmap applySmoothEffect(Bitmap src, double value) {
		// The centre weight value plus eight ones sums to value + 8, the divisor, so flat areas
		// keep their colour; a larger value weighs the pixel itself more.
		return convolve(src, new double[] { 1, 1, 1, 1, value, 1, 1, 1, 1 }, value + 8, 0);
	}

	// random specks: one pixel in sixteen gets a random lift
	public Bitmap applyFleaEffect(Bitmap src) {
		Random random = new Random();
		return map(src, c -> {
			// nextInt(16) is drawn for every pixel and a second number only on a 0, so about one
			// pixel in sixteen is lifted, by the same 0..255 amount on all three channels.
			int n = random.nextInt(16) == 0 ? random.nextInt(256) : 0;
			return argb(c, Color.red(c) + n, Color.green(c) + n, Color.blue(c) + n);
		});
	}

	public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
		double[] gamma = { red, green, blue };
		return channels(src, (v, i) -> 255 * Math.pow(v / 255.0, 1 / gamma[i]));
	}

	public Bitmap applyGreyscaleEffect(Bitmap src) {
		return applySepiaToningEffect(src, 0, 0, 0, 0);
	}

	// hue times level, wrapped at 360 degrees
	public Bitmap applyHueFilter(Bitmap src, int level) {
		// Red at hue 0 stays red for any level; hue 120 with level 2 becomes 240, blue.
		return mapHsv(src, hsv -> hsv[0] = hsv[0] * level % 360);
	}

	public Bitmap applyInvertEffect(Bitmap src) {
		return channels(src, (v, i) -> 255 - v);
	}

	// saturation times (1 + level), at most 1
	public Bitmap applySaturationFilter(Bitmap src, int level) {
		return mapHsv(src, hsv -> hsv[1] = Math.min(1, hsv[1] * (1 + level)));
	}

	// the greyscale value plus depth times each channel's factor
	public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
		return map(src, c -> {
			double grey = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
			return argb(c, grey + depth * red, grey + depth * green, grey + depth * blue);
		});
	}

	public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
		// Or-ing in the alpha mask makes the AND keep each pixel's alpha and mask only the
		// channels: cyan clears red, so (100,150,200) becomes (0,150,200).
		return map(src, c -> c & (shadingColor | 0xFF000000));
	}

	// hue turned by degree degrees
	public Bitmap applyTintEffect(Bitmap src, int degree) {
		return mapHsv(src, hsv -> hsv[0] = (hsv[0] + degree) % 360);
	}

	private interface Channel {
		double apply(int value, int channel);
	}

	// f applied to red (channel 0), green (1) and blue (2)
	private static Bitmap channels(Bitmap src, Channel f) {
		return map(src, c -> argb(c, f.apply(Color.red(c), 0), f.apply(Color.green(c), 1), f.apply(Color.blue(c), 2)));
	}

	private interface HsvChange {
		void apply(float[] hsv);
	}

	private static Bitmap mapHsv(Bitmap src, HsvChange change) {
		// One array is reused for every pixel; colorToHSV overwrites all three entries each time,
		// so nothing carries over from one pixel to the next.
		float[] hsv = new float[3];
		return map(src, c -> {
			Color.colorToHSV(c, hsv);
			change.apply(hsv);
			return Color.HSVToColor(Color.alpha(c), hsv);
		});
	}

	private static Bitmap map(Bitmap src, IntUnaryOperator op) {
		int w = src.getWidth(), h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = op.applyAsInt(pixels[i]);
		return bitmap(pixels, w, h);
	}

	// 3x3 kernel over each channel, divided by div and shifted by offset; edge pixels reuse their
	// nearest neighbours
	private static Bitmap convolve(Bitmap src, double[] kernel, double div, double offset) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = new int[w * h], out = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				double r = 0, g = 0, b = 0;
				for (int k = 0; k < 9; k++) {
					// k/3 - 1 and k%3 - 1 give row and column offsets -1..1 (k 0 top-left, 4 the
					// centre, 8 bottom-right); clamping to 0 and the last row or column makes edge
					// pixels read themselves or their edge neighbours for the cells outside.
					int c = in[clamp(y + k / 3 - 1, h - 1) * w + clamp(x + k % 3 - 1, w - 1)];
					r += kernel[k] * Color.red(c);
					g += kernel[k] * Color.green(c);
					b += kernel[k] * Color.blue(c);
				}
				out[y * w + x] = argb(in[y * w + x], r / div + offset, g / div + offset, b / div + offset);
			}
		return bitmap(out, w, h);
	}

	private static Bitmap bitmap(int[] pixels, int w, int h) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	// a colour with c's alpha and the given channels, rounded and clamped to 0..255
	private static int argb(int c, double red, double green, double blue) {
		return Color.argb(Color.alpha(c), channel(red), channel(green), channel(blue));
	}

	private static int channel(double v) {
		return clamp((int) Math.round(v), 255);
	}

	private static int clamp(int v, int max) {
		return Math.max(0, Math.min(max, v));
	}
}
