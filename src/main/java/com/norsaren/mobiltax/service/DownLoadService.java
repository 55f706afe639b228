/*
 * Downloads an update package in the background and reports its progress with broadcasts that
 * carry the action ...service.downloadservice and an "ff" extra. Each start posts a what=1 message
 * to a handler on a background HandlerThread. That handler deletes any old file at the target path
 * and starts a thread that calls Downloader.download with the handler. A what=5 message starts a
 * poller that sends what=3 every second until the downloaded length reaches the content length,
 * and then sends what=4. The three broadcasts are: 3 for progress with "ff"=1, 4 for completion
 * with "ff"=3 and the file path, and the download thread's finally block for "ff"=2.
 */
package com.norsaren.mobiltax.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.io.File;

import platform.download.Downloader;
import platform.util.FileUtils;

/**
 * 下载服务
 */
public class DownLoadService extends Service {

	// Handler that receives messages from the thread
	private DownloadHandler handler;
	// Looper that runs the loop for the thread.
	private Looper looper;
	private Context context;
	/**
	 * Holds the start id of the most recent start command.
	 */
	int startId;

	/**
	 * 处理消息
	 */
	class DownloadHandler extends Handler {

		/**
		 * Set by the what=1 message and read back by what=4, so the completion broadcast reports
		 * the path of the most recent download start.
		 */
		String apkPath;

		public DownloadHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what=1 messages carry an intent; the progress and completion messages are
			// empty.
			Intent intent = (Intent) msg.obj;
			switch (msg.what) {
			case 1:
				apkPath = intent.getStringExtra("updateApkFileNameWithPath");
				final String apkName = intent.getStringExtra("apkname");
				// The existing file at the target path is removed before the new download writes
				// to it.
				FileUtils.deleteFile(apkPath);
				new Thread() { // 新开一个线程下载更新文件
					@Override
					public void run() {
						try {
							// The handler is passed to Downloader.download as its third argument.
							Downloader.download("https://download.example/wbfw/static/apkdownload/apkfile/" + apkName, new File(apkPath),
									handler);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("移动办税", "下载更新文件失败：" + e.getMessage());
						} finally {
							// Sent from finally, so the "ff"=2 broadcast goes out whether the
							// download returned or threw.
							Intent intent = new Intent();
							intent.setAction("com.norsaren.mobiltax.service.downloadservice");
							intent.putExtra("ff", 2);
							sendBroadcast(intent);
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					}
				}.start();
				break;
			case 3:
				Log.i("==========cur_count", Downloader.downloadedLength + "");
				Log.i("==========total_count", Downloader.contentLength + "");
				// The percentage is the downloaded length times 100 divided by the content length;
				// for example, 512 of 2048 gives 25.
				double d = (Downloader.downloadedLength * 100) / Downloader.contentLength;
				int progress = new Double(d).intValue();

				// Each length is divided by 1024 twice to express it in megabytes; for example,
				// 3145728 of 10485760 reads "3M/10M".
				String cur_count = "" + Downloader.downloadedLength / 1024 / 1024 + "M/"
						+ (Downloader.contentLength / 1024 / 1024 + "M");

				Intent intent1 = new Intent();
				intent1.setAction("com.norsaren.mobiltax.service.downloadservice");
				intent1.putExtra("ff", 1);
				intent1.putExtra("progress", progress);
				intent1.putExtra("progressBar_text", "" + progress + "%");
				intent1.putExtra("cur_count", cur_count);
				sendBroadcast(intent1);
				break;
			case 4:
				Intent intent2 = new Intent();
				intent2.setAction("com.norsaren.mobiltax.service.downloadservice");
				intent2.putExtra("ff", 3);
				intent2.putExtra("updateApkFileNameWithPath", apkPath);
				sendBroadcast(intent2);
				break;
			case 5:
				new Thread() {
					@Override
					public void run() {
						// The lengths are read before the progress message and the one-second
						// sleep, and the exit test uses those readings.
						long l;
						do {
							l = Downloader.contentLength;
							long downloadedLength = Downloader.downloadedLength;
							handler.sendEmptyMessage(3);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Once the downloaded length reaches the content length the loop
							// stops, and what=4 triggers the completion broadcast.
							if (downloadedLength >= l)
								break;
						} while (true);
						DownloadHandler.this.sendEmptyMessage(4);
					}
				}.start();
				break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Start up the thread running the service. Note that we create a
		// separate thread because the service normally runs in the process's
		// main thread, which we don't want to block. We also make it
		// background priority so CPU-intensive work will not disrupt our UI.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		context = this;
		// Get the HandlerThread's Looper and use it for our Handler
		looper = thread.getLooper();
		handler = new DownloadHandler(looper);
	}

	/**
	 * 当service调用startService方法时，该方法会自动调用
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.startId = startId;
		Message msg = handler.obtainMessage();
		msg.obj = intent;
		msg.arg1 = startId;
		msg.what = 1;
		handler.sendMessage(msg);

		// START_NOT_STICKY means the system does not restart the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}

}
