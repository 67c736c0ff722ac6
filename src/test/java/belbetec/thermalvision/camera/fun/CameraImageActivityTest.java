/*
 * Robolectric tests that drive CameraImageActivity and check what it does as seen from outside. An
 * effect thumbnail restarts the screen with a new preview effect, and a captured JPEG is saved
 * turned and then opened by the gallery thumbnail. A bad capture or an unopenable camera shows an
 * error, and only reverse landscape restarts the screen. Before each test both networks are named
 * and unconnected; after it the static fileName and cameraColorEffect are reset, so one test's
 * capture or effect does not reach the next. Restarts are read with
 * MainChooseActivityTest.started, which takes the next intent the activity started.
 */
package belbetec.thermalvision.camera.fun;

import static belbetec.thermalvision.camera.fun.MainChooseActivityTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes compress and decode work on real pixels, so sizes read back from
 * saved files are true sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraImageActivityTest {

	/** A camera in use elsewhere: opening it fails. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera extends ShadowCamera {
		/**
		 * Every Camera.open throws, as when the camera is held elsewhere; the test using this
		 * shadow expects the screen to start anyway.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("camera in use");
		}
	}

	@Before
	public void setUp() {
		// The same network setup as MainChooseActivityTest: both types get a name and no
		// connection.
		MainChooseActivityTest.network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
		MainChooseActivityTest.network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
	}

	@After
	public void tearDown() {
		// These statics outlive the activity; cameraColorEffect goes back to "negative" so each
		// test starts from the same effect.
		CameraImageActivity.fileName = null;
		CameraImageActivity.cameraColorEffect = "negative";
	}

	private static CameraImageActivity start() {
		// setup runs create, start, resume and makes the window visible, so views, camera and
		// preview exist before the test touches them.
		return Robolectric.buildActivity(CameraImageActivity.class).setup().get();
	}

	@Test
	public void effectThumbnailRestartsScreenWhosePreviewUsesIt() {
		CameraImageActivity activity = start();
		assertNotNull(activity.thermalIVCamera.getDrawable());
		// The aqua thumbnail is expected to finish this screen and start a new
		// CameraImageActivity, not change the running preview.
		activity.findViewById(R.id.iv_aqua_camera).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(CameraImageActivity.class.getName(), started(activity));

		CameraImageActivity restarted = start();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(restarted.preview).getFakeSurfaceHolder();
		// Each callback on the fake holder is called by hand to act as the surface being created;
		// that is what makes Preview set the effect and start previewing.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// The effect chosen by the click reaches the new screen's camera parameters.
		assertEquals("aqua", restarted.camera.getParameters().getColorEffect());
		assertTrue(shadowOf(restarted.camera).isPreviewing());
	}

	@Test
	public void captureSavesTurnedJpegThatGalleryThumbnailOpens() {
		CameraImageActivity activity = start();
		activity.findViewById(R.id.iv_gallery_camera).performClick();
		// With nothing captured yet, the gallery thumbnail only shows the no_images toast.
		assertEquals(activity.getString(R.string.no_images), ShadowToast.getTextOfLatestToast());

		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The capture is 40 wide and 20 high; the saved file reads back 40 high, so the picture
		// was turned a quarter turn before saving.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		activity.jpegCallback.onPictureTaken(jpeg.toByteArray(), activity.camera);
		assertTrue(CameraImageActivity.fileName.matches("thermalimage\\d+\\.jpg"));
		File saved = new File(CameraImageActivity.dirName, CameraImageActivity.fileName);
		assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getHeight());
		assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(CameraImageActivity.class.getName(), started(activity));

		CameraImageActivity next = start();
		next.findViewById(R.id.iv_gallery_camera).performClick();
		// The next screen hands the last saved picture to the gallery through
		// GalleryImageActivity.galleryBitmap; its width of 20 again shows the turn.
		assertEquals(20, GalleryImageActivity.galleryBitmap.getWidth());
		assertEquals(GalleryImageActivity.class.getName(), started(next));
	}

	@Test
	public void captureThatFailsToDecodeShowsError() {
		CameraImageActivity activity = start();
		// Three bytes that no decoder reads as an image are expected to give the error toast.
		activity.jpegCallback.onPictureTaken(new byte[] {1, 2, 3}, activity.camera);
		assertEquals(activity.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void captureWithoutCameraShowsErrorAndCloses() {
		CameraImageActivity activity = start();
		// With no camera, the capture button is expected to toast an error and finish the screen.
		activity.findViewById(R.id.buttonClick).performClick();
		assertEquals(activity.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlyReverseLandscapeRestartsScreen() {
		ActivityController<CameraImageActivity> controller = Robolectric.buildActivity(CameraImageActivity.class).setup();
		CameraImageActivity activity = controller.get();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Display rotation 90 is ordinary landscape; this change is absorbed without finishing.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		controller.configurationChange(landscape);
		assertFalse(activity.isFinishing());
		// Rotation 270 is reverse landscape, which finishes the screen and starts it again.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
		controller.configurationChange(landscape);
		assertTrue(activity.isFinishing());
		assertEquals(CameraImageActivity.class.getName(), started(activity));
	}
}
