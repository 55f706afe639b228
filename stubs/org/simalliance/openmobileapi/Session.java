// Stand-in for the SIM secure element service: a session with a reader's card.
package org.simalliance.openmobileapi;

import java.io.IOException;

public interface Session {

    boolean isClosed();

    void close();

    Channel openLogicalChannel(byte[] aid) throws IOException;
}
