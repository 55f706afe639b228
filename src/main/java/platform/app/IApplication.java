/*
 * Serves as the process-wide Application. onCreate records the static instance and creates an
 * empty AppState. It sets up the WeChat, QQ and Weibo SDKs, installs CrashHandler, registers the
 * network monitor and gives OkHttpUtils a client with 60-second timeouts. Screens call startPage,
 * startActivityForLogin and startActivityForCertification to decide where to go. A null serial
 * number in AppState sends the user to login. A false isLoggedIn shows a certification prompt, and
 * otherwise the target page opens. The class also lazily builds one Volley queue, holds location,
 * city and district values, and cleans up on termination.
 */
package platform.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import okhttp3.OkHttpClient;
import com.renlelio.www.mobileshieldsdk.okutils.okhttputils.OkHttpUtils;

import com.norsaren.mobiltax.LoginOrRegisterActivity;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.main.mine.certification.MainCertificationStep1;
import com.norsaren.mobiltax.util.NetworkMonitor;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.concurrent.TimeUnit;

import platform.crash.CrashHandler;
import platform.net.ssl.ServerSetting;
import platform.net.ssl.SslHelper;

public class IApplication extends Application implements Thread.UncaughtExceptionHandler {
    private AppState appState;
    private static IApplication instance;
    private static String appChannel;
    private RequestQueue requestQueue;
    public IWXAPI wxApi;
    public Tencent tencentAuth;
    /**
     * Location fields are plain holders filled by callers through the setters; the getters below
     * supply defaults for city and district.
     */
    BDLocation location = null;
    String city = null;
    String district = null;

    boolean debugMode = false;
    /**
     * Starts true, which makes the first getRequestQueue call build the SSL-pinned queue unless
     * setFirstLaunch(false) runs earlier.
     */
    boolean firstLaunch = true;

    @Override
    public void onCreate() {
	    super.onCreate();
        instance = this;
        // A fresh AppState has a null serial number, so every navigation gate below treats the
        // user as signed out until a state is filled or replaced.
        appState = new AppState();
        //初始化微信
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 捕获异常
        CrashHandler crashHandler = CrashHandler.getInstance(this);
        // getInstance stores this application statically for the crash path, and attach makes
        // CrashHandler the default uncaught-exception handler, keeping the previous handler for
        // fallback.
        crashHandler.attach(this.getApplicationContext());
        //监听网络变化
        NetworkMonitor.getInstance().register(this.getApplicationContext());
        //初始化腾讯SDK
        tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        //初始化微博SDK
        WbSdk.install(IApplication.this, new AuthInfo(IApplication.this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write"
        +"statuses/share"));
        //设置网络请求信任
        OkHttpClient client = ServerSetting.client(new OkHttpClient.Builder()).
                connectTimeout(60000, TimeUnit.MILLISECONDS).
                readTimeout(60000, TimeUnit.MILLISECONDS).
                build();
        // ServerSetting.client configures the builder first; the 60 000 ms connect and read
        // timeouts are added on top, and the built client becomes OkHttpUtils' shared client.
        OkHttpUtils.initClient(client);
    }

