/*
 * Shows an enterprise's identity details, read from SecurePreOperate, on a screen built entirely
 * in code, and hands the confirm tap to a statically stored callback. onCreate sets the window
 * flags, builds the view tree with generateContextView and registers with ActivtyManager. It then
 * reads five stored values and reveals either the three registration-number rows or the
 * social-credit-code row. The callback set through setOnClickListenerCallBack is shared by every
 * instance and has to be set before the tap for the confirm button to do anything.
 */
package com.renlelio.www.mobileshieldsdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.interfaces.IdentityAuditActivityResultVo;
import com.renlelio.www.mobileshieldsdk.util.ActivtyManager;
import com.renlelio.www.mobileshieldsdk.util.IDGenerateUtils;
import com.renlelio.www.mobileshieldsdk.util.LayoutUtil;
import com.renlelio.www.mobileshieldsdk.util.LogHelper;
import com.renlelio.www.mobileshieldsdk.util.ResManager;
import com.renlelio.www.mobileshieldsdk.util.RoundProcessDialog;
import com.renlelio.www.mobileshieldsdk.util.SecurePreOperate;

/**
 * 企业用户信息展示
 */
public class IdentityEnterpriseActivity extends Activity {
	/**
	 * Root of the page; its children are placed by RelativeLayout.BELOW rules that point at the
	 * ids generated for the title, the image and the content card.
	 */
	private RelativeLayout mainRL;//最外部的相对视图
	private LinearLayout commonTitleLL;//标题区域
	/**
	 * Target of the image's BELOW rule; it stays 0 until generateContextView assigns it.
	 */
	private int commonTitleID;//标题布局资源ID
	private LinearLayout contentLL;//放入文本内容的区域
	private int contentLLID;//内容布局资源ID
	private LinearLayout subContentLL1;//放入文本内容的区域的内容区域1
	/**
	 * Each row pairs a fixed label on the left with a value view on the right that onCreate fills
	 * from storage.
	 */
	private TextView tvEntNameTitle,entNameEdit;
	/**
	 * Loaded in onCreate from SecurePreOperate; any of these values may be null or empty.
	 */
	private String entName;
	private LinearLayout subContentLL2;//放入文本内容的区域的内容区域2
	private TextView tvBusiRegNoTitle,busiRegNoEdit;
	private String busiRegNo;
	private LinearLayout subContentLL3;//放入文本内容的区域的内容区域3
	private TextView tvEntOrgCodeTitle,entOrgCodeEdit;
	private String entOrgCode;
	private LinearLayout subContentLL4;//放入文本内容的区域的内容区域4
	private TextView tvEntTaxRegNoTitle,entTaxRegNoEdit;
	private String entTaxRegNo;
	private LinearLayout subContentLL5;//放入文本内容的区域的内容区域5
	private TextView tvSocialCreditCodeTitle,socialCreditCodeEdit;
	private String socialCreditCode;
	private ImageView userImage;//放入头像的内容区域
	private int userImageID;//头像布局资源ID
	/**
	 * The separators start GONE. onCreate shows view1 to view3 together with rows 2 to 4, or view4
	 * together with row 5.
	 */
	private View view1;//分割区域
	private View view2;//分割区域
	private View view3;//分割区域
	private View view4;//分割区域
	private Button submitBun;//提交按钮
	/**
	 * Built by LayoutUtil.getCommonButtonFinish; its click handler only finishes this activity.
	 */
	private ImageButton exitBuuton;
	/**
	 * Static, so one callback serves every instance and outlives any single activity;
	 * setOnClickListenerCallBack replaces it.
	 */
	private static IdentityAuditActivityResultVo onClickListener;//接口类
	/**
	 * Static, but a new instance is created in each onCreate before the five values are read.
	 */
	private static SecurePreOperate securePreOperate;
	RoundProcessDialog roundProcessDialog;
	
