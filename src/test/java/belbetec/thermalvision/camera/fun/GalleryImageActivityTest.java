/*
 * Robolectric tests for GalleryImageActivity covering the gallery pick, a picture handed over in
 * the static galleryBitmap, the three colour filters, saving and rotation. onDestroy clears
 * galleryBitmap only when the screen finishes, and these tests never destroy their activities, so
 * tearDown clears it; a leftover picture would make the next screen skip the pick. Test pictures
 * are one pixel high, built from a list of colours, so pixel x of a filtered result is the
 * filter's output for the xth colour.
 */
package belbetec.thermalvision.camera.fun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryImageActivityTest {

	@After
	public void tearDown() {
		GalleryImageActivity.galleryBitmap = null;
	}

	private static Bitmap picture(int... colors) {
		return Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888);
	}

	private static GalleryImageActivity start() {
		return Robolectric.buildActivity(GalleryImageActivity.class).setup().get();
	}

	private static Bitmap shown(GalleryImageActivity activity) {
		// Reads the bitmap that showBitmap last put into the large image view.
		return ((BitmapDrawable) activity.galleryIV.getDrawable()).getBitmap();
	}

	@Test
	public void pickedPictureIsShownAndCancelledPickCloses() {
		GalleryImageActivity activity = start();
		// With galleryBitmap null, onCreate starts an ACTION_PICK for images instead of showing
		// anything.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture(Color.RED, Color.RED, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// The shadow content resolver serves the PNG bytes for this uri, which onActivityResult
		// opens and decodes into galleryBitmap.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(3, shown(activity).getWidth());
		assertFalse(activity.isFinishing());

		// Cleared so the second screen also asks for a pick; the cancelled result leaves
		// galleryBitmap null, so that screen finishes.
		GalleryImageActivity.galleryBitmap = null;
		GalleryImageActivity cancelled = start();
		shadowOf(cancelled).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void handedOverPictureIsShownFilteredAndSaved() throws Exception {
		GalleryImageActivity.galleryBitmap = picture(Color.WHITE, Color.BLACK);
		GalleryImageActivity activity = start();
		// A handed-over picture skips the pick, so no activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(Color.WHITE, shown(activity).getPixel(0, 0));
		activity.findViewById(R.id.iv_thermal_gallery).performClick();
		// White has brightness 255, so thermal gives red 255, green (255 - 128) * 255 / 127 = 255
		// and blue 0, which is yellow.
		assertEquals(Color.YELLOW, shown(activity).getPixel(0, 0));

		activity.findViewById(R.id.buttonSave).performClick();
		assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
		File[] files = new File(CameraImageActivity.dirName).listFiles();
		Arrays.sort(files);
		// File names carry currentTimeMillis, so after sorting by name the newest save is last.
		assertTrue(files[files.length - 1].getName().matches("thermalimage\\d+\\.jpg"));
		// The save writes the shown, thermal-filtered picture, still 2 pixels wide.
		assertEquals(2, BitmapFactory.decodeFile(files[files.length - 1].getPath()).getWidth());

		File dir = new File(CameraImageActivity.dirName);
		for (File file : files)
			file.delete();
		dir.delete();
		// A plain file where the save directory should be makes the next save fail, which is
		// expected to show error_occured.
		dir.createNewFile();
		activity.findViewById(R.id.buttonSave).performClick();
		assertEquals(activity.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
		// Removes the plain file so later saves can create the directory.
		dir.delete();
	}

	@Test
	public void filtersMapBrightnessKeepAlphaAndLeaveSource() {
		Bitmap source = picture(Color.BLACK, Color.rgb(128, 128, 128), Color.WHITE, Color.RED,
				Color.argb(0x80, 255, 255, 255));
		// White keeps brightness 255 in red, with green and blue set to 0.
		assertEquals(Color.RED, GalleryImageActivity.changeBitmapColorToRed(source).getPixel(2, 0));
		Bitmap thermal = GalleryImageActivity.changeBitmapColorToThermal(source);
		// Black has brightness 0: red 0, green 0, blue 128 - 0 = 128.
		assertEquals(Color.rgb(0, 0, 128), thermal.getPixel(0, 0));
		// Grey 128 has brightness (128*299 + 128*587 + 128*114) / 1000 = 128, the first value on
		// the upper half of the ramp: red 255, green 0, blue 0.
		assertEquals(Color.RED, thermal.getPixel(1, 0));
		assertEquals(Color.YELLOW, thermal.getPixel(2, 0));
		Bitmap mono = GalleryImageActivity.changeBitmapColorToMono(source);
		// Pure red gives 255 * 299 / 1000 = 76 after integer division.
		assertEquals(Color.rgb(76, 76, 76), mono.getPixel(3, 0));
		assertEquals(0x80, Color.alpha(mono.getPixel(4, 0)));
		assertEquals(5, mono.getWidth());
		// The filters build new bitmaps, so the source pixel is still red.
		assertEquals(Color.RED, source.getPixel(3, 0));
	}

	@Test
	public void rotateBitmapTurnsClockwise() {
		// A 4 by 1 strip turned 90 degrees becomes 1 by 4, and the turn is clockwise, so the
		// leftmost pixel ends up at the top.
		Bitmap turned = GalleryImageActivity.rotateBitmap(picture(Color.RED, 0, 0, 0), 90.0f);
		assertEquals(1, turned.getWidth());
		assertEquals(4, turned.getHeight());
		assertEquals(Color.RED, turned.getPixel(0, 0));
	}
}
