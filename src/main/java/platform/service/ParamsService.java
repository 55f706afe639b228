package platform.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

import platform.window.ProgressHost;

/**
 * Service started (by ServiceLauncher's alarm) with a "map" extra of request parameters, which it
 * hands to handleParams. It is also the ProgressHost of the requests it sends, with no progress to
 * show.
 */
public abstract class ParamsService extends Service implements ProgressHost {

	public abstract void handleParams(Map<String, String> params);

	@Override
	@SuppressWarnings("unchecked")
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getSerializableExtra("map") != null) {
			handleParams((Map<String, String>) intent.getSerializableExtra("map"));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}
}
