/*
 * Reads QR codes from the camera. onResume opens the camera and registers this activity for
 * preview frames. The preview starts on the SurfaceView as soon as a surface exists, either in
 * surfaceCreated or directly in onResume when the surface is already valid. onPreviewFrame passes
 * each frame and the preview size to decode, which ends the activity on the first frame zxing can
 * read. onPause clears the frame callback, stops the preview and releases the camera, so the next
 * onResume opens it again.
 */
package com.taldavex.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taldavex.yungou.R;

import java.io.IOException;

/**
 * 扫一扫：打开相机预览，用 zxing 解每一帧，读出二维码后以 RESULT_OK 返回，extra "result" 为其内容。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/**
	 * A single reader is reused for every frame and reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Throws RuntimeException when the camera cannot be opened, and the catch below
			// reports it with a toast.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
			// When the surface already exists, surfaceCreated will not fire again, so the preview
			// is started here directly.
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				surfaceCreated(holder);
			}
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release so no frame arrives for the released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Preview callbacks arrive on the looper of the thread that opened the camera, here the
		// main thread, so decoding runs there as well.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decode(data, size.width, size.height);
	}

	/** 解一帧预览（NV21：前 width*height 字节为亮度）；读出二维码时带回结果并关闭 */
	public boolean decode(byte[] frame, int width, int height) {
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
			return true;
		} catch (NotFoundException e) {
			// 这一帧没有二维码，等下一帧
			return false;
		} finally {
			// Runs on success and on a miss alike, so no state from one frame carries into the
			// next.
			reader.reset();
		}
	}
}
