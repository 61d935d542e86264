package org.jaldafen.utility.handler;

/**
 * The interface get called by ConnectDialog
 *
 */
public interface ConnectDialogInferface {
	
	/**
	 * function: dialogResultConnectionFailed()
	 * 
	 * propose: 
	 *          get called when ConnectDialog fails to connect to server
	 */
	void dialogResultConnectionFailed();
	/**
	 * function: dialogResultLoginFailed()
	 * 
	 * propose: 
	 *          get called when ConnectionDialog succeed to connect to server,
	 *          but with failure result of login attempt
	 */
	void dialogResultLoginFailed();
	/**
	 * function: dialogResultConnectionCanceled()
	 * 
	 * propose: 
	 *          get called when ConnectDialog is canceled by default or by user
	 */
	void dialogResultConnectionCanceled();
	
}
