/*
 * Fetches text and files over connections built by open, which rewrites the URL through
 * ServerSetting and, for HTTPS when a certificate is configured, installs SslHelper's socket
 * factory. fetchText reads the whole body as UTF-8. download streams the body to a file and
 * updates the static counters that another thread can poll for progress. The counters are static,
 * so they describe whichever download ran last. showInstallDialog then offers to hand the saved
 * package to the installer.
 */
package platform.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import platform.net.ssl.ServerSetting;
import platform.net.ssl.SslHelper;

/**
 * Fetches the update's version file and downloads the update package. contentLength and
 * downloadedLength report the running download; the handler gets message 5 when it starts.
 */
public class Downloader {

	public static long contentLength;
	public static long downloadedLength;

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
		// Passing null means no certificate unless the system property is set, so the connection
		// otherwise keeps the platform's default trust.
		String cert = ServerSetting.cert(null);
		if (cert != null && connection instanceof HttpsURLConnection) {
			((HttpsURLConnection) connection).setSSLSocketFactory(SslHelper.createSocketFactory(cert));
		}
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		return connection;
	}

	public static String fetchText(String url) throws IOException {
		HttpURLConnection connection = open(url);
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// false keeps a text fetch from touching the download counters.
			copy(in, out, false);
			return out.toString("UTF-8");
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	public static File download(String url, File file, Handler handler) throws IOException {
		HttpURLConnection connection = open(url);
		InputStream in = connection.getInputStream();
		downloadedLength = 0;
		// HttpURLConnection gives -1 when the server sends no length, and readers of contentLength
		// see that value.
		contentLength = connection.getContentLength();
		// Sent after both counters are set and before the body is read, so a handler reacting to
		// message 5 sees 0 of the total.
		handler.sendEmptyMessage(5);
		// The path must have a parent directory. The mkdirs result is ignored, so a failure shows
		// up when FileOutputStream opens.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			copy(in, out, true);
		} finally {
			if (out != null) {
				out.close();
			}
			in.close();
			connection.disconnect();
		}
		return file;
	}

	private static void copy(InputStream in, OutputStream out, boolean count) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			if (count) {
				// The count grows per chunk: a 20000-byte body read in 8192-byte chunks gives
				// 8192, 16384, then 20000.
				downloadedLength += n;
			}
		}
	}

	/** Asks to install the downloaded package; a missing file is reported as message -1. */
	public static void showInstallDialog(final Context context, final File file, Handler handler) {
		// A null or missing file sends message -1 with the error text as its obj, and no dialog is
		// shown.
		if (file == null || !file.exists()) {
			Message message = handler.obtainMessage(-1, "更新文件下载失败！");
			handler.sendMessage(message);
			return;
		}
		new AlertDialog.Builder(context).setTitle("软件更新").setMessage("下载完成，是否安装？")
				.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Points the viewer at the file by a file URI with the Android package
						// MIME type.
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
