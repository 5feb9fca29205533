/*
 * Scans running processes against the shared blacklist on a background looper. Each message
 * triggers one pass, and a pass with no match schedules the next one 10 seconds later. On the
 * first match the handler quits its looper, so no further passes run. It then hands the app's
 * label to AppBlacklistChecker for reporting.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * 黑名单进程检测
 */
final class ProcessCheckHandler extends Handler {
    final Activity activity;

    ProcessCheckHandler(Looper looper, Activity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // A null activity ends the cycle, because no further message gets scheduled.
        if (activity == null) {
            return;
        }

        ActivityManager manager = (ActivityManager) activity
                .getSystemService(Activity.ACTIVITY_SERVICE);

        //应用程序信息
        List<ActivityManager.RunningAppProcessInfo> procInfos = manager
                .getRunningAppProcesses();

        //进行检查
        boolean isMatched = false;
        for (int i = 0; i < procInfos.size(); i++) {
            ActivityManager.RunningAppProcessInfo proc = procInfos.get(i);
            int size = AppBlacklistChecker.blacklist.size();
            for (int j = 0; j < size; j++) {
                String item = AppBlacklistChecker.blacklist.get(j);
                // Compares the process name with each entry ignoring case, so com.Example.Tool
                // matches com.example.tool.
                if (proc.processName.equalsIgnoreCase(item)) {
                    // If the package lookup throws NameNotFoundException the label stays empty,
                    // and the dialog then shows no name.
                    String label = "";
                    try {
                        // application名称 //程序名
                        label = activity.getPackageManager()
                                .getApplicationInfo(proc.processName,
                                        PackageManager.GET_META_DATA)
                                .loadLabel(activity.getPackageManager())
                                .toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    //退出检测线程的循环
                    getLooper().quit();
                    //对话框
                    AppBlacklistChecker.reportBlacklistedApp(activity, label);
                    isMatched = true;
                    // The flag carries the break out of the outer loop too, so only the first
                    // matching process is reported.
                    break;
                }
            }
            if (isMatched) {
                break;
            }
        }

        if (!isMatched) {
            //延迟发送
            sendEmptyMessageDelayed(0, AppBlacklistChecker.PROCESS_CHECK_INTERVAL_MS);
        }
    }
}
