/*
 * Connects the egame pay SDK to the plugin framework, reaching the SDK's classes through
 * reflection. pay posts the work to the main looper, and payInner then registers an SMS receiver,
 * builds a listener and calls the SDK. Failure and cancel are reported to the handler at once.
 * Success only sets paid and stores the handler, and the OK result, carrying smsCode and cpParam,
 * is sent later from onWindowFocusChanged. The remaining hooks start the SDK at app init, forward
 * resume and pause to its log agent, and delegate the exit dialog.
 */
package com.dornero.android.payment.ct;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;

import com.dsstate.track.DsStateAPI;
import com.s1.data.json.ReportParams;
import com.s1.lib.config.AppConfig;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.util.Logger;
import com.s1.lib.internal.AppContextProvider;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.plugin.interfaces.CTPaymentInterface;
import com.s1.lib.plugin.interfaces.PluginApiInterface;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TelecomPlugin extends AbstractPaymentPlugin implements CTPaymentInterface, OnPauseListener,
		OnResumeListener, OnAppInitListener {
	private static final String TAG = "TelecomPlugin";
	/**
	 * Set by the success callbacks and cleared once OK has been sent. While it is true, the cancel
	 * callbacks report nothing.
	 */
	boolean paid = false;

	private ResourceLoader resourceLoader;

	/**
	 * Stored on success so that onWindowFocusChanged can send OK later. It is not cleared
	 * afterwards, so the paid flag alone prevents a second report.
	 */
	PluginCallback resultHandler;
	
	/**
	 * Regenerated on every payInner call. It is passed to the SDK's map form of pay and returned
	 * in the OK report.
	 */
	private String cpParam=null;

  /**
   * onInitialize must have run first; before that resourceLoader is null and this call throws.
   */
  public String getString(String key)
  {
    return resourceLoader.getString(key);
  }
	@Override
  protected void onInitialize(Context context) {
    resourceLoader = new ResourceLoader(context);
    // All resources must be added before load is called.
    resourceLoader.addResources("skynet/payment/ct", "string", new String[]{
        "values.xml"
    });
    resourceLoader.load();
  }
	@Override
  public void onWindowFocusChanged (Activity activity,boolean hasFocus) {
		// A focus gain with no recorded success does nothing. Resetting paid means later focus
		// changes do not repeat the report.
		if (hasFocus == true) {
			if (paid == true && resultHandler !=null) {
				ReportParams reportParams = new ReportParams();
				// This holds 888 unless it was changed after registerSmsReceiver reset it.
				reportParams.put("sms_statue", smsCode);
				reportParams.put("cpparam", cpParam);
				if(AppConfig.DEBUG) Log.i(TAG, "sms_code=" + smsCode);
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.OK, reportParams));
				paid=false;
			}
		}
	}

  /**
   * Runs on the main thread via PayInnerRunnable. An empty ctCode reports not_supported and touches
   * nothing else.
   */
  final void payInner(HashMap<String,Object> params,final PluginCallback handler){
  	// Reported on every call, before the ctCode check.
  	DsStateAPI.onActionReportEvent(160030);
    String ctCode = (String) params.get("ctCode");
    String name = (String) params.get("name");
    // Generated before the empty check, so even a rejected call replaces the cpParam that a
    // pending OK report would carry.
    cpParam=PluginApiInterface.createId(16);
    if (TextUtils.isEmpty(ctCode))
    {
      Log.e(TAG, "ctCode is empty.");
      if(handler != null) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR, "not_supported"));
      }
      
    }
    else
    {
      // The "context" entry must be an Activity, or this cast throws ClassCastException.
      Activity activity = (Activity)params.get("context");
      if(AppConfig.DEBUG) Log.i(TAG, "pay");
      // The receiver is registered before the SDK call, and each listener outcome except a
      // suppressed cancel unregisters it.
      registerSmsReceiver();

      CTListener payListener = new CTListener()
      { 
    	 // The handler is not called here. The result is deferred until the window regains focus.
    	 public void paySuccess(String alias)
         {
        	 Logger.debug(TAG,"paySuccess,alias:"+alias);
        	 DsStateAPI.onActionReportEvent(160034);
             paid=true;
             resultHandler=handler;
             unregisterSmsReceiver();
         }

        public void payFailed(String alias, int errorCode)
        {
            Log.e(TAG, "payFailed,alias:"+alias+"  errorInt:"+errorCode);
            DsStateAPI.onActionReportEvent(160035);
            if (handler != null) {
              handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR));
            }
            unregisterSmsReceiver();
        }

        public void payCancel(String alias)
        {
          // A cancel that arrives after a success is ignored, so the caller does not receive both
          // results.
          if(!paid){
            Logger.debug(TAG,"payCancel,alias:"+alias);
            DsStateAPI.onActionReportEvent(160036);
            if (handler != null) {
              handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.CANCEL));
            }
            unregisterSmsReceiver();
          }
        }
        public void payCancel(Map<String, String> params)
        {
          if(!paid){
            Logger.debug(TAG,"payCancel,alias:"+params);
            DsStateAPI.onActionReportEvent(160036);
            if (handler != null) {
              handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.CANCEL));
            }
            unregisterSmsReceiver();
          }
        }

        // Unlike cancel, a failure is reported whatever the value of paid.
        public void payFailed(Map<String, String> params, int errorCode)
        {
            Log.e(TAG, "payFailed,alias:"+params+"  errorInt:"+errorCode);
            DsStateAPI.onActionReportEvent(160035);
            if (handler != null) {
              handler.onHandlePluginResult(new PluginResult(PluginResult.ResultStatus.ERROR));
            }
            unregisterSmsReceiver();
        }

        public void paySuccess(Map<String, String> params)
        {
        	Logger.debug(TAG,"paySuccess,alias:"+params);
       	 DsStateAPI.onActionReportEvent(160034);
            paid=true;
            resultHandler=handler;
            unregisterSmsReceiver();
        }
      };
      // Tries the pay(Context, String, listener) form first and falls back to pay(Context, Map,
      // listener). egamePay stays null if forName failed, so the fallback then throws and ends
      // in the RuntimeException.
      Class<?> egamePay = null;
      try {
        egamePay = Class.forName("cn.egame.terminal.paysdk.EgamePay");
        if(AppConfig.DEBUG) Log.i(TAG, "try to use ct 3.1 SDK");
        Method payByAlias = egamePay.getDeclaredMethod("pay", new Class[] { Context.class, String.class,
            EgamePayListener.class });
        payByAlias.invoke(null, activity, ctCode, payListener);
        if (AppConfig.DEBUG) Log.w(TAG, "ct 3.1 SDK ok");
      } catch (Throwable e) {
        try {
          if(AppConfig.DEBUG) Log.i(TAG, "ct 3.1 SDK not ok, try using 4.1 SDK");
          Method payByMap = egamePay.getDeclaredMethod("pay", new Class[] { Context.class, Map.class,
              EgamePayListener.class });
          HashMap<String, String> payParams = new HashMap<String, String>();
          // The map form identifies the item by "toolsAlias". name comes from params and is null
          // if that entry is absent.
          payParams.put("toolsAlias", ctCode);
          payParams.put("toolsDesc", name);
          payParams.put("cpParams", cpParam);
          payByMap.invoke(null, activity, payParams, payListener);
        	if(AppConfig.DEBUG) Log.i(TAG, "ct 4.1 SDK ok");
        } catch (Throwable e2) {
          if(AppConfig.DEBUG) {
        	Log.e(TAG, "ct 4.1 SDK not ok, crash...");
          }
          // In this case the handler receives no result, and the exception leaves payInner.
          throw new RuntimeException("ct 4.1 plugin is not ok");
        }
      }
    }
  }
	
  @Override
  public void pay(final HashMap<String, Object> params, final PluginCallback handler) {
    // pay returns at once. After the 100 ms delay the payment runs on the main thread, and every
    // outcome reaches the handler asynchronously.
    new Handler(Looper.getMainLooper()).postDelayed(new PayInnerRunnable(this, params, handler), 100);
  }

	/**
	 * Created lazily and set back to null on unregister, so each payment gets a new instance.
	 */
	private BroadcastReceiver smsReceiver;

  /**
   * 888 is the value at the start of each payment. unregisterSmsReceiver reports event 160033 only
   * while it is still unchanged.
   */
  int smsCode = 888;
	private void registerSmsReceiver() {
		// Reset so the 888 check in unregisterSmsReceiver applies to this payment only.
		smsCode = 888;
		if(smsReceiver == null) {
			smsReceiver = new SmsReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.egame.smspayforegame.sent");
		// Registered on the application context, so unregisterReceiver must use that same context.
		getApplicationContext().registerReceiver(smsReceiver, intentFilter);
	}

	final void unregisterSmsReceiver() {
		if (smsReceiver != null) {
			// An exception here, for example when the receiver is not registered, is ignored, and
			// the field is cleared anyway.
			try {
				getApplicationContext().unregisterReceiver(smsReceiver);
			} catch (Exception e) {
			}
			smsReceiver = null;
		}
    // This check sits outside the null check, so each call while smsCode is 888 reports the event
    // again.
    if(888==smsCode) {
      DsStateAPI.onActionReportEvent(160033);
    }
	}

	@Override
  public boolean isEnabled() {
    boolean result = false;
    try {
      // Passing false for initialize checks that the class exists without running its static
      // initializers.
      Class.forName("cn.egame.terminal.paysdk.EgamePay", false, this.getClass().getClassLoader());
      result = true;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return result;
  }
	
  @Override
  public String getPayChannelId() {
    Context context = AppContextProvider.getInstance().getContext();
    String channelId = null;
    try {
      ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      Bundle bundle = info.metaData;
      // getString returns null when the meta-data value is stored as an int. For example, an int
      // value 12345 gives null here, then getInt returns 12345 and the result is "12345". An int 0
      // is treated as absent and gives null.
      channelId = bundle.getString("EGAME_CHANNEL");
      if (TextUtils.isEmpty(channelId)) {
        int channel = bundle.getInt("EGAME_CHANNEL");
        if (channel != 0) {
          channelId = String.valueOf(channel);
        } 
      } 
      
      Logger.debug(TAG,"ct channel id:"+channelId);
    } catch (Exception e) {
      Logger.error(TAG, "not found the ct channelId.");
      channelId = null;
    }

    return channelId;
  }

	@Override
	public void onAppInit(Activity activity) {
    String carrier = AppContextProvider.getInstance().getConfigValue("is_carrier_version");
    // The SDK is initialized only when the config value is exactly "true" or the SIM is a telecom
    // SIM.
    if ("true".equals(carrier) || DeviceUtils.getSimType(AppContextProvider.getInstance().getContext()) == DeviceUtils.SIM_TELECOM) {
      long startTime = System.currentTimeMillis();
      try {
        Class egamePay = Class.forName("cn.egame.terminal.paysdk.EgamePay");
        if (AppConfig.DEBUG)
          Log.i(TAG, "try to use ct 3.1 SDK");
        Method init = egamePay.getDeclaredMethod("init", new Class[] { Context.class });
        init.invoke(null, new Object[] { activity });
        Logger.info(TAG, "init ct 4.1  ok");
      } catch (Throwable e) {
        // Init failures are only printed, so app init continues without the SDK.
        e.printStackTrace();
      }
      long endTime = System.currentTimeMillis();
      // The elapsed time in milliseconds is logged whether init succeeded or failed.
      Log.i("tj", "payment_ct" + (endTime - startTime));
    } else {
      Logger.info(TAG,"ct by user sim filter");
    }
	}
	

@Override
public void onResume(Activity activity) {
	try {
		// This forwards to the SDK's log agent when it is present. A missing class or method is
		// only printed.
		Class<?> cls = Class.forName("cn.egame.terminal.sdk.log.EgameAgent");
		Method method = cls.getMethod("onResume", Context.class);
		method.invoke(null, activity);
	} catch (Throwable e) {
		e.printStackTrace();
	}
}
@Override
public void onPause(Activity activity) {
	try {
		// This mirrors onResume and has the same handling of failure.
		Class<?> cls = Class.forName("cn.egame.terminal.sdk.log.EgameAgent");
		Method method = cls.getMethod("onPause", Context.class);
		method.invoke(null, activity);
	} catch (Throwable e) {
		e.printStackTrace();
	}
}

@Override
public void showExit(Activity activity, PluginCallback handler) {
    // With a null handler, the user's choice in the exit dialog produces no result.
    CheckTool.exit(activity, new PluginExitCallback(this, handler));  
}

}
