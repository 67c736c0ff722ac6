package belbetec.thermalvision.camera.fun;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera's live preview. When its surface exists it applies CameraImageActivity's chosen
 * colour effect and starts the preview. camera is null when no camera could be opened; the
 * activity stops and releases it in onPause.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	Camera camera;

	public Preview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null)
			return;
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setColorEffect(CameraImageActivity.cameraColorEffect);
			camera.setParameters(parameters);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
