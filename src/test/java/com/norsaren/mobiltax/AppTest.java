package com.norsaren.mobiltax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue.RequestEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norsaren.mobiltax.util.ActivityStack;
import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPinTest;
import com.renlelio.www.mobileshieldsdk.okutils.okhttputils.OkHttpUtils;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;

import platform.app.AppPreferences;
import platform.app.IApplication;
import platform.component.listrefresh.IRefreshView;
import platform.net.ssl.ServerSetting;
import server.TaxServer;

/** Base of the tests that run the app as its manifest starts it, against the stand-in server (one per JVM: its state stays). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static TaxServer server;
	protected IApplication app;
	private final List<Throwable> crashes = new Vector<Throwable>();
	private final AtomicInteger inFlight = new AtomicInteger();
	private final Map<Activity, ActivityController<?>> shown = new HashMap<Activity, ActivityController<?>>();
	private final Map<Activity, Intent> intents = new HashMap<Activity, Intent>();
	private long lastClick;

	/** Runs before the application is created: the setting points it at the stand-in. */
	@BeforeClass
	public static void startServer() throws Exception {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		if (server == null) {
			server = TaxServer.start();
			// the server's TLS (the JDK's) sets up its curves before Robolectric puts Conscrypt first
			SSLContext.getDefault().createSSLEngine();
		}
		System.setProperty(ServerSetting.URL, server.url);
		System.setProperty(ServerSetting.CERT, server.cert);
	}

	@Before
	public void startApp() throws Exception {
		// a new process: singletons holding the last test's context or activities start over
		for (Class<?> c : new Class<?>[] {AppPreferences.class, ActivityStack.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		IRefreshView.pageIndex = 1;
		ShieldSDKWithPinTest.newProcess();
		app = (IApplication) RuntimeEnvironment.getApplication();
		// CrashHandler would end the JVM: a crash on another thread fails the test
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		app.getRequestQueue(null).addRequestEventListener((request, event) ->
				inFlight.addAndGet(event == RequestEvent.REQUEST_QUEUED ? 1 : event == RequestEvent.REQUEST_FINISHED ? -1 : 0));
	}

	@After
	public void stopQueue() {
		app.getRequestQueue(null).stop();
	}

	/** Shows the launcher activity, from the manifest's launch intent. */
	protected Activity launch() throws Exception {
		return show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	protected MainActivity startMain() throws Exception {
		return toMain(launch());
	}

	/** From the launcher: on a first start over the intro pages (taps the last one's image), to MainActivity. */
	protected MainActivity toMain(Activity start) throws Exception {
		if (!start.isFinishing()) {
			((ViewPager) start.findViewById(R.id.start_view_viewPager)).setCurrentItem(2);
			idle();
			click(start, R.id.imageview_view_3);
		}
		return next(MainActivity.class);
	}

	/** zhangsan logged in through the login screen that the 待办 tab asks for, back on that tab. */
	protected MainActivity loggedIn() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.radio_daiban);
		LoginOrRegisterActivity login = next(LoginOrRegisterActivity.class);
		login(login, "zhangsan", "Tax@2026");
		back(login, main);
		return main;
	}

	/** Fills the login screen's fields and taps 登录 (past its 500 ms debounce). */
	protected void login(LoginOrRegisterActivity login, String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.EditTextUserName)).setText(user);
		((EditText) login.findViewById(R.id.editTextPassWord)).setText(password);
		Thread.sleep(Math.max(0, lastClick + 510 - System.currentTimeMillis()));
		click(login, R.id.btn_login);
	}

	/** Creates, resumes and shows an activity as the top of the task (getRunningTasks), then idles. */
	protected <T extends Activity> T show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		intents.put(c.get(), new Intent(intent));
		shown.put(c.get(), c.setup());
		top(c.get());
		idle();
		return c.get();
	}

	/** Recreates a shown activity, as turning the device does, and shows the new one in its place. */
	protected Activity recreate(Activity activity) throws Exception {
		ActivityController<?> c = shown.remove(activity);
		c.recreate();
		shown.put(c.get(), c);
		idle();
		return c.get();
	}

	/** Shows the next activity the app started (the oldest not yet taken), which must be of this type. */
	protected <T extends Activity> T next(Class<T> type) throws Exception {
		return show(started(type));
	}

	protected void back(Activity finished, Activity caller) throws Exception {
		shadowOf(caller).receiveResult(intents.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		top(caller);
		idle();
	}

	private void top(Activity activity) {
		RunningTaskInfo task = new RunningTaskInfo();
		task.topActivity = task.baseActivity = activity.getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	protected void click(Activity activity, int id) throws Exception {
		click(activity.findViewById(id));
	}

	/** Clicks the first shown view with this text (or its nearest clickable parent). */
	protected void click(View root, String text) throws Exception {
		View v = shown(root, text);
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		click(v);
	}

	/** The first shown view under root with this text. */
	private static View shown(View root, String text) {
		for (View v : views(root, new ArrayList<View>())) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				return v;
			}
		}
		throw new AssertionError("no " + text + " in " + texts(root));
	}

	protected void click(View v) throws Exception {
		lastClick = System.currentTimeMillis();
		v.performClick();
		idle();
	}

	protected void type(Activity activity, int id, String text) throws Exception {
		((EditText) activity.findViewById(id)).setText(text);
		idle();
	}

	/** Taps the view that opens a date picker and picks the date (month from 0). */
	protected void date(Activity activity, int id, int year, int month, int day) throws Exception {
		click(activity, id);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Drags the pull-to-refresh layout from one height to another. */
	protected void pull(View layout, float fromY, float toY) throws Exception {
		long t = SystemClock.uptimeMillis();
		layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		layout.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
		idle();
	}

	/** The stand-in refuses a second declaration of a form in a period: lets the company declare it (again). */
	protected static void undeclared(String family, String djxh) {
		JsonObject declared = server.db.getAsJsonObject("declared");
		if (declared != null && declared.has(family)) {
			declared.getAsJsonArray(family).remove(new JsonPrimitive(djxh));
		}
	}

	/** The page calls the app's androidShare.jsMethod (the bridge's class is the screen's own). */
	protected static void jsMethod(WebView page, String arg) throws Exception {
		Object bridge = shadowOf(page).getJavascriptInterface("androidShare");
		Method js = bridge.getClass().getMethod("jsMethod", String.class);
		js.setAccessible(true);
		js.invoke(bridge, arg);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts shown under a view (an empty field's hint), in layout order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		for (View v : views(root, new ArrayList<View>())) {
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				String s = (t.length() == 0 && t.getHint() != null ? t.getHint() : t.getText()).toString().trim();
				if (!s.isEmpty()) {
					out.add(s);
				}
			}
		}
		return out;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The visible views under v; of a ViewPager's pages only the current one. */
	private static List<View> views(View v, List<View> out) {
		try {
			Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
			position.setAccessible(true);
			if (v.getVisibility() != View.VISIBLE || v.getParent() instanceof ViewPager && !((ViewPager.LayoutParams) v.getLayoutParams()).isDecor
					&& position.getInt(v.getLayoutParams()) != ((ViewPager) v.getParent()).getCurrentItem()) {
				return out;
			}
		} catch (ReflectiveOperationException e) {
			throw new Error(e);
		}
		out.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			views(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	/** Taps the row of a list (AdapterView) that shows this text, as a touch on it would (its OnItemClickListener). */
	protected void clickItem(View root, String text) throws Exception {
		View v = shown(root, text);
		while (!(v.getParent() instanceof android.widget.AdapterView)) {
			v = (View) v.getParent();
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
		int position = list.getPositionForView(v);
		lastClick = System.currentTimeMillis();
		list.performItemClick(v, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The intent of the next activity the app started, which must be of this type; taken, not shown. */
	protected Intent started(Class<?> type) throws Exception {
		idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Idles until the condition holds (work the app or the SDK does on its own threads), at most a minute. */
	protected void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			idle();
		}
		org.junit.Assert.assertTrue("waited a minute", done.getAsBoolean());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The view of the last dialog shown. */
	protected static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The stand-in's user of this user name. */
	protected static JsonObject user(String name) {
		for (JsonElement u : server.db.getAsJsonArray("users")) {
			if (name.equals(u.getAsJsonObject().get("username").getAsString())) {
				return u.getAsJsonObject();
			}
		}
		throw new AssertionError(name);
	}

	/** Runs the main looper until the requests (Volley, OkHttp) are answered; destroys finished activities. */
	protected void idle() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			boolean busy = inFlight.get() > 0 || OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0
					|| !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			for (Map.Entry<Activity, ActivityController<?>> e : shown.entrySet()) {
				if (e.getKey().isFinishing() && !e.getKey().isDestroyed()) {
					e.getValue().pause().stop().destroy();
					quiet = 0;
				}
			}
		}
		if (!crashes.isEmpty()) {
			throw new AssertionError("crash on another thread", crashes.get(0));
		}
	}
}
