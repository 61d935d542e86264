/*
 * Callbacks for the three ways a connection dialog can end without success.
 */
package Shared.Handler;

public interface ConnectDialogInferface {

	public void dialogResultConnectionFailed();
	public void dialogResultConnectionCanceled();
	public void dialogResultLoginFailed();

}
