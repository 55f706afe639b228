/*
 * Activity base class that runs signed network requests for its screens and routes signing results
 * back to them. onCreate builds the progress dialog and the map of pending requests, so it must
 * run before any task is started. The startTask methods record each request by its id and enqueue
 * it tagged with this activity. signatureCallBack looks up the request whose id equals the
 * result's business number and passes the result to it. onDestroy cancels every queued request
 * tagged with this activity, dismisses the dialog and drops the map.
 */
package platform.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class BaseActivity extends Activity implements SignatureResultVo, Thread.UncaughtExceptionHandler,SignTaskListener, ProgressHost
{
	protected Context activityContext = null;
	public IApplication application = null;
	protected Intent intent = null;
	private Dialog progressDialog = null;
	/**
	 * Keyed by request id. It is null before onCreate and after onDestroy.
	 */
	private Map<String,CaSignedRequest> pendingTasks=null;

	/**
	 * Uses the main title view when the layout has one and falls back to titleView. Both are bound
	 * in setContentView, so call this after it.
	 */
	protected void setTitleText(String titleString){
		if(mainTitleView!=null){
			mainTitleView.setText(titleString);
		}else{
			titleView.setText(titleString);
		}
	}
	TextView mainTitleView;
	TextView titleView;
	@Override
	public void startTaskWithProgress(CaSignedRequest request)
	{
		// When the network check fails, nothing is shown, recorded or enqueued.
		if(NetworkMonitor.getInstance().checkNetwork(true))
		{
			showProgress();
			// Stored before enqueueing, so the request is already in the map when its signing
			// result arrives.
			pendingTasks.put(request.getRequestId(), request);
			// The tag lets onDestroy cancel this request through cancelAll(this).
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
		// The same dialog instance is reused for every show and hide.
		progressDialog = DialogUtils.createProgressDialog(activityContext);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels the queued requests tagged with this activity before the dialog is dismissed.
		application.getRequestQueue(null).cancelAll(this);
		hideProgress();
    	pendingTasks.clear();
    	// With the map gone, signatureCallBack drops any later results.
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
		// Only layouts that contain this status bar view get the offset. Any exception from it is
		// printed and the layout stays as it is.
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

		mainTitleView=(TextView) findViewById(R.id.layout_title_txt_title_main);
		titleView= (TextView) findViewById(R.id.layout_title_txt_title);
	}

	@Override
	public void signatureCallBack(SignResultVo signResultVo) {
		String businessID = signResultVo.getBusinessNo();
		// A result arriving after onDestroy, or whose business number matches no pending request,
		// is ignored.
		CaSignedRequest caSignedRequest = pendingTasks == null ? null : pendingTasks.get(businessID);
		if (caSignedRequest != null) {
			caSignedRequest.onSignResult(signResultVo);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		// Only prints the stack trace. The exception is not passed on.
		ex.printStackTrace();
	}
}
