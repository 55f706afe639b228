/*
 * A POST request that, for a logged-in user whose URL is a key of AppConfig.urlRequestCache and
 * whose application reports isFirstLaunch(), asks ShieldSDKWithPin to sign the parameter map's
 * toString() bytes instead of queueing it. onSignResult takes the SDK's SignResultVo. On result
 * code "0" or "2" with both cert and signature present, it adds signature, cert and data entries
 * to the request's own parameter map and adds the request to the queue got for that cert. Every
 * other outcome hides progress and shows a toast. The requestId made at construction goes with
 * each signing call.
 */
package platform.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.renlelio.www.mobileshieldsdk.ShieldSDKWithPin;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.SignResultVo;
import com.norsaren.mobiltax.AppConfig;
import com.norsaren.mobiltax.util.LogUtil;

import java.util.Map;
import java.util.UUID;

import platform.app.IApplication;
import platform.net.callback.JsonResponseListener;
import platform.net.callback.RetryErrorListener;
import platform.util.ToastUtils;
import platform.window.ProgressHost;

/**
 * 启用数字签名的C/S Ca数字签名API请求
 */
public class CaSignedRequest extends HttpRequest {

	/**
	 * 32 lowercase hex characters: a random UUID with its dashes removed, fixed for the life of
	 * this request.
	 */
	private String requestId;

	/**
	 * Passes no context to the parent, so context stays null and both enqueue methods always fall
	 * through to plain unsigned queueing.
	 */
	public CaSignedRequest(final String url, final Map<String, String> params, 
			final IApplication application, final JsonResponseListener responseListener,
			final RetryErrorListener errorListener) {
		super(url, params, application, responseListener, errorListener);
		generateRequestId();
	}

	public CaSignedRequest(final DisplayMode displayMode, final String url,
			final Map<String, String> params, final IApplication application,
			final Context context, final JsonResponseListener responseListener) {
		super(displayMode, url, params, application, context, responseListener);
		generateRequestId();
	}

	public CaSignedRequest(final DisplayMode displayMode, final String url,
			final Map<String, String> params, final IApplication application,
			final Context context, final JsonResponseListener responseListener,
			final RetryErrorListener errorListener) {
		super(displayMode, url, params, application, context, responseListener,errorListener);
		generateRequestId();
	}

	/**
	 * Called last in every constructor, after the parent has stored the error listener, so
	 * getErrorListener() is already set when it is used here.
	 */
	private void generateRequestId() {
		super.getErrorListener().setPolicy(this);
		// 生成请求标识
		requestId = UUID.randomUUID().toString().replace("-", "");
		Log.i("IHttpsRequest.init()", requestId);
	}

	@Override
	public void enqueue() {
		Log.i("IHttpsRequest.init()", requestId);
		/**
		 * 判断请求地址是否需要进行CA认证
		 */
		String requestUrl = super.getUrl();
		boolean needCaSign = AppConfig.urlRequestCache.containsKey(requestUrl);
		// Counted here because the signing branch returns before super.enqueue(), which is what
		// otherwise increments the count; either way one call adds one.
		if (getApplication().getAppState().isLoggedIn() && needCaSign && getApplication().isFirstLaunch()) {
			super.incrementRequestCount();
			/*
			 * 进行CA认证签名
			 */
			String pin = getApplication().getAppState().getSerialNumber();
			// 对请求内容进行数字签名
			Map<String, String> map = getRequestParams();
			// With null params, or no screen to sign on, the request is queued unsigned even when
			// signing applies.
			if (map != null && context != null) {
				// 使用CA进行数字签名
				((ProgressHost) context)
						.hideProgress();
				// map.toString() gives the text form of the map, e.g. {a=1, b=2} for a HashMap,
				// and its bytes in the platform charset are what get signed; onSignResult later
				// sends the same text as the data parameter.
				String params = map.toString();
				ShieldSDKWithPin
						.getInstance(getContext())
						.signature(params.getBytes(), pin,
								AppConfig.serviceCode,
								AppConfig.moduleCode, requestId, pin); // 生成数字签名,获取数字签名
				// The request is not queued here; it is queued only from onSignResult once the
				// signature comes back.
				return;
			}
		}
		super.enqueue();
	}