	/**
	 * 初始化布局界面内容
	 */
	private void generateContextView() {
		
		// The ScrollView becomes the content view and wraps mainRL, so content taller than the
		// screen can scroll.
		ScrollView layout = new ScrollView(this);
		
		mainRL= new RelativeLayout(this);
		RelativeLayout.LayoutParams mainRLParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mainRL.setLayoutParams(mainRLParams);
		mainRL.setBackgroundColor(Color.parseColor("#f9f9f9"));
		
		//标题布局及内容填充
		commonTitleLL = LayoutUtil.getCommonTitleLayout(this,"身份审核",Variables.toneVal);
		exitBuuton = LayoutUtil.getCommonButtonFinish(this, "身份审核", Variables.toneVal);
		// The id has to be generated and set here, before userImage's BELOW rule reads
		// commonTitleID; otherwise that rule would point at 0.
		commonTitleID = IDGenerateUtils.generateViewId();
		commonTitleLL.setId(commonTitleID);
		mainRL.addView(commonTitleLL);
		
		///头像布局及内容填充
		userImage = new ImageView(this);
		// An 85 by 85 square, with both sides passed through LayoutUtil.dip2px, centred
		// horizontally under the title with a top margin of 50.
		RelativeLayout.LayoutParams userImageParams = new RelativeLayout.LayoutParams(
				LayoutUtil.dip2px(this, 85), LayoutUtil.dip2px(this, 85));
		userImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		userImageParams.addRule(RelativeLayout.BELOW, commonTitleID);
		userImageParams.setMargins(0, LayoutUtil.dip2px(this, 50), 0, 0);
		userImage.setLayoutParams(userImageParams);
		userImageID = IDGenerateUtils.generateViewId();
		userImage.setId(userImageID);
		// The avatar drawable is looked up by the name "pic_user" through LayoutUtil.
		BitmapDrawable bitMapDrawable = LayoutUtil.getBitMapDrawable(this, "pic_user");
		userImage.setImageDrawable(bitMapDrawable);
		mainRL.addView(userImage);
		
		//用户信息布局及内容填充
		contentLL = new LinearLayout(this);
		// The content card spans the full width minus side margins of 20, sits below the avatar,
		// and stacks the five rows and four separators vertically.
		RelativeLayout.LayoutParams contentLLParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLLParams.setMargins(LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 30), LayoutUtil.dip2px(this, 20), 0);
		contentLLParams.addRule(RelativeLayout.BELOW, userImageID);
		contentLLParams.addRule(RelativeLayout.CENTER_VERTICAL);
		contentLLID = IDGenerateUtils.generateViewId();
		contentLL.setId(contentLLID);
		contentLL.setLayoutParams(contentLLParams);
		contentLL.setOrientation(LinearLayout.VERTICAL);
		contentLL.setGravity(Gravity.CENTER_VERTICAL);
		contentLL.setBackgroundDrawable(LayoutUtil.getLayoutShape(this));
		
		//用户信息布局内容区域1布局及内容填充
		subContentLL1 = new LinearLayout(this);
		LinearLayout.LayoutParams subContentLLParams1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subContentLLParams1.setMargins(0, LayoutUtil.dip2px(this, 5), 0, 0);
		subContentLL1.setLayoutParams(subContentLLParams1);
		subContentLL1.setOrientation(LinearLayout.HORIZONTAL);
		// With widths of 0, the weights split the row. Label 2 and value 4 out of a sum of 6 give
		// the label a third of the width and the value two thirds.
		subContentLL1.setWeightSum(6);
		//左侧文本
		tvEntNameTitle = new TextView(this);
		LinearLayout.LayoutParams tvEntNameTitleParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		tvEntNameTitleParams.weight = 2;
		tvEntNameTitleParams.setMargins(LayoutUtil.dip2px(this, 10),
				LayoutUtil.dip2px(this, 15), 0, LayoutUtil.dip2px(this, 15));
		tvEntNameTitle.setLayoutParams(tvEntNameTitleParams);
		tvEntNameTitle.setText("企业名称");
		tvEntNameTitle.setTextColor(Color.parseColor("#33475F"));
		tvEntNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		subContentLL1.addView(tvEntNameTitle);
		//右侧文本
		entNameEdit = new TextView(this);
		LinearLayout.LayoutParams entNameEditParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		entNameEditParams.weight = 4;
		entNameEditParams.setMargins(0,
				LayoutUtil.dip2px(this, 15),
				LayoutUtil.dip2px(this, 10),
				LayoutUtil.dip2px(this, 15));
		entNameEdit.setLayoutParams(entNameEditParams);
		// The hint is shown only while the text is empty, for example when entName was null or
		// empty.
		entNameEdit.setHint("xxx");
		entNameEdit.setTextColor(Color.parseColor("#959bb4"));
		entNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		subContentLL1.addView(entNameEdit);
		contentLL.addView(subContentLL1);
		
