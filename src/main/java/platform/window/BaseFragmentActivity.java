/*
 * FragmentActivity base class that runs signed network requests and delivers signing results to
 * them, in the same way as BaseActivity. onCreate creates the progress dialog and the
 * pending-request map, and every startTask call needs both. Requests are stored by id and enqueued
 * tagged with this activity. signatureCallBack finds a request by the result's business number.
 * onDestroy hides the progress dialog before it cancels this activity's tagged requests and
 * discards the map.
 */
package platform.window;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.interfaces.SignatureResultVo;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;
import com.norsaren.mobiltax.R;
import com.norsaren.mobiltax.util.NetworkMonitor;

import java.util.HashMap;
import java.util.Map;

import platform.app.IApplication;
import platform.http.CaSignedRequest;
import platform.util.DialogUtils;

public class BaseFragmentActivity extends FragmentActivity implements SignatureResultVo, Thread.UncaughtExceptionHandler,
																	  SignTaskListener, ProgressHost
{
	protected Context activityContext = null;
	public IApplication application = null;
	protected Intent intent = null;
	private Dialog progressDialog = null;
	/**
	 * Maps request ids to pending requests. It is null outside the span from onCreate to
	 * onDestroy.
	 */
	private Map<String,CaSignedRequest> pendingTasks=null;
	/**
	 * Bound by setContentView and null when the layout lacks them.
	 */
	TextView mainTitleView, titleView;

	@Override
	public void startTaskWithProgress(CaSignedRequest request)
	{
		// Without a network, the request is neither stored nor sent.
		if(NetworkMonitor.getInstance().checkNetwork(true))
		{
			showProgress();
			// Stored first, so the signing result can find the request.
			pendingTasks.put(request.getRequestId(), request);
			// Tagging with this activity lets onDestroy cancel the request.
			request.enqueueWithTag(this);
		}
	}
	
	@Override
	public void startTask(CaSignedRequest request){
		if(NetworkMonitor.getInstance().checkNetwork(true))
		{
            pendingTasks.put(request.getRequestId(), request);
			request.enqueueWithTag(this);
		}
	}
	@Override
	public void showProgress()
	{
		DialogUtils.showDialog(activityContext, progressDialog);
	}
	
	@Override
	public void hideProgress()
	{
		DialogUtils.dismissDialog(progressDialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		pendingTasks = new HashMap<String, CaSignedRequest>();
		activityContext = this;
		application = (IApplication) getApplication();
		intent = getIntent();
		progressDialog = DialogUtils.createProgressDialog(activityContext);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		hideProgress();
		// Cancels only the requests enqueued with this activity as their tag.
		application.getRequestQueue(null).cancelAll(this);
    	pendingTasks.clear();
    	// Later signing results then find no map and are dropped.
    	pendingTasks=null;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void setContentView(int layoutResID)
	{	
		super.setContentView(layoutResID);
		// The status bar offset is applied only when the layout has this view. Failures are
		// printed and ignored.
		TextView statusBar = (TextView) findViewById(R.id.layout_title_statusbar);
		if (statusBar != null)
		{
			try
			{
				DialogUtils.setStatusBarOffsetLayoutSmall(activityContext, statusBar);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		mainTitleView = (TextView) findViewById(R.id.layout_title_txt_title_main);
		titleView = (TextView) findViewById(R.id.layout_title_txt_title);
	}

	@Override
	public void signatureCallBack(SignResultVo signResultVo) {
		String businessID = signResultVo.getBusinessNo();
		Log.e("------Base签名流水号----->>",businessID);
		// Unknown business numbers, and results that arrive after onDestroy, reach no request.
		CaSignedRequest caSignedRequest = pendingTasks == null ? null : pendingTasks.get(businessID);
		if (caSignedRequest != null)
		{
			caSignedRequest.onSignResult(signResultVo);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		// The throwable is only printed.
		ex.printStackTrace();
	}
}
