/*
 * Runs the app's main four-tab screen, where a ViewPager of four fragments is kept in step with a
 * RadioGroup. Selecting a tab fires signed network requests, and their results come back as
 * Messages to per-tab Handlers held in tabHandlers. onCreate also starts a location lookup, a
 * background version check, two repeating polling services and a device-info upload that repeats
 * on later launches until one succeeds. The location result stores a city and district that
 * loadNotices then sends. The activity's own handler runs the UI work posted from the
 * version-check thread, the location listener and the download receiver, including the update
 * dialog and the package installer.
 */
package com.norsaren.mobiltax;

import Decoder.BASE64Decoder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norsaren.mobiltax.bean.DbxxBean;
import com.norsaren.mobiltax.bean.SysMsgContent;
import com.norsaren.mobiltax.bean.ZjGrxxBean;
import com.norsaren.mobiltax.main.home.CompanyInfo;
import com.norsaren.mobiltax.main.todo.TodoFragment;
import com.norsaren.mobiltax.request.MobileInfoUploader;
import com.norsaren.mobiltax.request.logout.LogoutRequester;
import com.norsaren.mobiltax.service.DownLoadService;
import com.norsaren.mobiltax.service.PullService;
import com.norsaren.mobiltax.util.ActivityStack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import platform.app.AppPreferences;
import platform.app.DeviceInfo;
import platform.app.IApplication;
import platform.crash.CrashException;
import platform.download.VersionUtils;
import platform.download.Downloader;
import platform.json.JsonMapper;
import platform.json.SafeJsonArray;
import platform.json.SafeJsonObject;
import platform.http.CaSignedRequest;
import platform.http.HttpRequest;
import platform.net.callback.JsonResponseListener;
import platform.service.ServiceLauncher;
import platform.service.StringMap;
import platform.util.DialogUtils;
import com.norsaren.mobiltax.start.StartPagerAdapter;
import platform.util.LocationUtils;
import platform.util.ToastUtils;
import platform.window.BaseFragmentActivity;
import platform.window.SignTaskListener;
import platform.window.activity.ScanResultActivity;
import platform.window.activity.WebViewInfoActivity;

public class MainActivity extends BaseFragmentActivity {
    
    
    private IApplication app;
    /**
     * Created when the object is built so initLocation can register it; each fix it handles is
     * stored in location and in app.
     */
    public LocationReceiver locationListener = new LocationReceiver();
    BDLocation location;
    private Context context;
    private TextView progressByteText;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Built from dialogBuilder only when the user accepts an update; the handler's case 3 cancels
     * it when the download finishes.
     */
    private AlertDialog progressDialog2;
    /**
     * Prepared once by initProgressDialog in onCreate; showUpdateDialog creates progressDialog2
     * from it, so initProgressDialog must run first.
     */
    private AlertDialog.Builder dialogBuilder;
    
    
    LocationClient locationClient;
    
    
    
    /**
     * Keys for tabHandlers and selectTab. The pager holds the fragments in the same order, so
     * TAB_HOME, TAB_DAIBAN, TAB_NSFW and TAB_MINE match the page indexes 0 to 3 used by both
     * listeners in onCreate.
     */
    private static enum Tab {
        TAB_HOME,
        TAB_DAIBAN,
        TAB_NSFW,
        TAB_MINE,
    };
    
    
    
    public com.norsaren.mobiltax.main.home.HomeFragment homeFragment;
    com.norsaren.mobiltax.main.nsfw.NsfwFragment nsfwFragment;
    com.norsaren.mobiltax.main.mine.MineFragment mineFragment;
    com.norsaren.mobiltax.main.todo.TodoFragment daibanFragment;
    /**
     * Maps each tab to its fragment's Handler. TAB_NSFW is never registered, so dispatchMessage
     * drops anything sent to it. onCreate creates the map before any registration.
     */
    Map<Tab, Handler> tabHandlers;
    DbxxReceiver messageReceiver;
    private DownloadReceiver downloadReceiver;
    /**
     * Starts at 0, so the first back press always takes the toast branch, because the current
     * wall-clock time is far more than 2000 ms past 0.
     */
    long lastBackPressTime;
    /**
     * Endpoint that loadTodoList posts the user parameters to.
     */
    String todoUrl = "https://api.example/wbfw/dzswj/externalService/JSON/mobile_db";
    
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private StartPagerAdapter pagerAdapter;
    
