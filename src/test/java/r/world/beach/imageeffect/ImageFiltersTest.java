/*
 * Pixel-exact checks of ImageFilters on tiny bitmaps: image lays the given ints out row by row at
 * width w, pixels reads them back, and the expected values are worked out from the formulas by
 * hand.
 */
package r.world.beach.imageeffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

	final ImageFilters filters = new ImageFilters();

	static Bitmap image(int w, int... pixels) {
		Bitmap b = Bitmap.createBitmap(w, pixels.length / w, Bitmap.Config.ARGB_8888);
		b.setPixels(pixels, 0, w, 0, 0, w, pixels.length / w);
		return b;
	}

	static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	@Test
	public void pixelRulesKeepAlphaAndLeaveSrcUntouched() {
		// The second pixel has alpha 0x80, to show that effects keep translucency.
		Bitmap src = image(2, Color.rgb(100, 150, 200), 0x80102030);
		int[] before = pixels(src);
		Bitmap inverted = filters.applyInvertEffect(src);
		assertArrayEquals(before, pixels(src));
		assertEquals(Color.rgb(155, 105, 55), inverted.getPixel(0, 0));
		assertEquals(0x80, Color.alpha(inverted.getPixel(1, 0)));
		assertEquals(Color.rgb(141, 141, 141), filters.applyGreyscaleEffect(src).getPixel(0, 0));
		// Steps of 64: 100, 150 and 200 floor to 64, 128 and 192.
		assertEquals(Color.rgb(64, 128, 192), filters.applyDecreaseColorDepthEffect(src, 64).getPixel(0, 0));
		assertEquals(Color.rgb(0, 150, 200), filters.applyShadingFilter(src, Color.CYAN).getPixel(0, 0));
		// blue 200 x 4 is clamped to 255
		assertEquals(Color.rgb(100, 150, 255), filters.applyBoostEffect(src, 3, 3).getPixel(0, 0));
		// Grey 140.75 plus 10, 20 and 8 rounds to 151, 161 and 149.
		assertEquals(Color.rgb(151, 161, 149), filters.applySepiaToningEffect(src, 10, 1, 2, 0.8).getPixel(0, 0));
		Bitmap green = filters.applyTintEffect(image(1, Color.RED), 120);
		assertEquals(Color.GREEN, green.getPixel(0, 0));
		// Hue 120 times 2 is 240, blue.
		assertEquals(Color.BLUE, filters.applyHueFilter(green, 2).getPixel(0, 0));
	}

	@Test
	public void kernelEdgesUseNearestNeighbours() {
		int k = Color.BLACK;
		Bitmap blur = filters.applyGaussianBlurEffect(image(3, k, k, k, k, Color.WHITE, k, k, k, k));
		// 255 x 1/16 at a corner, x 2/16 at an edge, x 4/16 in the centre
		assertEquals(Color.rgb(16, 16, 16), blur.getPixel(0, 0));
		// (1,0) sees the white centre as its bottom-middle neighbour, weight 2: 510/16 is 31.9,
		// rounded to 32.
		assertEquals(Color.rgb(32, 32, 32), blur.getPixel(1, 0));
		assertEquals(Color.rgb(64, 64, 64), blur.getPixel(1, 1));
		// a flat picture embosses to mid-grey everywhere, corners too
		int g = Color.DKGRAY, m = 0xFF808080;
		// A flat colour gives 4c - 4c = 0 plus offset 128; at the corners the clamped neighbours
		// are the same grey, so nothing else enters the sum.
		assertArrayEquals(new int[] { m, m, m, m }, pixels(filters.applyEmbossEffect(image(2, g, g, g, g))));
	}
}
