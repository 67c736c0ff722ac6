package belbetec.thermalvision.camera.fun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;

public class GalleryImageActivity extends Activity implements OnClickListener {

	static final int PICK_IMAGE = 1;
	static final int EFFECT_RED = 0;
	static final int EFFECT_THERMAL = 1;
	static final int EFFECT_MONO = 2;

	/**
	 * The picture the screen works on: handed over by the camera screen or picked from the gallery.
	 * Static so it survives a restart; cleared when the screen finishes, so the next one picks afresh.
	 */
	static Bitmap galleryBitmap;
	Bitmap shownBitmap;

	ImageView galleryIV;
	ImageView originalIVGallery;
	ImageView aquaIVGallery;
	ImageView thermalIVGallery;
	ImageView monoIVGallery;
	Button buttonSave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_image_activity);

		galleryIV = (ImageView) findViewById(R.id.iv_gallery_image);
		buttonSave = (Button) findViewById(R.id.buttonSave);
		originalIVGallery = (ImageView) findViewById(R.id.iv_original_gallery);
		aquaIVGallery = (ImageView) findViewById(R.id.iv_aqua_gallery);
		thermalIVGallery = (ImageView) findViewById(R.id.iv_thermal_gallery);
		monoIVGallery = (ImageView) findViewById(R.id.iv_mono_gallery);

		buttonSave.setOnClickListener(this);
		originalIVGallery.setOnClickListener(this);
		aquaIVGallery.setOnClickListener(this);
		thermalIVGallery.setOnClickListener(this);
		monoIVGallery.setOnClickListener(this);

		Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.show_icon_reduced);
		aquaIVGallery.setImageBitmap(changeBitmapColorToRed(sourceBitmap));
		thermalIVGallery.setImageBitmap(changeBitmapColorToThermal(sourceBitmap));
		monoIVGallery.setImageBitmap(changeBitmapColorToMono(sourceBitmap));

		if (galleryBitmap != null) {
			showBitmap(galleryBitmap);
		} else {
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setType("image/*");
			startActivityForResult(i, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a picture that can't be read, closes the screen.
		if (resultCode == RESULT_OK) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				galleryBitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (galleryBitmap != null) {
			showBitmap(galleryBitmap);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (isFinishing())
			galleryBitmap = null;
		super.onDestroy();
	}

	private void showBitmap(Bitmap bitmap) {
		shownBitmap = bitmap;
		galleryIV.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonSave) {
			boolean saved = CameraImageActivity.createDirectoryAndSaveFile(shownBitmap,
					"thermalimage" + System.currentTimeMillis() + ".jpg");
			Toast.makeText(GalleryImageActivity.this, saved ? R.string.image_saved : R.string.error_occured,
					Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.iv_original_gallery) {
			showBitmap(galleryBitmap);
		} else if (v.getId() == R.id.iv_aqua_gallery) {
			showBitmap(changeBitmapColorToRed(galleryBitmap));
		} else if (v.getId() == R.id.iv_thermal_gallery) {
			showBitmap(changeBitmapColorToThermal(galleryBitmap));
		} else if (v.getId() == R.id.iv_mono_gallery) {
			showBitmap(changeBitmapColorToMono(galleryBitmap));
		}
	}

	/**
	 * Turns the picture by the given degrees; at 90 its width and height swap. A picture that
	 * failed to decode stays null.
	 */
	public static Bitmap rotateBitmap(Bitmap source, float degrees) {
		if (source == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/** Each pixel's brightness in the red channel, green and blue 0. */
	public static Bitmap changeBitmapColorToRed(Bitmap sourceBitmap) {
		return changeBitmapColor(sourceBitmap, EFFECT_RED);
	}

	/** Brightness on a heat ramp: dark blue, red in the middle, bright yellow. */
	public static Bitmap changeBitmapColorToThermal(Bitmap sourceBitmap) {
		return changeBitmapColor(sourceBitmap, EFFECT_THERMAL);
	}

	/** The grey of each pixel's brightness. */
	public static Bitmap changeBitmapColorToMono(Bitmap sourceBitmap) {
		return changeBitmapColor(sourceBitmap, EFFECT_MONO);
	}

	/** A new bitmap of the same size; the source is left as it was and alpha is kept. */
	private static Bitmap changeBitmapColor(Bitmap sourceBitmap, int effect) {
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		int[] pixels = new int[width * height];
		sourceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int bright = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
			int red = bright, green = bright, blue = bright;
			if (effect == EFFECT_RED) {
				green = 0;
				blue = 0;
			} else if (effect == EFFECT_THERMAL) {
				red = bright < 128 ? bright * 255 / 128 : 255;
				green = bright < 128 ? 0 : (bright - 128) * 255 / 127;
				blue = bright < 128 ? 128 - bright : 0;
			}
			pixels[i] = Color.argb(Color.alpha(p), red, green, blue);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
