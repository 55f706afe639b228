/*
 * Shows the camera preview on a SurfaceView and feeds every preview frame to ZXing's QR reader
 * until one decodes. The camera is opened in surfaceCreated and released by releaseCamera from
 * surfaceDestroyed, onPause or right after a successful decode, and the null check there lets any
 * of these run after another. Decoded text is returned with RESULT_OK, while leaving by the back
 * button returns no result.
 */
package com.norsaren.mobiltax.main.home.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norsaren.mobiltax.R;

import platform.util.ToastUtils;

/**
 * Scan screen: decodes a QR code from the camera preview frames with ZXing and returns its text
 * as the "result" extra (MainActivity reads it for request code6).
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_capture);
		((TextView) findViewById(R.id.layout_title_txt_title)).setText("扫一扫");
		findViewById(R.id.layout_title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.scan_preview)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens the first back-facing camera. With no such camera it returns null, and the
			// next line's exception lands in the catch.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Routes each preview frame to onPreviewFrame.
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Any failure shows a toast and closes without a result.
			ToastUtils.showToast(this, "无法打开相机", Toast.LENGTH_LONG).release();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/** Tries each preview frame (NV21) until one holds a QR code. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame dimensions come from the current preview size, because data holds only the
		// bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 starts with the full-size luminance plane, so the frame is read whole from 0,0
		// without mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// Throws a ReaderException subclass when no QR code is found, and the frame is then
			// skipped.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			// Releasing first clears the preview callback, so no later frame decodes again.
			releaseCamera();
			finish();
		} catch (ReaderException e) {
			// no code in this frame
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// Cleared before stopPreview so that no frame arrives once the camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on pause frees the camera for other apps.
		releaseCamera();
	}
}
