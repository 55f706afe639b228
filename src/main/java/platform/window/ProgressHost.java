/*
 * Lets callers show and hide a host's progress indicator.
 */
package platform.window;

public interface ProgressHost {
	public void showProgress();
	public void hideProgress();
}
