/*
 * Builds the app's connection-related alert dialogs and the connecting progress dialog, and
 * returns them for the caller to show. Each builder method takes a context and a
 * ConnectDialogInferface whose callback runs when the user presses OK. The only shared state is
 * progressDlg: showProgressDialog stores the dialog it creates, hideProgressDialog dismisses and
 * clears it, and the cancel path hides it before building the canceled notice. Callers reach the
 * class through the instance from getInstance, so every caller shares that field.
 */
package org.jaldafen.or.dialog;

import Shared.Handler.ConnectDialogInferface;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.jaldafen.or.R;

public class DialogHelper {
	private ProgressDialog progressDlg;
	
	/**
	 * The connect-failed, login-failed, no-permission and connection-lost dialogs differ only in
	 * title and message, and each OK button calls dialogResultLoginFailed on the given interface.
	 */
	public AlertDialog dialogConnectFailed(Context activity, final ConnectDialogInferface connectInterface){
		DialogInterface.OnClickListener 	okListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				connectInterface.dialogResultLoginFailed();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle( R.string.connect_failed );
		builder.setMessage( R.string.check_network_config_msg );
		builder.setNeutralButton(android.R.string.ok, okListener);
		return builder.create();
	}
	
	public AlertDialog dialogLoginFailed(Context activity, final ConnectDialogInferface connectInterface){
		DialogInterface.OnClickListener 	okListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				connectInterface.dialogResultLoginFailed();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle( R.string.login_failed_msg );
		builder.setMessage( R.string.check_login_info_msg );
		builder.setNeutralButton(android.R.string.ok, okListener);
		return builder.create();
	}

	public AlertDialog dialogNoPermission(Context activity, final ConnectDialogInferface connectInterface){
		DialogInterface.OnClickListener 	okListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				connectInterface.dialogResultLoginFailed();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle( R.string.login_failed_msg );
		builder.setMessage( R.string.check_accout_permission_msg );
		builder.setNeutralButton(android.R.string.ok, okListener);
		return builder.create();
	}
	public AlertDialog dialogConnectionLost(Context activity, final ConnectDialogInferface connectInterface){
		DialogInterface.OnClickListener 	okListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				connectInterface.dialogResultLoginFailed();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle( R.string.connection_lost );
		builder.setMessage( R.string.check_network_status_msg );
		builder.setNeutralButton(android.R.string.ok, okListener);
		return builder.create();
	}

	/**
	 * Reached only from the two cancel listeners in showProgressDialog. It first hides the
	 * progress dialog if it is still on screen, which also nulls progressDlg, then returns a
	 * notice whose OK button reports dialogResultConnectionCanceled.
	 */
	private AlertDialog dialogConnectionCanceled( Context activity, final ConnectDialogInferface connectInterface){
		if( progressDlg != null ){
			if( progressDlg.isShowing() ){
				hideProgressDialog( activity );
			}
		}
		
		DialogInterface.OnClickListener 	okListener = new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				connectInterface.dialogResultConnectionCanceled();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setTitle( "Canceled" );
		builder.setMessage( "Connection Cancel By User" );
		builder.setNeutralButton(android.R.string.ok, okListener);
		return builder.create();
	}
	

	/**
	 * Creates a cancelable "Connecting..." {@link ProgressDialog}. Canceling it
	 * or clicking its cancel button shows the connection canceled dialog.
	 */
	public ProgressDialog showProgressDialog(Context activity,  final ConnectDialogInferface connectInterface) {
		// when the dialog is canceled, show the connection canceled dialog
		DialogInterface.OnCancelListener canceledListener = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialogConnectionCanceled( activity, connectInterface ).show();
			}
		};

		// same when the dialog's cancel button is clicked
		DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialogConnectionCanceled( activity, connectInterface ).show();
			} 
		};

		// The dialog is not shown here; the caller must call show on the returned object and later
		// hideProgressDialog. The back key can still cancel it because it is cancelable, while
		// touches outside are ignored.
		String cancelText   = activity.getResources().getString(android.R.string.cancel); 
		// Each call replaces progressDlg, so hideProgressDialog can reach only the most recently
		// created progress dialog.
		progressDlg = new ProgressDialog(activity);
		progressDlg.setTitle("Connecting...");
		progressDlg.setMessage("Please wait");
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable( true );
		progressDlg.setCanceledOnTouchOutside(false);
		progressDlg.setOnCancelListener(canceledListener);
		progressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, buttonClickListener);
		return progressDlg;
	}
	public void hideProgressDialog( Context activity )
	{
		// Does nothing when no dialog is stored; otherwise it dismisses the dialog if visible and
		// clears the field, so the next showProgressDialog starts fresh.
		if (progressDlg != null) {
			if (progressDlg.isShowing()) {
				progressDlg.dismiss();
			}
			progressDlg = null;
		}
	}

	public AlertDialog getHelpDialog(Context activity) {
		return new AlertDialog.Builder(activity)
							.setTitle("TEST")
							.setMessage("TEST LONG MESSAGE")
							.setPositiveButton(
										"OKEY..",
										new DialogInterface.OnClickListener() {
											// The empty listener means the button only closes the
											// dialog, which AlertDialog does after a button click.
											public void onClick(DialogInterface dialog, int whichButton) {
											}
										}
									)
							.create();
	}
	
	public AlertDialog getVersionDialog(Context activity) {
		String      version = "";
		PackageInfo info;
		// versionName comes from the app's own package info; if the package lookup fails, the
		// message shows the fallback text in place of a version.
		try {
			info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version =new String("version read Fail");
			e.printStackTrace();
		}
		
		return new AlertDialog.Builder(activity)
							.setCancelable(true)
						    .setTitle( R.string.StrShare_About)
							.setMessage("T DVR Viewer"+"\nApp Version : "+version)
							.setPositiveButton(
										android.R.string.ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}
									)
							.create();
	}

	
	
	private static DialogHelper dialogHelper=null;
	/**
	 * Creates the instance on the first call and returns that same instance on every later call;
	 * the private constructor keeps other classes from making their own.
	 */
	public  static DialogHelper getInstance() {
		if(dialogHelper==null) {
			dialogHelper = new DialogHelper();
		}
		return dialogHelper;
	}
	private DialogHelper(){}
}
