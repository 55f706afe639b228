/*
 * Shows a PIN entry screen whose fields take characters only from the on-screen keyboard buttons,
 * and hands the finished PIN to a statically registered callback. onCreate builds the views
 * through createPinViews, which subclasses override to load another layout with more fields.
 * setPinViews wires every keyboard child to onKey, which edits the fields and calls onPin when the
 * done key is pressed. onPin and onBackPressed both wrap their outcome with result, which also
 * measures the time since onCreate. The callback field is static, so setOnClickListenerCallBack
 * must run before done or back is pressed, and one registration serves every instance.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlelio.SecureCredential.util.ResourceUtil;
import com.renlelio.www.mobileshieldsdk.constant.ErrorCodeConstants;
import com.renlelio.www.mobileshieldsdk.interfaces.InputPinActivityInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.InputPinActivityCallBackResultVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;

/**
 * 输入PIN码界面 (布局 "pin"): PIN码只能由键盘 myGroupView 的按键 (数字、"退格"、"完成") 输入;
 * 设置PIN码的界面继承它, 输入框多一个
 */
public class InputPinActivity extends Activity {
	/** PIN码位数 */
	protected static final int PIN_LENGTH = 6;
	/**
	 * Static, so every instance shares it and it outlives any one screen. Only this class's onPin
	 * and onBackPressed read it, and subclasses may override both.
	 */
	private static InputPinActivityInterface onClickListener;//接口类
	/**
	 * Holds one field per entry: one for this layout and two for the layout SetPinActivity loads.
	 * onKey always walks them in array order.
	 */
	private EditText[] pinViews;
	private TextView resultView;
	/**
	 * Elapsed-realtime mark taken at the end of onCreate; result subtracts it to report how long
	 * entry took.
	 */
	private long startTime;

	/**
	 * 设置接口回调
	 */
	public static void setOnClickListenerCallBack(InputPinActivityInterface onClickListenerCallBack) {
		onClickListener = onClickListenerCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// createPinViews calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window's contents out of screenshots and non-secure displays while
		// the PIN is typed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		createPinViews();
		//关闭其他Activity并将当前Activity加入堆栈
		ActivtyManager.getInstance().finishAllActivity();
		ActivtyManager.getInstance().pushOneActivity(this);
		// Set after the views are built, so the reported time counts from when the screen is
		// ready.
		startTime = SystemClock.elapsedRealtime();
	}

	protected void createPinViews() {
		setPinViews("pin", "pininputdata");
	}

	/**
	 * 按名称加载布局, 输入框只显示"*", 并接上键盘的按键
	 */
	protected void setPinViews(String layout, String... pinIds) {
		// Resources are looked up by name at run time through ResourceUtil rather than through
		// generated ids.
		setContentView(ResourceUtil.getLayoutId(this, layout));
		pinViews = new EditText[pinIds.length];
		for (int i = 0; i < pinIds.length; i++) {
			pinViews[i] = (EditText) findViewById(ResourceUtil.getId(this, pinIds[i]));
			// TYPE_NULL keeps the system soft keyboard from editing the field, so only onKey
			// changes its text.
			pinViews[i].setInputType(InputType.TYPE_NULL);
			// Only the on-screen display is masked; getText still returns the real digits that
			// onKey compares.
			pinViews[i].setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		resultView = (TextView) findViewById(ResourceUtil.getId(this, "result"));
		ViewGroup keyBoardViewGroup = (ViewGroup) findViewById(ResourceUtil.getId(this, "myGroupView"));
		// Every child of myGroupView gets the same listener and is cast to Button when clicked, so
		// the group must hold only Buttons. The button's label is the key value passed to onKey.
		for (int i = 0; i < keyBoardViewGroup.getChildCount(); i++) {
			keyBoardViewGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onKey(((Button) v).getText().toString());
				}
			});
		}
	}

	/**
	 * 数字填入第一个未满的输入框, "退格"删去最后输入的一位, "完成"在各框都满且相同时交出PIN码
	 */
	private void onKey(String key) {
		// Scans from the last field backwards and trims one character from the first non-empty
		// field it meets. With fields holding 6 and 2 characters, the second drops to 1; with all
		// fields empty, nothing happens.
		if ("退格".equals(key)) {
			for (int i = pinViews.length - 1; i >= 0; i--) {
				int length = pinViews[i].length();
				if (length > 0) {
					pinViews[i].getText().delete(length - 1, length);
					return;
				}
			}
		} else if ("完成".equals(key)) {
			// Every field is checked against the first one. With one field this only checks for 6
			// characters; with two, both must be full and equal. If the second field holds 5
			// characters, the length message wins over the mismatch message.
			String pin = pinViews[0].getText().toString();
			for (EditText pinView : pinViews) {
				if (pinView.length() != PIN_LENGTH) {
					showResult("请输入" + PIN_LENGTH + "位PIN码");
					return;
				}
				if (!pin.equals(pinView.getText().toString())) {
					showResult("两次输入的PIN码不同");
					return;
				}
			}
			// Reached only when all fields hold exactly PIN_LENGTH characters and match the first.
			onPin(pin);
		} else {
			// Appends to the first field under six characters, so the second field fills only
			// after the first is full. In the two-field layout the 13th digit is dropped and the
			// error is shown.
			for (EditText pinView : pinViews) {
				if (pinView.length() < PIN_LENGTH) {
					pinView.append(key);
					return;
				}
			}
			showResult("输入长度不能超过" + PIN_LENGTH + "位");
		}
	}

	private void showResult(String text) {
		// The message stays until the next error; accepted keys do not clear it.
		resultView.setText(text);
		resultView.setTextColor(Color.RED);
	}

	/**
	 * Packs the code, description and PIN into the value given to callbacks; pin is null on
	 * cancel.
	 */
	protected InputPinActivityCallBackResultVo result(String code, String desc, String pin) {
		InputPinActivityCallBackResultVo resultVo = new InputPinActivityCallBackResultVo();
		resultVo.setResultCode(code);
		resultVo.setResultDesc(desc);
		resultVo.setPin(pin);
		// 输入所用的时间, 签名时超过一分钟按超时处理
		resultVo.setTime(SystemClock.elapsedRealtime() - startTime);
		return resultVo;
	}

	/**
	 * 用户输入完成: 交出PIN码; 界面由调用流程结束时关闭
	 */
	protected void onPin(String pin) {
		// Uses this class's static listener; SetPinActivity and its subclasses override onPin to
		// use their own.
		onClickListener.callBackSucess(this, result(ErrorCodeConstants.SUCCESS, ErrorCodeConstants.SUCCESS_DEC, pin));
	}

	/**
	 * 用户取消输入
	 */
	@Override
	public void onBackPressed() {
		// Reports the cancel as a SYSTEM_EXCEPTION result with a null PIN before closing.
		// super.onBackPressed is not called, so finish is what closes the screen.
		onClickListener.callBackFail(this, result(ErrorCodeConstants.SYSTEM_EXCEPTION, "用户取消输入pin", null));
		finish();
	}
}
