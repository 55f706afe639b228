/*
 * Runs the app's background paths under Robolectric and checks what reaches the server's
 * "received" log, the notification manager and the started intents. Services are started the way
 * the app starts them. fromAlarm() takes the intent MainActivity's repeating alarm scheduled; the
 * others are taken from the next started service and built with that intent. KnownPlace replaces
 * Geocoder, so any fix resolves to 郑州市 金水区. The crash test swaps the SecurityManager so that the
 * handler's exit surfaces as an exception.
 */
package com.norsaren.mobiltax.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.android.volley.RequestQueue.RequestEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.AppTest;
import com.norsaren.mobiltax.LoginOrRegisterActivity;
import com.norsaren.mobiltax.MainActivity;
import com.norsaren.mobiltax.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import platform.crash.CrashHandler;
import platform.window.activity.WebViewInfoActivity;

/** 后台: 推送消息成为通知, 未读数, 设备与位置上传, 崩溃日志上传, 更新下载 */
@Config(shadows = BackgroundTest.KnownPlace.class)
public class BackgroundTest extends AppTest {
	/** The device's geocoder knows the place the tests stand at. */
	@Implements(Geocoder.class)
	public static class KnownPlace {
		/**
		 * Ignores the coordinates and max and answers with one address, so the uploaded location
		 * is the same wherever the simulated fix lies.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("郑州市");
			address.setSubLocality("金水区");
			return Collections.singletonList(address);
		}
	}

	/**
	 * Copies the first seeded push with its own id, msgId "m-" + id, type lx and title, and
	 * returns that object so the test can remove exactly it in finally.
	 */
	private static JsonObject push(String id, String lx, String title) {
		JsonObject m = server.db.getAsJsonArray("pushes").get(0).getAsJsonObject().deepCopy();
		m.addProperty("id", id);
		m.addProperty("msgId", "m-" + id);
		m.addProperty("lx", lx);
		m.addProperty("title", title);
		server.db.getAsJsonArray("pushes").add(m);
		return m;
	}

