// Stand-in for the SIM secure element service (a device, not rebuilt): it connects but has no reader.
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private boolean connected = true;

    public SEService(Context context, CallBack callBack) {
        callBack.serviceConnected(this);
    }

    public boolean isConnected() {
        return connected;
    }

    /** There is no secure element on this machine. */
    public Reader[] getReaders() {
        return new Reader[0];
    }

    public void shutdown() {
        connected = false;
    }
}