	/**
	 * attachBaseContext runs before onCreate, so installing MultiDex here lets classes in
	 * secondary dex files load during onCreate.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// 启用多dex支持
		MultiDex.install(this);
	}

    public void setLocation(BDLocation location) {
        this.location = location;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * There are three outcomes. A missing AppState or null serial number opens login with a slide
     * animation, and that branch casts context to Activity. A certified user with a non-null page
     * opens that page. Every other case shows the certification dialog, including a certified user
     * with a null page.
     */
    public void startPage(Context context, Class page) {
        if (this.getAppState() == null || this.getAppState().getSerialNumber() == null) {
            //未登录
            Intent intent = new Intent(context, LoginOrRegisterActivity.class);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_up_to_down, R.anim.activity_down_to_up);
        } else if (this.getAppState() != null && this.getAppState().isLoggedIn() && page != null) {
			//进入页面
			Intent intent = new Intent(context, page);
			context.startActivity(intent);
		} else {
			//未实名认证
			showCertificationDialog(context);
		}
    }



    /**
     * 显示实名认证提示对话框
     * @param context
     */
    private void showCertificationDialog(final Context context) {
        // Uses the custom dialog layout. "No" only dismisses, and "yes" dismisses and opens the
        // first certification step with no result expected.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomDialog));
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_configm_certification, null);
        builder.setCancelable(true);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        TextView certificationContent = (TextView) view.findViewById(R.id.dialog_confirm_certification_content);
        certificationContent.setText("        您必须通过实名认证才能使用这个功能。");
        TextView no = (TextView) view.findViewById(R.id.dialog_confirm_certification_no);
        TextView yes = (TextView) view.findViewById(R.id.dialog_confirm_certification_yes);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 跳转到实名认证
                Intent intent = new Intent(context, MainCertificationStep1.class);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }

	/**
	 * Behaves like showCertificationDialog, except that "yes" starts certification for a result
	 * through MainActivity, so context must be a MainActivity.
	 */
	private void showCertificationDialogForResult(final Context context, final Intent intent, final Integer requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CustomDialog));
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.dialog_configm_certification, null);
		builder.setCancelable(true);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		TextView certificationContent = (TextView) view.findViewById(R.id.dialog_confirm_certification_content);
		certificationContent.setText("        您必须通过实名认证才能使用这个功能。");
		TextView no = (TextView) view.findViewById(R.id.dialog_confirm_certification_no);
		TextView yes = (TextView) view.findViewById(R.id.dialog_confirm_certification_yes);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 跳转到实名认证
				if (intent != null) {
					// The intent must name an explicit component. If the class cannot be loaded,
					// the "class" extra is stored as null. The same intent object is then
					// retargeted at certification, so its other extras travel along.
					String className = intent.getComponent().getClassName();
					Class<?> curClass = null;
					try {
						curClass = Class.forName(className);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					intent.putExtra("class", curClass);
					intent.setClass(context, MainCertificationStep1.class);
					((MainActivity) context).startActivityForResult(intent, requestCode);
				} else {
					Intent toCertification = new Intent(context, MainCertificationStep1.class);
					((MainActivity) context).startActivityForResult(toCertification, requestCode);
				}
			}
		});

		dialog.show();
	}

	public static void setAppChannel(String channel) {
        appChannel = channel;
    }
    
    /**
     * Replaces the whole state object, so earlier references to the old AppState no longer reflect
     * the session.
     */
    public void setAppState(AppState userInfo) {
        this.appState = userInfo;
    }
    
    /**
     * 如果未登录，跳转到登录界面，并且传回调类名，以及回调后需要跳转的页面
     *
     * @param context 当前页面
     * @param intent  登录界面回调后跳转的页面intent
     * @return 是否已登录
     */
    public boolean startActivityForLogin(Context context, Intent intent, int resultCode) {
        // When signed out, this records the intended target's class in the "class" extra,
        // redirects the same intent to login for a result and returns false. When signed in, it
        // launches the given intent for a result, if any, and returns true. Both paths cast
        // context to MainActivity.
        if (this.getAppState().getSerialNumber() == null) {
            if (intent != null) {
                String className = intent.getComponent().getClassName();
                Class<?> curClass = null;
                try {
                    curClass = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                intent.putExtra("class", curClass);
            } else {
                // An empty intent is created when none is given, so login still opens, just
                // without a target to return to.
                intent = new Intent();
            }
            intent.setClass(context, LoginOrRegisterActivity.class);
            ((MainActivity) context).startActivityForResult(intent, resultCode);
            ((MainActivity) context).overridePendingTransition(R.anim.activity_up_to_down, R.anim.activity_down_to_up);

            return false;
        } else {
            if (intent != null) {
                ((MainActivity) context).startActivityForResult(intent, resultCode);
            }
            return true;
        }
    }

	/**
	 * 如果未登录，跳转到登录界面，如果登录了但是没有实名认证，弹出实名认证提示，并且传回调类名，以及回调后需要跳转的页面
	 *
	 * @param context 当前页面
	 * @param intent 登录界面回调后跳转的页面intent
	 * @return 是否已登录, 并且实名认证
	 */
	public boolean startActivityForCertification(Context context, Intent intent, int resultCode) {
		// Runs the same login redirect as startActivityForLogin first; only a signed-in user
		// reaches the certification check.
		if (this.getAppState().getSerialNumber() == null) {
			if (intent != null) {
				String className = intent.getComponent().getClassName();
				Class<?> curClass = null;
				try {
					curClass = Class.forName(className);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				intent.putExtra("class", curClass);
			} else {
				intent = new Intent();
			}
			intent.setClass(context, LoginOrRegisterActivity.class);
			((MainActivity) context).startActivityForResult(intent, resultCode);
			((MainActivity) context).overridePendingTransition(R.anim.activity_up_to_down, R.anim.activity_down_to_up);

			return false;
		} else {
			// isLoggedIn acts as the certification flag here, so a signed-in but uncertified user
			// gets the dialog and false.
			if (this.getAppState().isLoggedIn()) {
				// 已经实名认证
				if (intent != null) {
					((MainActivity) context).startActivityForResult(intent, resultCode);
				}
				return true;
			} else {
				// 没有实名认证
				showCertificationDialogForResult(context, intent, resultCode);
				return false;
			}
		}
	}
    
    @Override
    public void onTerminate() {
        // Cancels pending Volley requests before releasing the network monitor.
        cancelRequests();
        NetworkMonitor.getInstance().release();
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * The first call fixes the queue for the life of the process. If firstLaunch is still true,
     * the queue is built from the certificate ServerSetting.cert returns for the given name;
     * otherwise a plain Volley queue is built. Later calls ignore both the argument and
     * firstLaunch.
     */
    public RequestQueue getRequestQueue(String CERT_FILE_NAME) {
        if (requestQueue == null) {
            if (isFirstLaunch()) {
                requestQueue = SslHelper.createRequestQueue(getApplicationContext(), ServerSetting.cert(CERT_FILE_NAME));
            } else {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            }
        }
        return requestQueue;
    }
    
    public void cancelRequests() {
        if (this.requestQueue != null)
            this.requestQueue.cancelAll(getApplicationContext());
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Cleans up the same resources as onTerminate, then exits with status 0.
        cancelRequests();
        NetworkMonitor.getInstance().release();
        System.exit(0);
    }
    
    public void killApp() {
        // Kills this process by its own pid.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }
    
    public BDLocation getLocation() {
        return this.location;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict() {
        // Null is replaced by "" and stored, so callers never get null.
        if (this.district == null) {
            district = "";
        }
        return district;
    }
    
    public String getCity() {
        // Falls back to 郑州 for null or empty and stores it, so later calls keep returning it until
        // setCity changes it.
        if(city == null || "".equals(city)){
            city = "郑州";
        }
		return city;
	}
    
    
    public void setDebugMode(boolean flag) {
        debugMode = flag;
    }
    
    public boolean isDebugMode() {
        return debugMode;
    }
    
    public String getAppChannel() {
        return appChannel;
    }
    
    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }
    
    public boolean isFirstLaunch() {
        return this.firstLaunch;
    }
    
    public AppState getAppState() {
        return appState;
    }
}
