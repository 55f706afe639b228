/*
 * A GridLayout fixed at three columns, so child buttons added in order fill rows of three from
 * left to right.
 */
package com.renlelio.SecureCredential.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * PIN码键盘: 按键 (数字、"退格"、"完成") 是直接放在其中的 Button, 每行三个
 */
public class KeyBoardViewGroup extends GridLayout {

	public KeyBoardViewGroup(Context context) {
		// Delegates so that both constructors end with the column count set.
		this(context, null);
	}

	public KeyBoardViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColumnCount(3);
	}
}
