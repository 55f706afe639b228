// Stand-in for the SIM secure element service: a reader (none exists here).
package org.simalliance.openmobileapi;

import java.io.IOException;

public interface Reader {

    Session openSession() throws IOException;
}