		//用户信息布局（分割区域）
		view1 = new View(this);
		// A 1-unit-tall divider with side margins of 20; it stays hidden until onCreate picks a
		// branch.
		LayoutParams view1Params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutUtil.dip2px(this, 1));
		view1Params.setMargins(LayoutUtil.dip2px(this, 20), 0,
				LayoutUtil.dip2px(this, 20), 0);
		view1.setLayoutParams(view1Params);
		view1.setBackgroundColor(Color.parseColor("#EEEEF1"));
		view1.setVisibility(View.GONE);
		contentLL.addView(view1);
		
		//工商注册号信息布局及内容填充
		subContentLL2 = new LinearLayout(this);
		LinearLayout.LayoutParams subContentLLParams2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subContentLLParams2.setMargins(0, LayoutUtil.dip2px(this, 5), 0, 0);
		subContentLL2.setLayoutParams(subContentLLParams2);
		subContentLL2.setOrientation(LinearLayout.HORIZONTAL);
		subContentLL2.setWeightSum(6);
		// Hidden by default, like rows 3 and 4; only the branch without a social credit code
		// reveals them.
		subContentLL2.setVisibility(View.GONE);
		//左侧文本
		tvBusiRegNoTitle = new TextView(this);
		// This reuses the same tvEntNameTitleParams object for the labels of rows 2 and 3, so
		// changing its weight or margins changes all three labels.
		tvBusiRegNoTitle.setLayoutParams(tvEntNameTitleParams);
		tvBusiRegNoTitle.setText("工商注册号");
		tvBusiRegNoTitle.setTextColor(Color.parseColor("#33475F"));
		tvBusiRegNoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		subContentLL2.addView(tvBusiRegNoTitle);
		//右侧文本
		busiRegNoEdit = new TextView(this);
		// entNameEditParams is shared the same way by the value views of rows 1, 2 and 3.
		busiRegNoEdit.setLayoutParams(entNameEditParams);
		busiRegNoEdit.setTextColor(Color.parseColor("#959bb4"));
		busiRegNoEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		subContentLL2.addView(busiRegNoEdit);
		contentLL.addView(subContentLL2);
		
		//工商注册号（分割区域）
		view2 = new View(this);
		LayoutParams view2Params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutUtil.dip2px(this, 1));
		view2Params.setMargins(LayoutUtil.dip2px(this, 20), 0,
				LayoutUtil.dip2px(this, 20), 0);
		view2.setLayoutParams(view2Params);
		view2.setBackgroundColor(Color.parseColor("#EEEEF1"));
		view2.setVisibility(View.GONE);
		contentLL.addView(view2);
		
		//企业组织机构代码信息布局及内容填充
		subContentLL3 = new LinearLayout(this);
		LinearLayout.LayoutParams subContentLLParams3 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subContentLLParams3.setMargins(0, LayoutUtil.dip2px(this, 5), 0, 0);
		subContentLL3.setLayoutParams(subContentLLParams3);
		subContentLL3.setOrientation(LinearLayout.HORIZONTAL);
		subContentLL3.setWeightSum(6);
		subContentLL3.setVisibility(View.GONE);
		//左侧文本
		tvEntOrgCodeTitle = new TextView(this);
		tvEntOrgCodeTitle.setLayoutParams(tvEntNameTitleParams);
		tvEntOrgCodeTitle.setText("企业组织机构代码");
		tvEntOrgCodeTitle.setTextColor(Color.parseColor("#33475F"));
		tvEntOrgCodeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		subContentLL3.addView(tvEntOrgCodeTitle);
		//右侧文本
		entOrgCodeEdit = new TextView(this);
		entOrgCodeEdit.setLayoutParams(entNameEditParams);
		entOrgCodeEdit.setTextColor(Color.parseColor("#959bb4"));
		entOrgCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		subContentLL3.addView(entOrgCodeEdit);
		contentLL.addView(subContentLL3);
		
		//企业组织机构代码（分割区域）
		view3 = new View(this);
		LayoutParams view3Params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutUtil.dip2px(this, 1));
		view3Params.setMargins(LayoutUtil.dip2px(this, 20), 0,
				LayoutUtil.dip2px(this, 20), 0);
		view3.setLayoutParams(view3Params);
		view3.setBackgroundColor(Color.parseColor("#EEEEF1"));
		view3.setVisibility(View.GONE);
		contentLL.addView(view3);
		
		//企业税务登记号信息布局及内容填充
		subContentLL4 = new LinearLayout(this);
		LinearLayout.LayoutParams subContentLLParams4 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subContentLLParams4.setMargins(0, LayoutUtil.dip2px(this, 5), 0, 0);
		subContentLL4.setLayoutParams(subContentLLParams4);
		subContentLL4.setOrientation(LinearLayout.HORIZONTAL);
		// Unlike the other rows, the weights here are 2 and 2 out of 4, so label and value each
		// take half the width. The label also gets a left margin of 15 instead of 10.
		subContentLL4.setWeightSum(4);
		subContentLL4.setVisibility(View.GONE);
		//左侧文本
		tvEntTaxRegNoTitle = new TextView(this);
		LinearLayout.LayoutParams tvEntTaxRegNoTitleParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		tvEntTaxRegNoTitleParams.weight = 2;
		tvEntTaxRegNoTitleParams.setMargins(LayoutUtil.dip2px(this, 15),
				LayoutUtil.dip2px(this, 15), 0, LayoutUtil.dip2px(this, 15));
		tvEntTaxRegNoTitle.setLayoutParams(tvEntTaxRegNoTitleParams);
		tvEntTaxRegNoTitle.setText("企业税务登记号");
		tvEntTaxRegNoTitle.setTextColor(Color.parseColor("#33475F"));
		tvEntTaxRegNoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		subContentLL4.addView(tvEntTaxRegNoTitle);
		//右侧文本
		entTaxRegNoEdit = new TextView(this);
		LinearLayout.LayoutParams entTaxRegNoEditParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		entTaxRegNoEditParams.weight = 2;
		entTaxRegNoEditParams.setMargins(0,
				LayoutUtil.dip2px(this, 15),
				LayoutUtil.dip2px(this, 10),
				LayoutUtil.dip2px(this, 15));
		entTaxRegNoEdit.setLayoutParams(entTaxRegNoEditParams);
		entTaxRegNoEdit.setTextColor(Color.parseColor("#959bb4"));
		entTaxRegNoEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		subContentLL4.addView(entTaxRegNoEdit);
		contentLL.addView(subContentLL4);
		
		//企业税务登记号（分割区域）
		view4 = new View(this);
		LayoutParams view4Params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutUtil.dip2px(this, 1));
		view4Params.setMargins(LayoutUtil.dip2px(this, 20), 0,
				LayoutUtil.dip2px(this, 20), 0);
		view4.setLayoutParams(view4Params);
		view4.setBackgroundColor(Color.parseColor("#EEEEF1"));
		view4.setVisibility(View.GONE);
		contentLL.addView(view4);
		
		//用户信息布局内容区域5布局及内容填充
		subContentLL5 = new LinearLayout(this);
		LinearLayout.LayoutParams subContentLLParams5 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		subContentLLParams5.setMargins(0, LayoutUtil.dip2px(this, 5), 0, 0);
		subContentLL5.setLayoutParams(subContentLLParams5);
		subContentLL5.setOrientation(LinearLayout.HORIZONTAL);
		subContentLL5.setWeightSum(6);
		// Hidden by default; onCreate reveals it only when a social credit code is present.
		subContentLL5.setVisibility(View.GONE);
		//左侧文本
		tvSocialCreditCodeTitle = new TextView(this);
		LinearLayout.LayoutParams tvSocialCreditCodeTitleParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		tvSocialCreditCodeTitleParams.weight = 2;
		tvSocialCreditCodeTitleParams.setMargins(LayoutUtil.dip2px(this, 10),
				LayoutUtil.dip2px(this, 15), 0, LayoutUtil.dip2px(this, 15));
		tvSocialCreditCodeTitle.setLayoutParams(tvSocialCreditCodeTitleParams);
		tvSocialCreditCodeTitle.setText("社会信用代码");
		tvSocialCreditCodeTitle.setTextColor(Color.parseColor("#33475F"));
		tvSocialCreditCodeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		subContentLL5.addView(tvSocialCreditCodeTitle);
		//右侧文本
		socialCreditCodeEdit = new TextView(this);
		LinearLayout.LayoutParams socialCreditCodeEditParams = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		socialCreditCodeEditParams.weight = 4;
		socialCreditCodeEditParams.setMargins(0,
				LayoutUtil.dip2px(this, 15),
				LayoutUtil.dip2px(this, 10),
				LayoutUtil.dip2px(this, 15));
		socialCreditCodeEdit.setLayoutParams(socialCreditCodeEditParams);
		socialCreditCodeEdit.setTextColor(Color.parseColor("#959bb4"));
		socialCreditCodeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		subContentLL5.addView(socialCreditCodeEdit);
		contentLL.addView(subContentLL5);
		
		//根视图添加相对样式的布局
		mainRL.addView(contentLL);
		
		//提交按钮
		submitBun = new Button(this);
		RelativeLayout.LayoutParams submitBunParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		submitBunParams.setMargins(LayoutUtil.dip2px(this, 20),
				LayoutUtil.dip2px(this, 20), LayoutUtil.dip2px(this, 20), 0);
		// Placed under the content card by contentLLID, which is why that id is set before this
		// rule.
		submitBunParams.addRule(RelativeLayout.BELOW, contentLLID);
		submitBun.setLayoutParams(submitBunParams);
		// The selector background is derived from Variables.toneVal, the same value passed to the
		// title and exit-button helpers.
		StateListDrawable stateListDrawable = LayoutUtil.getButtonSelectorShape(
				this, Variables.toneVal);
		submitBun.setBackgroundDrawable(stateListDrawable);
		submitBun.setText("确认并申请");
		submitBun.setTextColor(Color.parseColor("#ffffff"));
		// The button text uses SP, so it follows the user's font-scale setting, while the labels
		// use DIP and do not.
		submitBun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mainRL.addView(submitBun);
		
		//滚动条添加视图
		layout.addView(mainRL);
		
		//根视图添加页面布局
		setContentView(layout);
	}
	
	/**
	 * 设置接口回调
	 * 
	 * @param onClickListenerCallBack
	 */
	public static void setOnClickListenerCallBack(IdentityAuditActivityResultVo onClickListenerCallBack) {
		//保存回调接口
		onClickListener = onClickListenerCallBack;
	}
	
	/**
	 * Activity创建事件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, which happens later inside
		// generateContextView.
		Window win = getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing FLAG_NOT_FOCUSABLE lets this window take input focus.
		win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
		win.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		//初始化资源管理类对象
		ResManager.getInstance().init(this,"","");
		
		//初始化布局界面内容
		generateContextView();
		
		//关闭其他Activity并将当前Activity加入堆栈
		ActivtyManager.getInstance().finishAllActivity();
		// finishAllActivity runs before this instance is pushed, so the clear is done before this
		// activity is registered.
		ActivtyManager.getInstance().pushOneActivity(this);
		
		//安全SharedPreferences操作类创建实例
		securePreOperate = new SecurePreOperate(this);
		
		// The values are read only after generateContextView has created the views they are
		// written into below.
		entName = securePreOperate.getInfoOfCustomer("entNameForIntent");
		busiRegNo = securePreOperate.getInfoOfCustomer("busiRegNoForIntent");
		entOrgCode = securePreOperate.getInfoOfCustomer("entOrgCodeForIntent");
		entTaxRegNo = securePreOperate.getInfoOfCustomer("entTaxRegNoForIntent");
		socialCreditCode = securePreOperate.getInfoOfCustomer("socialCreditCodeForIntent");
		
		// String concatenation turns a missing value into "null-123", so the log call never
		// receives a null message.
		LogHelper.e("---1-->>", entName+"-123");
		LogHelper.e("---2-->>", busiRegNo+"-123");
		LogHelper.e("---3-->>", entOrgCode+"-123");
		LogHelper.e("---4-->>", entTaxRegNo+"-123");
		LogHelper.e("---5-->>", socialCreditCode+"-123");
		
		// Row 1 is filled in both branches; a null entName leaves the view empty, so its hint
		// shows.
		entNameEdit.setText(entName);
		
		// A null or empty code selects the registration-number layout. For example, with
		// socialCreditCode "", rows 2 to 4 and view1 to view3 become visible and row 5 stays GONE.
		if(socialCreditCode==null || socialCreditCode.equals("")){
			busiRegNoEdit.setText(busiRegNo);
			entOrgCodeEdit.setText(entOrgCode);
			entTaxRegNoEdit.setText(entTaxRegNo);
			view1.setVisibility(View.VISIBLE);
			subContentLL2.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			subContentLL3.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			subContentLL4.setVisibility(View.VISIBLE);
		}else{
			// A non-empty code shows only row 5 and view4. The registration-number values are then
			// not written to their views, even if stored.
			socialCreditCodeEdit.setText(socialCreditCode);
			view4.setVisibility(View.VISIBLE);
			subContentLL5.setVisibility(View.VISIBLE);
		}
		
		//确认申请按钮监听器(回调接口)
		submitBun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is a static field and may be unset, for example after the process
				// was recreated; the tap is then ignored. It receives this activity as its
				// argument.
				if (onClickListener != null) {
					onClickListener.indentutyAuditActivityCallBack(IdentityEnterpriseActivity.this);
				}
			}
		});
		
		//创建按钮监听器
		exitBuuton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this activity; no callback is made.
				IdentityEnterpriseActivity.this.finish();
			}
		});
	}
	
}
