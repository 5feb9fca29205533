/*
 * Stand-in for the AIDL interface of Alipay's secure-payment service (an app of its own, found by
 * the action "com.alipay.android.app.IAlixPay"), which can't be had here. Stub is the binder the
 * service hands out: it passes the order to stub.alipay.AlipayService, whose answer keeps its
 * sign in plain Base64.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import stub.alipay.AlipayService;

public interface IAlixPay extends IInterface {

    String Pay(String orderInfo) throws RemoteException;

    class Stub extends Binder implements IAlixPay {

        public Stub() {
            attachInterface(this, IAlixPay.class.getName());
        }

        /**
         * Gives null for a binder from another process, where generated AIDL code would return a
         * proxy.
         */
        public static IAlixPay asInterface(IBinder binder) {
            return binder == null ? null : (IAlixPay) binder.queryLocalInterface(IAlixPay.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public String Pay(String orderInfo) {
            return AlipayService.pay(orderInfo, false);
        }
    }
}
