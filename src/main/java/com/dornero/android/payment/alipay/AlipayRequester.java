/*
 * request stores the order, the handler and the message code, then binds the IAlixPay service that
 * the package manager finds. On connection, the binder becomes the service interface and a new
 * thread calls Pay. After the call it unbinds, then sends the handler the answer under what, or
 * the exception's text if the call fails.
 */
package com.dornero.android.payment.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

/**
 * Pays through the Alipay secure-payment service: binds it, hands it the signed order off the UI
 * thread and sends its answer (resultStatus={..};memo={..};result={..}) to the handler as what.
 */
final class AlipayRequester implements ServiceConnection, Runnable {
	private String payInfo;
	private Handler handler;
	private int what;
	private Context context;
	private IAlixPay service;

	void request(String payInfo, Handler handler, int what, Activity activity) {
		this.payInfo = payInfo;
		this.handler = handler;
		this.what = what;
		// The binding uses the application context, so it is tied to the app rather than to the
		// activity that started the payment.
		this.context = activity.getApplicationContext();
		Intent intent = new Intent(IAlixPay.class.getName());
		// The service must be installed, because resolveService has to find it here; its package
		// makes the intent explicit for bindService.
		intent.setPackage(activity.getPackageManager().resolveService(intent, 0).serviceInfo.packageName);
		context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IAlixPay.Stub.asInterface(binder);
		// Pay is a blocking remote call, so it runs on its own thread instead of on the thread
		// that delivers this callback.
		new Thread(this).start();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

	@Override
	public void run() {
		String result;
		try {
			result = service.Pay(payInfo);
		} catch (Exception e) {
			result = e.toString();
		}
		context.unbindService(this);
		handler.sendMessage(handler.obtainMessage(what, result));
	}
}