	/**
	 * Shows progress first, so each failure branch below must hide it again; context must be a
	 * ProgressHost or the cast throws.
	 */
	public void onSignResult(SignResultVo signResultVo) {
		((ProgressHost) context)
				.showProgress();
		String resultCode = signResultVo.getResultCode();
		String resultDesc = signResultVo.getResultDesc();
		
		Log.e("CA", "----URL-->>" + super.getUrl());
		Log.e("CA", "----数字签名最终结果码-->>" + resultCode);
		Log.e("CA", "----数字结果描述-->>" + resultDesc);

		String signature = signResultVo.getSignData();
		String cert = signResultVo.getSignCert();
		
		// A null result code makes the String switch throw NullPointerException.
		switch (resultCode) {
		case "0":
		case "2":
			// 签名成功提交网络请求
			String param = getRequestParams().toString();
			// param was taken before signature and cert are added below, so data carries exactly
			// the text that was signed.
			if (cert == null) {
				// 证书没有安装
				((ProgressHost) context)
						.hideProgress();
				Toast.makeText(getContext(), "CA数字证书未安装，请卸载程序后重新安装！",
						Toast.LENGTH_LONG).show();
				break;
			}

			if (signature == null) {
				((ProgressHost) context)
						.hideProgress();
				Toast.makeText(getContext(), "CA数字证书签名错误,操作被终止,请重试！",
						Toast.LENGTH_LONG).show();
				break;
			}

			// This is the same map object the parent returns from getParams(), so these puts
			// change the body that is sent.
			Map<String, String> signedParams = getRequestParams();
			signedParams.put("signature", signature);
			signedParams.put("cert", cert);
			signedParams.put("data", param);

			// Unlike the parent's enqueue, which asks for the queue with null, the signed request
			// goes to the queue got for its certificate.
			super.getApplication().getRequestQueue(cert).add(this);
			break;
		// These codes show the SDK's own description in the toast; any code not listed gets the
		// generic message below.
		case "-6":
		case "-9":
		case "-20":
		case "-2":
		case "-3":
		case "-4":
		case "-7":
		case "-22":
		case "-23":
			((ProgressHost) context)
					.hideProgress();
			ToastUtils.showToast(getContext(), "CA数字签名错误:"+resultDesc+"。操作被终止,请重试！", Toast.LENGTH_LONG).show();
			break;
		default:
			((ProgressHost) context)
					.hideProgress();
			ToastUtils.showToast(getContext(), "CA数字签名未知错误,操作被终止,请重试！", Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	@Override
	public void enqueueWithTag(Object tag) {
		LogUtil.logSegmented("devlog_https", requestId);
		/**
		 * 判断请求地址是否需要进行CA认证
		 */
		String requestUrl = super.getUrl();
		boolean needCaSign = AppConfig.urlRequestCache.containsKey(requestUrl);
		// Same gate as enqueue. On the signing path the tag is set before signing; the unsigned
		// path applies the tag through the parent.
		if (getApplication().getAppState().isLoggedIn() && needCaSign && getApplication().isFirstLaunch()) {
			super.incrementRequestCount();
			/*
			 * 进行CA认证签名
			 */
			String pin = getApplication().getAppState().getSerialNumber();
			// 对请求内容进行数字签名
			Map<String, String> map = getRequestParams();
			if (map != null && context != null) {
				// 使用CA进行数字签名
				setTag(tag);
				((ProgressHost) context)
						.hideProgress();
				String params = map.toString();
				ShieldSDKWithPin
						.getInstance(getContext())
						.signature(params.getBytes(), pin,
								AppConfig.serviceCode,
								AppConfig.moduleCode, requestId, pin); // 生成数字签名,获取数字签名
				return;
			}
		}
		super.enqueueWithTag(tag);
	}

	public String getRequestId() {
		return requestId;
	}
}
