/*
 * Builds the views and drawables shared by code-built SDK screens, converting sizes through dip2px
 * and colours from a tone string parsed by Color.parseColor. The title bar embeds the back button
 * from getCommonButtonFinish, which caches one button per Context, so the screen and the bar use
 * the same instance. Image lookup goes through the ResManager singleton, which must be initialised
 * first.
 */
package com.renlelio.www.mobileshieldsdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 代码生成的 SDK 界面所用的公共布局: 标题栏、返回按钮、圆角背景和按钮背景; toneVal 为主色调 (如 "#3f88e6")
 */
public class LayoutUtil {
	/** 每个界面一个返回按钮, 标题栏和 getCommonButtonFinish 取到的是同一个 */
	private static final Map<Context, WeakReference<ImageButton>> finishButtons = new WeakHashMap<Context, WeakReference<ImageButton>>();

	/**
	 * Multiplying by the screen density and adding 0.5 before the int cast rounds the result to
	 * the nearest pixel, so 5dp at density 1.5 gives 7.5 + 0.5 = 8.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 标题栏: 左边返回按钮, 中间标题
	 */
	public static LinearLayout getCommonTitleLayout(Context context, String title, String toneVal) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 48)));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Color.parseColor throws IllegalArgumentException if toneVal cannot be parsed as a
		// colour.
		layout.setBackgroundColor(Color.parseColor(toneVal));
		// The button comes from the per-Context cache, so build this bar at most once per Context
		// while the earlier bar still holds the button; adding a view that already has a parent
		// throws IllegalStateException.
		layout.addView(getCommonButtonFinish(context, title, toneVal),
				new LinearLayout.LayoutParams(dip2px(context, 48), dip2px(context, 48)));
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setGravity(Gravity.CENTER);
		// 右边留出与返回按钮同宽的空白, 标题居中
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		titleParams.rightMargin = dip2px(context, 48);
		layout.addView(titleView, titleParams);
		return layout;
	}

	/**
	 * 标题栏的返回按钮 (每个界面一个)
	 */
	public static ImageButton getCommonButtonFinish(Context context, String title, String toneVal) {
		// The map holds the button through a WeakReference because the button keeps a strong
		// reference to its Context. A strong value would keep the weak key reachable, and the
		// entry would never clear.
		WeakReference<ImageButton> ref = finishButtons.get(context);
		// After no layout holds the button, it can be collected. A cleared reference is treated
		// the same as a missing entry, and a new button is built.
		ImageButton button = ref == null ? null : ref.get();
		if (button == null) {
			button = new ImageButton(context);
			button.setImageResource(android.R.drawable.ic_menu_revert);
			button.setBackgroundColor(Color.parseColor(toneVal));
			// The title and tone apply only when the button is first built; later calls with a
			// different title or toneVal return the cached button unchanged.
			button.setContentDescription("返回 " + title);
			finishButtons.put(context, new WeakReference<ImageButton>(button));
		}
		return button;
	}

	/**
	 * 内容区域背景: 白色圆角, 灰色边框
	 */
	public static GradientDrawable getLayoutShape(Context context) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.WHITE);
		shape.setCornerRadius(dip2px(context, 5));
		shape.setStroke(dip2px(context, 1), Color.parseColor("#dddddd"));
		return shape;
	}

	/**
	 * 按钮背景: 主色调, 按下时加深
	 */
	public static StateListDrawable getButtonSelectorShape(Context context, String toneVal) {
		int tone = Color.parseColor(toneVal);
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(tone);
		normal.setCornerRadius(dip2px(context, 5));
		GradientDrawable pressed = new GradientDrawable();
		// Each channel is scaled to three quarters with integer division, so #3f88e6 (63,136,230)
		// becomes (47,102,172). Color.rgb also forces full opacity, so any alpha in toneVal is
		// dropped in the pressed state.
		pressed.setColor(Color.rgb(Color.red(tone) * 3 / 4, Color.green(tone) * 3 / 4, Color.blue(tone) * 3 / 4));
		pressed.setCornerRadius(dip2px(context, 5));
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// The catch-all empty state set must be added after the pressed state, because
		// StateListDrawable uses the first matching entry and would otherwise never show the
		// pressed colour.
		selector.addState(new int[] {}, normal);
		return selector;
	}

	/**
	 * 按名称取图片 (ResManager 中的包与资源类型)
	 */
	public static BitmapDrawable getBitMapDrawable(Context context, String name) {
		ResManager resManager = ResManager.getInstance();
		// If the name is not found, getIdentifier returns 0 and getDrawable throws
		// Resources.NotFoundException. A drawable that is not a bitmap fails the cast with
		// ClassCastException.
		return (BitmapDrawable) resManager.getResources().getDrawable(resManager.getIdentifier(name));
	}
}
