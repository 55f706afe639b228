/*
 * Base for the PIN keypad dialogs: it holds the latch, context, service and dialog widgets that
 * subclasses share, and the public fields a caller reads after the latch is released.
 */
package com.renlelio.SecureCredential.keyboard;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.util.KeyBoardViewGroup;

import java.util.concurrent.CountDownLatch;

/****
 * Pin的抽象类 负责完成UI的显示
 */
public abstract class Pin implements Runnable {

	public String inputPin = "";
	public String containerID = "";
	public int verifyResult = -1;
	
	protected CountDownLatch downLatch;
	protected Context mContext;
	protected BaseService base;
	
	protected AlertDialog alert;
	protected TextView textView;
	protected KeyBoardViewGroup keyBoardViewGroup;
	protected Button mButton;
	protected int tryCount = 0;
	
	public Pin(CountDownLatch downLatch, Context mContext, BaseService base,
			String path, String containerID) {
		this.downLatch = downLatch;
		this.containerID = containerID;
		this.mContext = mContext;
		this.base = base;
		// Constructing any subclass initializes the service's component from path before run is
		// ever called.
		this.base.initSoComponent(path);
	}

	@Override
	public abstract void run();

}
