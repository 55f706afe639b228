// Stand-in for the SQLite3 Java binding: its error.
package SQLite3;

public class Exception extends java.lang.Exception {

    public Exception(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
