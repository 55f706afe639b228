/*
 * Unpacks the JSON envelope that Volley delivers on success. onResponse casts the response and
 * passes it to dispatchResponse. That method hides the host's progress indicator, then either
 * gives the "o" field to the subclass's onData or, when "status" is "N", parses "msg" as a nested
 * object for handleResponseStatus. Failures appear as a toast or an error page chosen by
 * errorMode, but only when the three-argument constructor supplied both context and errorMode. A
 * non-empty "sessiontimeout" sends a session-timeout broadcast.
 */
package platform.net.callback;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;

import platform.app.IApplication;
import platform.json.SafeJsonObject;
import platform.http.HttpRequest;
import platform.util.DialogUtils;
import platform.util.ToastUtils;
import platform.window.ProgressHost;

public abstract class JsonResponseListener implements Response.Listener {

    /**
     * Null after the one-argument constructor; then no progress indicator is hidden and no failure
     * is shown.
     */
    private Context context = null;
    private HttpRequest.DisplayMode errorMode = null;

    private IApplication app;

    public JsonResponseListener(IApplication app) {
        this.app = app;
    }

    public JsonResponseListener(
            HttpRequest.DisplayMode dm, IApplication app, Context context) {
        this.context = context;
        this.app = app;
        this.errorMode = dm;
    }

    public void onError(VolleyError error) {

    }

    public abstract void onData(String data) throws JSONException;

    public boolean handleResponseStatus(SafeJsonObject result) {
        Log.i("http", result.toString());

        String msg = null;
        try {
            msg = result.getString("msg");

            //session过期处理
            String sessionTimeout = result.getString("sessiontimeout");
            // Returns false only for a timeout with a context; with no context a timeout is
            // ignored and the method goes on to return true.
            if (context != null && !sessionTimeout.equals("")) {
                app.setDebugMode(true);

                DialogUtils.sendSessionTimeoutBroadcast(app, context);

                // Forcing TOAST means the finally block below still shows a toast with msg, even
                // on this early return.
                errorMode = HttpRequest.DisplayMode.TOAST;
                return false;
            }
        } catch (JSONException e) {
            // With no readable msg, the whole object's text becomes the message shown.
            msg = result.toString();
        } finally {
            if (context != null && errorMode != null) {
                if (errorMode == HttpRequest.DisplayMode.TOAST) {
                    ToastUtils.showToast(context, "操作失败！" + msg, Toast.LENGTH_LONG).release();
                } else {
                    DialogUtils.showErrorPage(context, "操作失败！", result.toString());
                }
            }
        }

        return true;
    }

    public void dispatchResponse(SafeJsonObject result) {
        Log.i("http", result.toString());

        // A non-null context must implement ProgressHost, or this cast throws ClassCastException.
        if (context != null) {
            ((ProgressHost) context).hideProgress();
        }

        try {
            if (result.getString("status").equals("N")) {
                String msg = result.getString("msg");
                // A JSONException from these lookups, from parsing msg or from onData ends up in
                // the catch below.
                SafeJsonObject msgObj = msg.equals("") ? new SafeJsonObject() : new SafeJsonObject(msg);
                handleResponseStatus(msgObj);
            } else {
                onData(result.getString("o"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (context != null && errorMode != null) {
                if (errorMode == HttpRequest.DisplayMode.TOAST) {
                    ToastUtils.showToast(context, "操作失败！" + e.getMessage(), Toast.LENGTH_LONG).release();
                } else {
                    DialogUtils.showErrorPage(context, "操作失败！", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        // The request must deliver a SafeJsonObject; any other type throws ClassCastException
        // here.
        SafeJsonObject result = (SafeJsonObject) response;
        dispatchResponse(result);
    }

}
