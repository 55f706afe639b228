/*
 * Starts a signed request, with or without a progress indicator shown.
 */
package platform.window;

import platform.http.CaSignedRequest;

public interface SignTaskListener {
    public void startTaskWithProgress(final CaSignedRequest caSignedRequest);
    public void startTask(final  CaSignedRequest caSignedRequest);
}
