// Stand-in for the SIM secure element service: a logical channel to an applet on the card.
package org.simalliance.openmobileapi;

import java.io.IOException;

public interface Channel {

    byte[] getSelectResponse();

    boolean isClosed();

    void close();

    byte[] transmit(byte[] command) throws IOException;
}