    private RadioButton homeRadio;
    private RadioButton nsfwRadio;
    private RadioButton mineRadio;
    private RadioButton daibanRadio;

   
    /**
     * Sends params as a signed request in toast mode. On any data reply it marks the device info
     * as sent in AppPreferences, which makes onCreate skip uploadDeviceInfo on later launches.
     * context must already be set, because the request is started through it cast to
     * SignTaskListener.
     */
    private void requestWithToast(String url, final Map<String, String> params) {
        Log.i("HomeActivity", url);
        Log.i("HomeActivity", params.keySet().toString());

        CaSignedRequest req = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url,
                params, app, context, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {

            @Override
            public void onData(String obj) {
                Log.i("HomeActivity", url);
                Log.i("HomeActivity", params.keySet().toString());
                AppPreferences.getInstance(context).setSendDevice(true);
            }
        });

        ((SignTaskListener) this.context).startTask(req);
    }
    /**
     * 查询企业足迹
     */
    private void loadEnterpriseItems( final List<ZjGrxxBean> items){
    	 // Second step of the footprint load. It appends the enterprise records to the list that
    	 // already holds the personal records, then sends the combined list to the home tab with
    	 // what=1. The home handler therefore gets what=1 only after both requests succeed.
    	 if(app.getAppState().isLoggedIn()){//判断是否登录
			Map<String, String> qyParams = new HashMap<>();
			qyParams.put("zjhm", app.getAppState().getIdNumber());
			qyParams.put("xm", app.getAppState().getRealName());
			
			CaSignedRequest req1 = new CaSignedRequest(null, "https://api.example/wbfw/dzswj/externalService/JSON/sy_zj_qyyw", qyParams, app,
					context, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
				@Override
				public void onData(String obj) {
					Log.i("home足迹QY", obj);
					items.addAll(JsonMapper.readList(obj, ZjGrxxBean.class));
				
					Message message = new Message();
					message.obj = items;
					message.what = 1;
					dispatchMessage(Tab.TAB_HOME, message);
				}
			});
			((SignTaskListener) this.context).startTask(req1);
		}
		
    }
/**
 * Builds the prompt text from the local version name, verName and updateContent. The only button
 * registers the download receiver, shows the progress dialog and starts DownLoadService with
 * apkname and a target path that includes verName. A missing field throws JSONException, which the
 * handler's case 0 catches and reports in a toast.
 */
private void showUpdateDialog(SafeJsonObject safeJsonObject) throws JSONException{
	String verName = safeJsonObject.getString("verName");
	final String updateContent = safeJsonObject.getString("updateContent");
	final String apkname =safeJsonObject.getString("apkname");
	StringBuffer sb=new StringBuffer();  
	   sb.append("当前版本："+platform.download.VersionUtils.getVersionName(this)).append("\n");
       sb.append("发现新版本："+verName).append("\n");
       sb.append(updateContent).append("\n");
       sb.append("是否更新？");
		 Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
			              // Registered before the service starts so that the first progress
			              // broadcast has a receiver.
			              registerDownloadReceiver(); // 注册广播接收器，接收来自downloadService的消息  
			               // 创建进度条  
			              progressDialog2 = dialogBuilder.create(); 	
			            
			              progressDialog2.show();  
			            
			              Intent intent = new Intent(context, DownLoadService.class);
			              intent.putExtra("apkname", apkname);
			              intent.putExtra("updateApkFileNameWithPath",
			            		  AppConfig.externalStorageDir+"/示例应用"+verName+".apk");
			              startService(intent); 
					}
				}).create();
		dialog.show();
		dialog.setCancelable(false);
	
}
	 /**
	  * Inflates the custom layout and keeps its bar and two texts, which DownloadReceiver updates
	  * directly. The max of 100 means the broadcast's progress extra is read as a percentage; for
	  * example, 42 fills 42% of the bar.
	  */
	 private void initProgressDialog() {

	        dialogBuilder = new AlertDialog.Builder(this);
	        final View view = View.inflate(this, R.layout.custom_dialog, null);
	        dialogBuilder.setView(view);
	        dialogBuilder.setCancelable(false);

	        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
	        progressByteText = (TextView)view.findViewById(R.id.progressBar_byte);
	        progressText = (TextView)view.findViewById(R.id.progressBar_text);

	        // 初始化一些属性
	        progressBar.setMax(100);
	        progressBar.setProgress(0);

	        dialogBuilder.setView(view);
	        dialogBuilder.setTitle("下载中,请稍等");        
	    }
/**
 * Registers at most once: the null check skips a second registration, and onDestroy resets the
 * field to null after unregistering.
 */
