/*
 * Checked exception that only passes its message to Exception.
 */
package platform.crash;

public class CrashException extends Exception {
    public CrashException(String detailMessage) {
        super(detailMessage);
    }
}