	/** The service that MainActivity's repeating alarm starts, as the alarm starts it. */
	private <T extends Service> ServiceController<T> fromAlarm(Class<T> type) {
		// Looks for the scheduled alarm whose saved intent targets type, then creates the service
		// and delivers that intent once with start id 1. It throws if no such alarm was scheduled.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent().getClassName().equals(type.getName())) {
				return Robolectric.buildService(type, intent).create().startCommand(0, 1);
			}
		}
		throw new AssertionError("no alarm for " + type.getSimpleName());
	}

	/**
	 * Finds a posted notification by its title extra. Null means none with that title was posted,
	 * which is used both to wait and to assert absence.
	 */
	private Notification notification(String title) {
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Collects the requests the server logged with this code, in logged order. A test counts them
	 * before acting and reads the new one at the old count's index.
	 */
	private List<JsonObject> received(String code) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement r : server.db.getAsJsonArray("received")) {
			if (code.equals(r.getAsJsonObject().get("code").getAsString())) {
				list.add(r.getAsJsonObject());
			}
		}
		return list;
	}

	@Test
	public void pushedMessagesBecomeNotifications() throws Exception {
		JsonObject notice = push("bg-1", "tzgg", "后台推送的通知");
		JsonObject todo = push("bg-2", "dbxx", "后台推送的待办");
		try {
			MainActivity main = startMain();
			// the unread count goes to the tabs' badges
			fromAlarm(MessageCountAlertService.class);
			idle();
			android.widget.TextView badge = (android.widget.TextView) main.findViewById(R.id.title_xiaoxi_count_main);
			// At least 2, because the two pushes just added are unread and seeded pushes may add
			// more.
			assertTrue(Integer.parseInt(badge.getText().toString()) >= 2);

			ServiceController<PullService> pull = fromAlarm(PullService.class);
			waitFor(() -> notification("后台推送的通知") != null);
			Intent open = shadowOf(notification("后台推送的通知").contentIntent).getSavedIntent();
			assertEquals(WebViewInfoActivity.class.getName(), open.getComponent().getClassName());
			assertTrue(open.getStringExtra("url").endsWith("show?id=bg-1"));
			// Before a certified login, the pull service must not notify the to-do push.
			assertEquals(null, notification("后台推送的待办"));

			// after a certified login the online service notifies to-dos; tapping one opens the 待办 tab
			server.db.getAsJsonArray("pushes").remove(todo);
			todo = push("bg-3", "dbxx", "后台推送的待办");
			click(main, R.id.radio_daiban);
			LoginOrRegisterActivity login = next(LoginOrRegisterActivity.class);
			login(login, "zhangsan", "Tax@2026");
			back(login, main);
			// Login starts OnlineMessageService. Robolectric only records started services, so the
			// test builds it from that intent.
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(OnlineMessageService.class.getName(), started.getComponent().getClassName());
			ServiceController<OnlineMessageService> online = Robolectric.buildService(OnlineMessageService.class, started).create().startCommand(0, 1);
			try {
				waitFor(() -> notification("后台推送的待办") != null);
				click(main, R.id.radio_home);
				notification("后台推送的待办").contentIntent.send();
				idle();
				// Page 1 of the main pager is the 待办 tab, reached from home by the notification's
				// intent.
				assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
			} finally {
				// Both services are destroyed before the pushes are removed in the outer finally.
				online.destroy();
				pull.destroy();
			}
		} finally {
			server.db.getAsJsonArray("pushes").remove(notice);
			server.db.getAsJsonArray("pushes").remove(todo);
		}
	}

	@Test
	public void deviceOnceAndLocationAreUploaded() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// a phone with a SIM card
		shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
		int devices = received("mobile_info").size();
		int places = received("mobile_info_update").size();
		MainActivity main = startMain();
		// The new upload is read at index devices, the count from before this start.
		assertEquals(devices + 1, received("mobile_info").size());
		assertEquals("860000000000001", received("mobile_info").get(devices).get("sn").getAsString());

		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(34.7766);
		here.setLongitude(113.6815);
		here.setTime(System.currentTimeMillis());
		// The simulated GPS fix is resolved through KnownPlace. The upload joins the city without
		// 市 and the district, giving 郑州金水区, and the app's city becomes 郑州.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle();
		assertEquals(places + 1, received("mobile_info_update").size());
		assertEquals("郑州金水区", received("mobile_info_update").get(places).get("location").getAsString());
		assertEquals("郑州", app.getCity());

		// the device was sent: a new start sends it no more
		show(new Intent(app, MainActivity.class));
		// The count is still one above the start, so the second start skips the device upload.
		assertEquals(devices + 1, received("mobile_info").size());
	}

	/** CrashHandler ends the process after the crash: here the exit is refused, to see what it did before. */
	@Test
	public void crashIsLoggedAndUploaded() throws Exception {
		// Counts earlier mistake-log uploads and records each URL put on the app's request queue.
		// A Vector is used because requests may be queued off the test thread.
		int uploads = received("mobile_mistakelog").size();
		List<String> queued = new Vector<String>();
		app.getRequestQueue(null).addRequestEventListener((request, event) -> {
			if (event == RequestEvent.REQUEST_QUEUED) {
				queued.add(request.getUrl());
			}
		});
		// checkPermission allows everything, so installing the manager and the rest of the run go
		// on. Only checkExit throws, carrying the status so the test can check it is 1.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			CrashHandler.getInstance(app).uncaughtException(Thread.currentThread(), new IllegalStateException("后台测试的崩溃"));
			// Getting here means the handler returned without trying to exit.
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 1", e.getMessage());
		} finally {
			// Cleared in finally, so later tests run without this manager.
			System.setSecurityManager(null);
		}
		boolean logged = false;
		// Any log file in crashLogDir that contains the exception's message counts.
		for (File log : new File(CrashHandler.crashLogDir).listFiles()) {
			logged |= new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("后台测试的崩溃");
		}
		assertTrue(logged);
		// the user is logged out before the process ends
		assertTrue(queued.toString(), queued.toString().contains("/JSON/logout"));

		// The handler also starts UploadUncaughtExceptionService, which is built here with that
		// intent; the uploaded desc must carry the message.
		Intent report = shadowOf(app).getNextStartedService();
		assertEquals(UploadUncaughtExceptionService.class.getName(), report.getComponent().getClassName());
		Robolectric.buildService(UploadUncaughtExceptionService.class, report).create().startCommand(0, 1);
		waitFor(() -> received("mobile_mistakelog").size() > uploads);
		assertTrue(received("mobile_mistakelog").get(uploads).get("desc").getAsString().contains("后台测试的崩溃"));
	}

	@Test
	public void updateIsDownloadedByTheServiceAndOfferedForInstall() throws Exception {
		MainActivity main = startMain();
		// On start the app checks for an update by itself; waiting on the 1.1.0 message skips any
		// other dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("发现新版本：1.1.0"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting starts DownLoadService with the target path in updateApkFileNameWithPath, and
		// that path must lie under external storage.
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
		File apk = new File(download.getStringExtra("updateApkFileNameWithPath"));
		assertTrue(apk.getPath().startsWith(AppConfig.externalStorageDir));
		Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
		// When the download ends, the service starts the install view intent for the same file,
		// whose length must match apkSize.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(server.db.get("apkSize").getAsInt(), apk.length());
	}
}
