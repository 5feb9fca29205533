/*
 * Wraps a non-cancelable ProgressDialog showing "Loading...", exposing show, dismiss and a
 * dismiss-listener setter. The public constructor uses a plain dialog; the private one uses a
 * dialog that runs a DismissCallback on dismiss.
 */
package com.dornero.android.payment.xiaomi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class LoadingDialog{
	private ProgressDialog dialog;
	
	public LoadingDialog(Context context){
		dialog = new PlainLoadingDialog(this, context);
		// Not cancelable, so the back key does not close it; only dismiss does.
		dialog.setCancelable(false);
		setMessage("Loading...");
	}
	
	private LoadingDialog(Context context,DismissCallback callback){
		dialog = new CallbackLoadingDialog(this, context, callback);
		dialog.setCancelable(false);
		setMessage("Loading...");
	}
	
	private void setMessage(String message){
		dialog.setMessage(message);
	}
	
	public final void setOnDismissListener(DialogInterface.OnDismissListener listener){
		if(dialog != null){
			dialog.setOnDismissListener(listener);
		}
	}
	
	public final void show(){
		// Any exception from show is swallowed, so a failed show never reaches the caller.
		try {
			if(dialog != null){
				dialog.show();
			}
		} catch (Exception e) {
		}
	}
	
	public final void dismiss(){
		// Acts only while the dialog is showing, so repeated calls do not fire the dismiss
		// listener again.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	public interface DismissCallback{
		
		public void onDismissed();
	}
	
	
}
