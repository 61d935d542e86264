/*
 * Builds the connection dialogs and a cancellable "Connecting..." progress dialog, each reporting
 * the user's answer to a ConnectDialogInferface. The four failure dialogs all call
 * dialogResultLoginFailed when OK is pressed. Cancelling the progress dialog, by Back or by its
 * Cancel button, shows a cancel notice whose OK calls dialogResultConnectionCanceled. The only
 * state is progressDlg, which showProgressDialog sets and hideProgressDialog clears. One instance
 * is shared through getInstance, and it also builds a help dialog and an About dialog.
 */
package org.jaldafen.utility;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import org.jaldafen.or.R;
import org.jaldafen.utility.handler.ConnectDialogInferface;

public class DialogHelper
{
	/**
	 * Holds the last dialog built by showProgressDialog until hideProgressDialog dismisses and
	 * drops it; building a new one replaces the reference without dismissing the old one.
	 */
	private ProgressDialog progressDlg;
	
	/**
	 * Like the other builders, this returns the dialog without showing it, so the caller must call
	 * show().
	 */
	public AlertDialog dialogConnectFailed(final Context ctx, final ConnectDialogInferface connectInterface) {
		OnClickListener onConnectFailedConfirm = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				connectInterface.dialogResultLoginFailed();
			}
		};

		Builder alertDlgBuilder = new AlertDialog.Builder(ctx);
		alertDlgBuilder.setTitle(R.string.connect_failed);
		alertDlgBuilder.setMessage(R.string.check_network_config_msg);
		alertDlgBuilder.setNeutralButton(android.R.string.ok, onConnectFailedConfirm);

		return alertDlgBuilder.create();
	}
	
	public AlertDialog dialogLoginFailed(final Context ctx, final ConnectDialogInferface connectInterface) {
		OnClickListener onLoginFailedConfirm = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				connectInterface.dialogResultLoginFailed();
			}
		};

		Builder alertDlgBuilder = new AlertDialog.Builder(ctx);
		alertDlgBuilder.setTitle(R.string.login_failed_msg);
		alertDlgBuilder.setMessage(R.string.check_login_info_msg);
		alertDlgBuilder.setNeutralButton(android.R.string.ok, onLoginFailedConfirm);

		return alertDlgBuilder.create();
	}
	
	public AlertDialog dialogNoPermission(final Context ctx, final ConnectDialogInferface connectInterface) {
		OnClickListener onNoPermissionConfirm = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				connectInterface.dialogResultLoginFailed();
			}
		};

		Builder alertDlgBuilder = new AlertDialog.Builder(ctx);
		alertDlgBuilder.setTitle(R.string.login_failed_msg);
		alertDlgBuilder.setMessage(R.string.check_accout_permission_msg);
		alertDlgBuilder.setNeutralButton(android.R.string.ok, onNoPermissionConfirm);

		return alertDlgBuilder.create();
	}
	
	public AlertDialog dialogConnectionLost(final Context ctx, final ConnectDialogInferface connectInterface) {
		OnClickListener onConnectionLost = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				connectInterface.dialogResultLoginFailed();
			}
		};

		Builder alertDlgBuilder = new AlertDialog.Builder(ctx);
		alertDlgBuilder.setTitle(R.string.connection_lost);
		alertDlgBuilder.setMessage(R.string.check_network_status_msg);
		alertDlgBuilder.setNeutralButton(android.R.string.ok, onConnectionLost);

		return alertDlgBuilder.create();
	}
	
	/**
	 * hideProgressDialog runs only if the progress dialog is still showing, so when it has already
	 * closed through cancel, progressDlg stays set.
	 */
	private AlertDialog dialogConnectionCanceled(final Context ctx, final ConnectDialogInferface connectInterface) {
		
		if(progressDlg!=null){
			if(progressDlg.isShowing()){
				hideProgressDialog(ctx);
			}
		}
		OnClickListener onConnectionCanceledConfirm = new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				connectInterface.dialogResultConnectionCanceled();
			}
		};

		Builder alertDlgBuilder = new AlertDialog.Builder(ctx);
		alertDlgBuilder.setTitle("Canceled");
		alertDlgBuilder.setMessage("Connection Cancel By User");
		alertDlgBuilder.setNeutralButton(android.R.string.ok, onConnectionCanceledConfirm);

		return alertDlgBuilder.create();
	}
	
	public ProgressDialog showProgressDialog(final Context ctx, final ConnectDialogInferface connectInterface) {
		OnCancelListener progressCancel = new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogConnectionCanceled(ctx, connectInterface).show();
			}
		};
		
		OnClickListener progressCancelBtn = new OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogConnectionCanceled(ctx, connectInterface).show();
			}
		};

		// The label comes from the platform's cancel string resource, so it follows the device
		// language.
		String cancelAndroidString = ctx.getResources().getString(android.R.string.cancel);
		progressDlg = new ProgressDialog(ctx);
		progressDlg.setTitle("Connecting...");
		progressDlg.setMessage("Please wait");
		progressDlg.setIndeterminate(true);
		// Back fires progressCancel, touches outside the dialog are ignored, and the negative
		// button fires progressCancelBtn; both paths show the same cancel notice.
		progressDlg.setCancelable(true);
		progressDlg.setCanceledOnTouchOutside(false);
		progressDlg.setOnCancelListener(progressCancel);
		progressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, cancelAndroidString, progressCancelBtn);
		// The dialog is returned unshown; the caller shows it and later calls hideProgressDialog.
		return progressDlg;
	}

	/**
	 * Does nothing when no dialog is held; ctx is not used.
	 */
	public void hideProgressDialog(Context ctx){
		if(progressDlg!=null){
			if(progressDlg.isShowing())
				progressDlg.dismiss();
			progressDlg = null;
		}
	}
	
	public AlertDialog getHelpDialog(final Context ctx){
		return new AlertDialog.Builder(ctx)
		.setTitle("TEST")
		.setMessage("TEST LONG MESSAGE")
		.setPositiveButton("OKEY..",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
	}
	
	/**
	 * If the package lookup fails, the message shows a fixed fallback text instead of the version
	 * name.
	 */
	public AlertDialog getVersionDialog(final Context ctx){
		PackageInfo pInfo = null;
		String versionString;

		try {
			pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionString = pInfo.versionName;
		} catch (NameNotFoundException e) {
			versionString = "version read Fail";
			e.printStackTrace();
		}
		
		return new AlertDialog.Builder(ctx)
		.setCancelable(true)
		.setTitle(R.string.StrShare_About)
		.setMessage("T DVR Viewer\nApp Version : " + versionString)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
							
					}
				}).create();
	}
	
	// Singleton
	private static DialogHelper dialogHelper;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static DialogHelper getInstance() {
		if (dialogHelper == null) {
			dialogHelper = new DialogHelper();
		}
		return dialogHelper;
	}

	private DialogHelper() {
	}
}
