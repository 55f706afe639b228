/*
 * A Volley POST request that sends a parameter map with fixed headers plus the app's token, parses
 * the reply body into a SafeJsonObject and hands it to a JsonResponseListener. Every public
 * constructor chain reaches the protected (method, url, errorListener) constructor, which binds
 * the error listener's policy to the request. It then reaches initialize, which stores the fields
 * and sets a 30-second single-attempt policy. One chain builds its own error listener that reports
 * to the response listener, hides progress and shows a toast or error page by DisplayMode. enqueue
 * and enqueueWithTag count the attempt and add the request to the application's queue got with a
 * null key.
 */
package platform.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.net.callback.JsonResponseListener;
import platform.net.callback.RetryErrorListener;
import platform.util.DialogUtils;
import platform.util.ToastUtils;
import platform.window.ProgressHost;

/**
 * HTTP连接请求
 */
public class HttpRequest extends Request {

	/**
	 * Chooses how the built-in error listener reports a failure; a null mode shows no message at
	 * all.
	 */
	public static enum DisplayMode {
		TOAST, // 提示错误独白
		WINDOW // 显示错误窗口
	};

	protected Context context;
	private int maxRetries = 2; // 最大重试次数
	/**
	 * Counts enqueue calls, including the signing path in CaSignedRequest that bypasses the
	 * parent's enqueue.
	 */
	private int requestCount = 0;
	private Map<String, String> params;
	private JsonResponseListener responseListener;
	protected RetryErrorListener errorListener;
	private DisplayMode displayMode;
	private IApplication application;

	/**
	 * errorListener must not be null, since setPolicy is called on it at once.
	 */
	protected HttpRequest(int method, String url, RetryErrorListener errorListener) {
		super(method, url, errorListener);
		this.errorListener = errorListener;
		this.errorListener.setPolicy(this);

	}

	public HttpRequest(String url, Map<String, String> params, IApplication application,
			JsonResponseListener responseListener, RetryErrorListener errorListener) {
		// Resolves to the constructor taking a RetryErrorListener, so the request is a POST with
		// null displayMode and context; the initialize below repeats the chained one with the same
		// values.
		this(null, url, params, application, null, responseListener, errorListener);
		initialize(this.displayMode, params, application, this.context, responseListener, false);
	}

	public HttpRequest(DisplayMode displayMode, String url, Map<String, String> params, IApplication application,
			Context context, JsonResponseListener responseListener) {
		this(displayMode, url, params, application, context, true, responseListener);
	}

	public HttpRequest(DisplayMode displayMode, String url, Map<String, String> params, IApplication application,
			Context context, JsonResponseListener responseListener, RetryErrorListener errorListener) {
		this(Method.POST, url, errorListener);
		initialize(displayMode, params, application, context, responseListener, true);
	}

	public HttpRequest(final DisplayMode displayMode, String url, final Map<String, String> params,
			final IApplication application, final Context context, final boolean retryOnTimeout,
			final JsonResponseListener responseListener) {
		// The listener first passes the error to responseListener, then hides progress only when a
		// context exists, and that context must be a ProgressHost. With TOAST it toasts the
		// message from VolleyErrorMessages, with WINDOW it opens an error page, and with null it
		// only logs.
		this(Method.POST, url, new RetryErrorListener() {
			@Override
			public void handleError(VolleyError volleyError) {
				responseListener.onError(volleyError);
				if(context!=null){
					((ProgressHost) context).hideProgress();
				}
				Log.e("http", VolleyErrorMessages.getErrorMessage(volleyError, context),volleyError);
				if (displayMode != null) {
					if (displayMode == DisplayMode.TOAST) {
						ToastUtils.showToast(context, VolleyErrorMessages.getErrorMessage(volleyError, context), 1).show();
					} else {
						DialogUtils.showErrorPage(context,"网络出了点问题，请重试！", VolleyErrorMessages.getErrorMessage(volleyError, context));
					}
				}
			}
		});

		initialize(displayMode, params, application, context, responseListener, retryOnTimeout);
	}

	public HttpRequest(final DisplayMode displayMode, String url, final Map<String, String> params,
			final IApplication application, final Context context, final boolean retryOnTimeout,
			final JsonResponseListener responseListener, final RetryErrorListener errorListener) {
		// Chains to the RetryErrorListener constructor, which already runs initialize; the second
		// run sets the same fields.
		this(displayMode, url, params, application, context, responseListener, errorListener);
		initialize(displayMode, params, application, context, responseListener, retryOnTimeout);
	}

	/**
	 * 设置超时30秒的重试策略
	 * 
	 * @param retryCount
	 *            最大重试次数
	 */
	private void setRetryCount(int retryCount) {
		// 30000 ms is the initial socket timeout. With the -1 that initialize passes, Volley's
		// DefaultRetryPolicy finds no attempt left after the first error (retry count 1 is not <=
		// -1), so each send is tried once and the error goes to the listener.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(30000, retryCount,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		this.setRetryPolicy(retryPolicy);
	}

	private void initialize(DisplayMode displayMode, Map<String, String> params, IApplication application,
			Context context, JsonResponseListener responseListener, boolean retryOnTimeout) {
		this.application = application;
		this.responseListener = responseListener;
		this.context = context;
		this.params = params;
		this.displayMode = displayMode;
		setRetryCount(-1);
	}

	/**
	 * 放入请求队列中，等待执行
	 */
	public void enqueue() {
		requestCount++;
		// Asks the application for its queue with a null key; CaSignedRequest passes its
		// certificate instead.
		application.getRequestQueue(null).add(this);
	}

	public void enqueueWithTag(final Object tag) {
		requestCount++;
		Log.d("devlog", "tag = "+tag);
		// The tag is set before the add so that cancelling by tag on the queue can match this
		// request.
		this.setTag(tag);
		application.getRequestQueue(null).add(this);
	}

	protected void notifySuccess(SafeJsonObject jsonObject) {

		this.responseListener.dispatchResponse(jsonObject);
	}

	public Map<String, String> getRequestParams() {
		return params;
	}

	public IApplication getApplication() {
		return application;
	}

	public Context getContext() {
		return context;
	}

	@Override
	protected void deliverResponse(Object response) {
		// The cast holds because parseNetworkResponse only succeeds with a SafeJsonObject.
		notifySuccess((SafeJsonObject) response);
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public int getRequestCount() {
		return requestCount;
	}

	public void incrementRequestCount() {
		requestCount++;
	}

	@Override
	public Map<String, String> getHeaders() {
		// A new map on each call, so the authorization value is read from app state each time the
		// headers are asked for.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Charset", "UTF-8");
		headerMap.put("Content-Type", "application/x-javascript");
		headerMap.put("Accept-Encoding", "gzip,deflate");
		headerMap.put("authorization", application.getAppState().getToken());
		return headerMap;
	}

	@Override
	protected Map<String, String> getParams() {
		// Returns the live map, so entries CaSignedRequest adds are sent; Volley sends no form
		// body when it is null or empty.
		return params;
	}

	public RetryErrorListener getErrorListener() {
		return errorListener;
	}

	@Override
	protected Response<SafeJsonObject> parseNetworkResponse(NetworkResponse response) {
		String json;
		Response result;
		try {
			// Bytes are decoded with the platform default charset, not the response's declared
			// one. Any failure, such as a body that is not a JSON object, becomes a ParseError
			// that Volley hands to the error listener.
			json = new String(response.data);
			Log.d("http_response", json);
			result = Response.success(new SafeJsonObject(json),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}
}
