/*
 * Handles Volley errors by re-enqueuing the failed request through the HttpRequest given to
 * setPolicy, and passes the error to handleError only once the retry limit is passed; setPolicy
 * must be called before any error arrives.
 */
package platform.net.callback;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import platform.http.HttpRequest;

public abstract class RetryErrorListener implements Response.ErrorListener {
    HttpRequest policy;
    public void setPolicy(final HttpRequest policy) {
        this.policy = policy;
    }

    public abstract void handleError(VolleyError error);

    @Override
    public void onErrorResponse(VolleyError error) {
        int requestCount = policy.getRequestCount();
        // Example: with getMaxRetries 2, counts 1 and 2 re-enqueue and count 3 reaches
        // handleError.
        if (requestCount <= policy.getMaxRetries()) {
            Log.i("test_http", "网络请求，重新发起，当前请求次数=" + requestCount);
            Log.i("test_http", error.toString());
            error.printStackTrace();
            policy.enqueue();
        }
        else {
            handleError(error);
        }
    }
}