private void registerDownloadReceiver() {
    if (downloadReceiver != null) {
        return;
    }
    downloadReceiver = new DownloadReceiver();
    final String action = "com.norsaren.mobiltax.service.downloadservice";
    IntentFilter filter = new IntentFilter(action);
    context.registerReceiver(downloadReceiver, filter);
}
/**
 * Acts on the "ff" extra. Code 1 updates the bar and texts, code 2 hides the progress, and code 3
 * passes the saved file path to the handler. A missing extra reads as 0 and is ignored. Because it
 * is registered without a Handler, onReceive runs on the main thread, so it can touch the dialog
 * views directly.
 */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int ff = intent.getIntExtra("ff", 0);
        switch (ff) {

            case 1:// 更新进度
            
                String allCount = intent.getStringExtra("count");
                int progress = intent.getIntExtra("progress", 0);
                String progressText = intent.getStringExtra("progressBar_text");
                String progressByte = intent.getStringExtra("cur_count");

                   progressBar.setProgress(progress);
                   // The local progressText hides the field, so the field is reached through
                   // MainActivity.this.
                   MainActivity.this.progressText.setText(progressText);
                   progressByteText.setText(progressByte);
                

                break;

            case 2:// 完成,关闭进度条显示

             	hideProgress();

                break;

            case 3:// 文件存储地址

                String file = intent.getStringExtra("updateApkFileNameWithPath");
                Message message = new Message();
                message.what=3;
                message.obj=file;
                // The handler's case 3 closes the progress dialog, stops DownLoadService, opens
                // the installer for this file and then ends the process.
                handler.sendMessage(message);

                break;

        }

    }

}
   
  /**
   * Acts only when the app is in debug mode. It reads the class of the top task's activity and,
   * unless that is the login activity, clears debug mode and opens LoginOrRegisterActivity with
   * type "new" for code1. onActivityResult then selects the home tab once the user is logged in.
   */
  private void checkLogin(){
	  if(this.app.isDebugMode()){
	  ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	  String topActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
	  
	  if(!topActivity.equals("com.norsaren.mobiltax.LoginOrRegisterActivity")){
		  this.app.setDebugMode(false);
		  Intent i=new Intent(context,LoginOrRegisterActivity.class);
		  i.putExtra("type","new");
		  startActivityForResult(i,com.norsaren.mobiltax.AppConfig.code1);
	  }
	  }
  }


	/**
	 * Bound to the main thread because it is created during construction. Codes: -1 shows the
	 * string in obj as a toast, 0 shows the update dialog for the version JSON, 1 selects the Tab
	 * in obj, 2 reloads notices and 3 installs the file at the path in obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtils.showToast(context, (String) msg.obj, Toast.LENGTH_LONG)
				.release();
				break;
			case 0:
				SafeJsonObject safeJsonObject= (SafeJsonObject) msg.obj;
				try {
					showUpdateDialog(safeJsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("更新失败", "VerSion对比文件JSON格式错误");
					 ToastUtils.showToast(context,"更新失败:VerSion对比文件JSON格式错误", Toast.LENGTH_LONG)
					 .release();
					
				}
				break;
			case 1:
				Tab tab = (Tab) msg.obj;
				selectTab(tab);
			break;
			
             case 2:
            	loadNotices();
                break;
            case 3:
            	String	updateApkFileNameWithPath=(String) msg.obj;
            	 //更新下载结束,取消进度条
            	  progressDialog2.cancel();
            	  progressDialog2.dismiss();
            	  //stop service
            	  Intent intent=new Intent(context,DownLoadService.class);
            	  stopService(intent);
          		Intent intent2 = new Intent(Intent.ACTION_VIEW);
          		intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          		intent2.setDataAndType(
          				Uri.fromFile(new File(updateApkFileNameWithPath)),
          				"application/vnd.android.package-archive");
          		startActivity(intent2);
                 // Ends this process right after the installer activity is started, so no code
                 // after this line runs.
                 android.os.Process.killProcess(android.os.Process.myPid());

                break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts at -60000 so that the first loadTodoList passes the 60-second check even right after
	 * boot. For example, elapsedRealtime 5000 minus -60000 gives 65000, which is at least 60000.
	 */
	private long lastRefreshTime = -60 * 1000;

	/**
	 * 检测软件版本更新
	 */
	private void checkAppVersion() {
		// Runs on a worker thread and replies only through handler. The first element of the
		// fetched array supplies verCode, which is parsed as an int and compared with the
		// installed version code. It posts what=0 only when the remote code is strictly greater,
		// so equal codes do nothing. An empty array posts the CrashException message, while any
		// other failure, including a verCode that is not a number, posts the generic
		// network-failure text.
		new Thread() {
			@Override
			public void run() {
				try {
					String res = Downloader.fetchText("https://download.example/wbfw/static/apkdownload/apkjs/version.js");
					SafeJsonArray jsonArray = SafeJsonArray.parse(res);
					SafeJsonObject safeJsonObject = null;
					if (jsonArray.length() > 0) {
						safeJsonObject = jsonArray.getSafeJsonObject(0);
					} else {
						throw new CrashException("版本更新服务器文件异常,请联系管理员！");
					}
					int latestVerCode =Integer.parseInt(safeJsonObject.getString("verCode"));
					int localVerCode = platform.download.VersionUtils.getVersionCode(context);
					
					if (latestVerCode > localVerCode) {
						Message message = new Message();
						message.what=0;
						message.obj=safeJsonObject;
						handler.sendMessage(message);
					}
				} catch (CrashException e) {
					Log.e("移动办税", e.getMessage());
					Message message = new Message();
					message.what=-1;
					message.obj=e.getMessage();
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("移动办税", "获取软件更新操作失败：网络连接异常！");
					Message message = new Message();
					message.what=-1;
					message.obj="获取软件更新操作失败：网络连接异常！";
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Adds a key only when its DeviceInfo getter returns non-null, so unknown values are left out
	 * rather than sent as null. Each key is filled from the getter shown beside it.
	 */
	private void uploadDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo(context, getWindowManager());
		Map<String, String> params = new HashMap<>();
		if (deviceInfo.getSubscriberId() != null) {
			params.put("imei", deviceInfo.getSubscriberId());
		}
		if (deviceInfo.getMacAddress2() != null) {
			params.put("mac", deviceInfo.getMacAddress2());
		}
		if (deviceInfo.getDeviceId() != null) {
			params.put("sn", deviceInfo.getDeviceId());
		}
		if (deviceInfo.getPhoneNumber() != null) {
			String phoneNumber = deviceInfo.getPhoneNumber();
			params.put("phone", phoneNumber);
		}
		if (deviceInfo.getOperator() != null) {
			params.put("yys", deviceInfo.getOperator());
		}
		if (deviceInfo.getScreenSize() != null) {
			params.put("pmfbl", deviceInfo.getScreenSize());
		}
		if (deviceInfo.getModel() != null) {
			params.put("sjxh", deviceInfo.getModel());
		}
		if (deviceInfo.getBasebandVersion() != null) {
			params.put("jdbb", deviceInfo.getBasebandVersion());
		}
		if (deviceInfo.getSdkVersion() != null) {
			params.put("sdk", deviceInfo.getSdkVersion());
		}
		if (deviceInfo.getReleaseVersion() != null) {
			params.put("bbh", deviceInfo.getReleaseVersion());
		}
		requestWithToast("https://api.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_info", params);
	}

	/**
	 * Starts two repeating services, each configured by a StringMap with a url and the app channel
	 * as serialnumber. PullService uses id 1 and also gets Index 0, count 5, xxdl and sfts.
	 * MessageCountAlertService uses id 0. onCreate sets the channel before calling this.
	 */
	private void startMessagePolling() {
		StringMap stringMap = new StringMap();
		stringMap.put("url", "https://api.example/wbfw/dzswj/externalService/JSONNOLOGIN/ts_count");
		stringMap.put("serialnumber", app.getAppChannel());

		StringMap stringMap2 = new StringMap();
		stringMap2.put("url", "https://api.example/wbfw/dzswj/externalService/JSONNOLOGIN/tssc_search");
		stringMap2.put("Index", "0");
		stringMap2.put("count", "5");
		stringMap2.put("xxdl", "ts");
		stringMap2.put("sfts", "Y");
		stringMap2.put("serialnumber", app.getAppChannel());
		ServiceLauncher.startRepeatingService(stringMap2, MainActivity.this, 1, PullService.class);
		ServiceLauncher.startRepeatingService(stringMap, MainActivity.this, 0, com.norsaren.mobiltax.service.MessageCountAlertService.class);
	}

	/**
	 * Requests GPS, an address and a scan span of 1000 ms. LocationReceiver stops the client after
	 * it handles the first non-null fix, so updates continue only while fixes arrive null.
	 */
	private void initLocation() {
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		// 调用此方法开始定位
		locationClient.start();
	}
	/**
     * 要展示的个人数据
     */
    private void loadPersonalItems() {
       // Runs only when logged in and is the first of two chained requests. On success it fills
       // items and passes the same list to loadEnterpriseItems, so a failure here means no
       // footprint message reaches the home tab.
       if (app.getAppState().isLoggedIn()) {//判断是否登录

			final List<ZjGrxxBean> items = new ArrayList<>();
			Map<String, String> grParams = new HashMap<>();
			grParams.put("zjhm", app.getAppState().getIdNumber());
			grParams.put("xm", app.getAppState().getRealName());
			Log.i("home足迹GR", "https://api.example/wbfw/dzswj/externalService/JSON/sy_zj_gryw");
			Log.i("home足迹GR", grParams.keySet().toString());
			CaSignedRequest req = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, "https://api.example/wbfw/dzswj/externalService/JSON/sy_zj_gryw",
					grParams, app, context, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
						@Override
						public void onData(String obj) {
							Log.i("home足迹GR", obj);
							items.addAll(JsonMapper.readList(obj, ZjGrxxBean.class));
							loadEnterpriseItems(items);
						}

					});
			((SignTaskListener) context).startTask(req);

		}
    }

	/**
	 * 构造用户信息参数map
	 */
	private Map<String, String> buildUserParams() {
		// Supplies the name, ID number and user name that loadTodoList sends.
		Map<String, String> params = new HashMap<>();
		params.put("xm", app.getAppState().getRealName());
		params.put("zjhm", app.getAppState().getIdNumber());
		params.put("userid", app.getAppState().getUserName());
		return params;
	}
	
	
	 /**
     * 加载我的企业
     */
	private void loadMyCompanies(){
    // Runs only when logged in. It reads each array element with typed getters, where rylxDm is an
    // int and sdh is a boolean, and builds one CompanyInfo per element in array order. It then
    // sends the list to the home tab with what=3.
    if (app.getAppState().isLoggedIn()) {//判断是否登录

			final List<CompanyInfo> items = new ArrayList<>();
			Map<String, String> params = new HashMap<>();
			params.put("zjhm", app.getAppState().getIdNumber());
			params.put("xm", app.getAppState().getRealName());
			params.put("fw", "01");

			CaSignedRequest req1 = new CaSignedRequest(null, "https://api.example/wbfw/dzswj/externalService/JSON/sy_wdqy", params, app, context,
					new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {
						@Override
						public void onData(String s) throws JSONException {
							SafeJsonArray rData = SafeJsonArray.parse(s);
							Log.i("我的企业", "https://api.example/wbfw/dzswj/externalService/JSON/sy_wdqy");
							Log.i("我的企业", params.keySet().toString());
							for (int i = 0; i < rData.length(); i++) {
								SafeJsonObject so = rData.getSafeJsonObject(i);
								int rylxDm = so.getInt("rylxDm");
								String djxh = so.getString("djxh");
								String zjlxDm = so.getString("zjlxDm");
								String yjkFlag = so.getString("yjkFlag");
								String nsrmc = so.getString("nsrmc");
								String nsrsbh = so.getString("nsrsbh");
								boolean sdh = so.getBoolean("sdh");
								String zjhm = so.getString("zjhm");
								String ysbFlag = so.getString("ysbFlag");
								String ryxm=so.getString("ryxm");
							
								items.add(new CompanyInfo(rylxDm, djxh, zjlxDm, yjkFlag, nsrmc, nsrsbh,
										sdh, zjhm, ysbFlag,ryxm));
							
							}
							Message message = new Message();
							message.obj = items;
							message.what = 3;
							dispatchMessage(Tab.TAB_HOME, message);
						}
					});
			((SignTaskListener) context).startTask(req1);
		}
	}

	/**
	 * 设置rediobutton图标大小
	 */
	void initRadioIcons() {
		// Uses drawables[1], the top compound drawable, of each radio and scales its bounds to
		// three quarters of its minimum size with integer division; for example, 50x50 becomes
		// 37x37. Only the top drawable is set again, so each radio needs one, and initViews must
		// have filled the four fields first.
		RadioButton[] radios = { homeRadio, nsfwRadio, mineRadio, daibanRadio };
		for (RadioButton r : radios) {
			Drawable[] drawables = r.getCompoundDrawables();
			Rect rect = new Rect(0, 0, drawables[1].getMinimumWidth() * 3 / 4, drawables[1].getMinimumHeight() * 3 / 4);
			drawables[1].setBounds(rect);
			r.setCompoundDrawables(null, drawables[1], null, null);
		}
	}

	@SuppressWarnings("incomplete-switch")
	public void selectTab(Tab tab) {
		switch (tab) {
		case TAB_HOME:
			loadMyCompanies();//加载我的企业
			loadPersonalItems();//加载个人足迹
			loadNotices();
			break;
		case TAB_DAIBAN:
			loadTodoList(false);

			break;
		case TAB_NSFW:

			break;
		case TAB_MINE:
			mineFragment.updateHandler.sendEmptyMessage(1);
			break;
		}
	}

	/**
	 * 注册不同标签页回调handler
	 * 
	 * @param tab
	 * @param handler
	 */
	public void registerTabHandler(Tab tab, Handler handler) {
		this.tabHandlers.put(tab, handler);
	}

	/**
	 * 分发消息到不同的标签页回调handler
	 * 
	 * @param tab
	 * @param msg
	 */
	public void dispatchMessage(Tab tab, Message msg) {
		// Skips tabs with no registered handler. A Message can be sent only once, so every caller
		// builds a new one.
		if (this.tabHandlers.containsKey(tab)) {
			this.tabHandlers.get(tab).sendMessage(msg);
		}
	}

	/**
	 * 加载代办
	 * 
	 * @param refresh
	 */
	public void loadTodoList(final boolean refresh) {
		// Sends a request when refresh is true or at least 60 s have passed since the last
		// successful load. For example, with now at 200000 and the last load at 150000, the 50000
		// gap skips the load unless refresh is set. If the fragment's tryShowProgress returns
		// true, nothing is sent. lastRefreshTime changes only when data arrives, so a failed load
		// can be retried at once.
		long now = SystemClock.elapsedRealtime();
		if (refresh || now - lastRefreshTime >= 60 * 1000) {
			if (daibanFragment != null && daibanFragment instanceof TodoFragment && daibanFragment.tryShowProgress(refresh)) {
				return;
			}
			AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
			// The preference gets wall-clock time, while the throttle above uses elapsedRealtime.
			appPreferences.setPullRefreshTime(System.currentTimeMillis());

			String url = todoUrl;
			Map<String, String> params = this.buildUserParams();
			Log.i("代办", url);
			Log.i("代办", params.keySet().toString());
			final List<DbxxBean> items = new ArrayList<>();
			CaSignedRequest req = new CaSignedRequest(HttpRequest.DisplayMode.TOAST, url,
			params, app, context, new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app, context) {

			
				@Override
				public void onData(String s) {
					Log.i("代办", s);
					
					items.addAll(JsonMapper.readList(s, DbxxBean.class));
					Message message = new Message();
					message.obj = items;
					message.what = 1;
					lastRefreshTime = SystemClock.elapsedRealtime();
					dispatchMessage(Tab.TAB_DAIBAN, message);
				}

				@Override
				public void onError(VolleyError error) {
					// Both this path and dispatchResponse call finishRefresh, so the fragment's
					// refresh state ends whether the request fails or gets a response.
					super.onError(error);
					if (daibanFragment != null && daibanFragment instanceof TodoFragment) {
						daibanFragment.finishRefresh(refresh);
					}
				}

				@Override
				public void dispatchResponse(SafeJsonObject resp) {
					if (daibanFragment != null && daibanFragment instanceof TodoFragment) {
						daibanFragment.finishRefresh(refresh);
					}
					super.dispatchResponse(resp);
				}
			});
			((SignTaskListener) context).startTask(req);
		}
	}

	/**
	 * Must run before initRadioIcons and before onCreate checks homeRadio, because both use these
	 * fields.
	 */
	protected void initViews() {

		viewPager = (ViewPager) findViewById(R.id.main_viewPager);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		homeRadio = (RadioButton) findViewById(R.id.radio_home);
		nsfwRadio = (RadioButton) findViewById(R.id.radio_nsfw);
		mineRadio = (RadioButton) findViewById(R.id.radio_mine);
		daibanRadio = (RadioButton) findViewById(R.id.radio_daiban);
		initRadioIcons();
	}
	/**
	 * 加载公告
	 */
	 public void loadNotices() {
	    // Asks for index 1, count 3 with sygg Y. dq_s and dq_x are added only once the location
	    // listener has stored a city and district, so an early call leaves them out. The
	    // listener's what=2 reload then sends them.
	    final List<SysMsgContent> items=new ArrayList<>();
	    Map<String, String> params = new HashMap<>();
	    params.put("index", "1");
	    params.put("count", "3");
	    params.put("sygg", "Y");
	    if (app.getCity()!=null) {
	    	params.put("dq_s", app.getCity());
		}
	    if (app.getDistrict()!=null) {
	    	params.put("dq_x", app.getDistrict());
		}
	
			CaSignedRequest req2 = new CaSignedRequest(null, "https://api.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg", params, app, context,
					new JsonResponseListener(HttpRequest.DisplayMode.TOAST, app,context){
						@Override
						public void onData(String s) {
							Log.i("home公告","https://api.example/wbfw/dzswj/externalService/JSONNOLOGIN/mobile_msg"); 
							Log.i("home公告",params.toString()); 
							items.addAll(JsonMapper.readList(s,SysMsgContent.class));
							Message message = new Message();
						  	message.obj=items;
						  	message.what=2;
							dispatchMessage(Tab.TAB_HOME, message);
							
						}
						
					});
			((SignTaskListener) this.context).startTask(req2);
	 }
	

	/**
	 * The code2 check runs for any result code and only needs the user to be logged in. The other
	 * branches require RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 当请求代办成功的时候，切换到代办界面
		if (requestCode == com.norsaren.mobiltax.AppConfig.code2 && app.getAppState().isLoggedIn()) {
			selectTab(Tab.TAB_DAIBAN);
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == com.norsaren.mobiltax.AppConfig.code1) {
				// 登录成功
				if (app.getAppState().isLoggedIn()) {
					selectTab(Tab.TAB_HOME);
				}
			} else if (requestCode == com.norsaren.mobiltax.AppConfig.code3) {
				selectTab(Tab.TAB_MINE);
			} else if (requestCode == com.norsaren.mobiltax.AppConfig.code6) {

				// The scan text is Base64-decoded and read as GBK. If decoding throws, str keeps
				// the raw scan text. The part before the first "||" chooses the route: for
				// "web||x" the prefix is "web".
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				Log.i("二加密", scanResult);
				BASE64Decoder decodeInfo = new BASE64Decoder();
				byte[] b;
				// 解码失败时沿用原始扫描内容
				String str = scanResult;
				try {
					b = decodeInfo.decodeBuffer(scanResult);
					str = new String(b, "GBK");
					Log.i("二解密", str);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (str != null) {
					if (str.contains("||")) {
						String	php = str.substring(0, str.indexOf("||"));
						switch (php) {
						case "01":
						case "web":
							// For prefixes "01" and "web", the still-encoded scan text and the
							// prefix go to ScanResultActivity, which is started through
							// startActivityForCertification with code1.
							Intent flagIntent=new Intent(context,ScanResultActivity.class);
							flagIntent.putExtra("base64Content", scanResult);
							flagIntent.putExtra("ywlx", php);
							app.startActivityForCertification(context,flagIntent,com.norsaren.mobiltax.AppConfig.code1);
						
							break;
						default:
							// Any other prefix opens a web view with the decoded text as its url.
							Intent intent=new Intent(context,WebViewInfoActivity.class);
							intent.putExtra("url", str);
							intent.putExtra("title", "扫一扫");
							startActivity(intent);
						
							break;
						}
						
					} else {
						ToastUtils.showToast(context, "不是内部编码", Toast.LENGTH_SHORT).release();
					
					}
				}
			} else if (requestCode == AppConfig.code7) {

				// code7 and code15 are handled the same way: send the restart broadcast, then
				// close this screen.
				DialogUtils.sendRestartBroadcast(app, context);
				finish();
			}else if (requestCode == com.norsaren.mobiltax.AppConfig.code15) {
				DialogUtils.sendRestartBroadcast(app, context);
				finish();	
			}
		}
	}
	/**
	 * Exits only on a second press within 2000 ms. For example, a press at 10000 stores the time
	 * and shows a toast, and a press at 11500 gives 1500, which is at most 2000, so the app logs
	 * out and is killed.
	 */
	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		if (now - lastBackPressTime <= 2000) {
			this.onDestroy();
			LogoutRequester.logout(app,null);
			// 杀掉应用进程，退出应用
			app.killApp();
		} else {
			lastBackPressTime = now;
			ToastUtils.showShort(context, "再按一次退出移动办税");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_act);
		this.context = MainActivity.this;
		this.app = (IApplication)getApplication();
		String type=intent.getStringExtra("type");
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String mac = wifiInfo.getMacAddress();
		TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		/* 通过MAC和IMEI号生成APP频道 */
		IApplication.setAppChannel(telephonyManager.getDeviceId() + mac);
		
		initProgressDialog();
	
		//定位
		this.initLocation();
		//检测版本更新
		checkAppVersion();
		tabHandlers = new HashMap<>();
		initViews();
		homeRadio.setChecked(true);

		startMessagePolling();//开启服务
		homeFragment=new com.norsaren.mobiltax.main.home.HomeFragment();
		nsfwFragment=new com.norsaren.mobiltax.main.nsfw.NsfwFragment();
		mineFragment=new com.norsaren.mobiltax.main.mine.MineFragment();
		daibanFragment=new TodoFragment();
		fragments = new ArrayList<>();
		fragments.add(homeFragment);
		fragments.add(daibanFragment);
		fragments.add(nsfwFragment);
		fragments.add(mineFragment);
	
		registerTabHandler(Tab.TAB_HOME, homeFragment.handler);
		registerTabHandler(Tab.TAB_DAIBAN, daibanFragment.messageHandler);
		registerTabHandler(Tab.TAB_MINE, mineFragment.updateHandler);
		
		pagerAdapter = new StartPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int _position) {
				switch (_position) {
				case 0:// 首页

					homeRadio.setChecked(true);
					selectTab(Tab.TAB_HOME);
					break;

				case 1:// 代办
					if (app.startActivityForCertification(context,null,AppConfig.code2)) {
						daibanRadio.setChecked(true);
						selectTab(Tab.TAB_DAIBAN);
					}
					break;
				case 2:
			
					nsfwRadio.setChecked(true);
					break;
				case 3:// 我的

					mineRadio.setChecked(true);
					selectTab(Tab.TAB_MINE);
					break;
				}

			}
		});
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Unknown ids keep the default of 0, which is the home page.
				int index = 0;
				switch (checkedId) {
				case R.id.radio_home:
					index = 0;
				

					break;

				case R.id.radio_daiban:
					index = 1;
				
					break;
				case R.id.radio_nsfw:
					index = 2;
					break;

				case R.id.radio_mine:
					index = 3;

					break;

				}

				viewPager.setCurrentItem(index);

			}
		});
		// 发送设备信息
		if (!AppPreferences.getInstance(context).isSendDevice()) {
			uploadDeviceInfo();
		}
		//跳转
				if (type != null) {
					switch (type) {
					case "dbxx":
						this.viewPager.setCurrentItem(1);
						selectTab(Tab.TAB_DAIBAN);
						break;
				
				}
					
				}else{
					selectTab(Tab.TAB_HOME);
				}
				
		// Registered on context and unregistered in onDestroy.
		messageReceiver = new DbxxReceiver();
		IntentFilter intentFilter = new IntentFilter("com.norsaren.mobiltax.service.onlinemessageservice_RESULT");
				context.registerReceiver(messageReceiver, intentFilter);
				
		checkLogin();
		
	
	}
	/**
	 * Stops location updates and unregisters both receivers. Clearing downloadReceiver lets
	 * registerDownloadReceiver register again. It then finishes every activity held by
	 * ActivityStack.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationClient.stop();
		
		// The tabs unregister their own receivers as their views are destroyed, in super.onDestroy().
		if (messageReceiver!=null) {
			this.unregisterReceiver(messageReceiver);	
		}
		if (downloadReceiver!=null) {
			this.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
			
		
			ActivityStack.getInstance().finishAll(true);
	
		
		}
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String type=intent.getStringExtra("type");
		if (type != null) {
			switch (type) {
			case "dbxx":
				// 这里处理接收到代办信息的消息
				this.viewPager.setCurrentItem(1);
				selectTab(Tab.TAB_DAIBAN);
				break;
			case "com.norsaren.mobiltax.sessiontimeout":
				this.finish();
				DialogUtils.sendRestartBroadcast(app, context);
				break;
			}
		}
		
		
	}
	
	
	  public class DbxxReceiver extends BroadcastReceiver {

	        @Override
	        public void onReceive(Context context, Intent intent) {

	          String  type=intent.getStringExtra("type");

	          switch (type){
	              case "dbxx":
	                  //这里处理接收到代办信息的消息
	            	  viewPager.setCurrentItem(1);
	                  selectTab(Tab.TAB_DAIBAN);
	                  break;
	          }


	        }
	    }
	  

	
	
	/**
	 * Handles the first non-null fix: it stores the fix and turns it into an address through
	 * LocationUtils. The address is split on commas, where "CityA,DistrictB,Street" gives city
	 * CityA and district DistrictB. An empty address or one with fewer than two parts shows a
	 * toast and stops the client. On success it also uploads city plus district with no separator,
	 * then posts what=2 so the notices reload with the region.
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				MainActivity.this.location = location;
				MainActivity.this.app.setLocation(location);
				String address = LocationUtils.getAddress(context, location.getLatitude(), location.getLongitude());
				if (address == null || "".equals(address)) {
					ToastUtils.showToast(context, "定位失败，没有获取位置信息", Toast.LENGTH_LONG).release();
					locationClient.stop();
				} else {
					String[] addressArray = address.split(",");
					if (addressArray.length < 2) {
						ToastUtils.showToast(context, "定位失败，没有获取城市和区县信息", Toast.LENGTH_LONG).release();
						locationClient.stop();
					} else {
						String city = addressArray[0];
						String district = addressArray[1];
						MainActivity.this.app.setCity(city);
						MainActivity.this.app.setDistrict(district);
						ToastUtils.showToast(context, city + " " + district, Toast.LENGTH_LONG).release();
						locationClient.stop();
					    MobileInfoUploader.uploadMobileInfo(app, city + district, null);
					    handler.sendEmptyMessage(2);
					}
				}
			}
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {

		}

	}
}
