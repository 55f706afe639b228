/*
 * Shows a drawing pad and records finger strokes in SignView's Path. On submit, it renders that
 * path into a PNG the size of the view and gives it to the static callback with a success result.
 * Clear resets the path; back reports a cancel through callBackFail and closes the screen. The
 * callback must be set through setOnClickListenerCallBack before the screen is used, because
 * submit and back both call it directly.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.renlelio.SecureCredential.util.ResourceUtil;
import com.renlelio.www.mobileshieldsdk.constant.ErrorCodeConstants;
import com.renlelio.www.mobileshieldsdk.interfaces.HandwriteSignActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.ElectronicSignResult;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;

import java.io.ByteArrayOutputStream;

/**
 * 手写签名 (布局 "sdk_handwrite_sign"): 用户在 signpad 上书写, 确定后交出签名图片 (透明底的PNG)
 */
public class HandwriteSignActivity extends Activity {
	/**
	 * Static, so it outlives the activity and serves every instance until it is replaced.
	 */
	private static HandwriteSignActivityInterface onClickListener;//接口类
	private SignView signView;

	/**
	 * 设置接口回调
	 */
	public static void setOnClickListenerCallBack(HandwriteSignActivityInterface onClickListenerCallBack) {
		onClickListener = onClickListenerCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "sdk_handwrite_sign"));
		// finishAllActivity runs before pushOneActivity, so this screen is not among the screens
		// it acts on.
		ActivtyManager.getInstance().finishAllActivity();
		ActivtyManager.getInstance().pushOneActivity(this);
		signView = new SignView(this);
		((ViewGroup) findViewById(ResourceUtil.getId(this, "signpad"))).addView(signView);
		findViewById(ResourceUtil.getId(this, "clear")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the path and invalidating clears both what is on screen and what toPng
				// will export.
				signView.path.reset();
				signView.invalidate();
			}
		});
		findViewById(ResourceUtil.getId(this, "submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ElectronicSignResult electronicSignResult = result(ErrorCodeConstants.SUCCESS, "用户签名成功");
				// Submit does not check for an empty path, so an untouched pad yields a blank
				// transparent PNG.
				electronicSignResult.setSealImg(signView.toPng());
				// The activity is not finished here; the callback receives it and decides what
				// happens next.
				onClickListener.callBackSucess(HandwriteSignActivity.this, electronicSignResult);
			}
		});
	}

	private static ElectronicSignResult result(String code, String desc) {
		ElectronicSignResult electronicSignResult = new ElectronicSignResult();
		electronicSignResult.setResultCode(code);
		electronicSignResult.setResultDesc(desc);
		return electronicSignResult;
	}

	/**
	 * 用户取消签名
	 */
	@Override
	public void onBackPressed() {
		// Reports SYSTEM_EXCEPTION with a cancel message, then calls finish() instead of
		// super.onBackPressed().
		onClickListener.callBackFail(this, result(ErrorCodeConstants.SYSTEM_EXCEPTION, "用户取消签名"));
		finish();
	}

	/** 记下手指的笔迹 */
	private static class SignView extends View {
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignView(Context context) {
			super(context);
			// The STROKE style draws the path as lines rather than filled shapes.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6);
			paint.setColor(Color.BLACK);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only ACTION_DOWN starts a new subpath; MOVE, UP and any other action extend it with
			// a straight line to the touch point.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			// Returning true after ACTION_DOWN keeps the rest of the gesture coming to this view.
			return true;
		}

		byte[] toPng() {
			// Math.max keeps the bitmap at least 1x1, because createBitmap throws on a zero size,
			// as happens before layout; ARGB_8888 with nothing drawn behind the path leaves a
			// transparent background.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawPath(path, paint);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so Android ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return out.toByteArray();
		}
	}
}
