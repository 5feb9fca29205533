/*
 * Static queries about the device and the app's own package, each taking the context it needs.
 * Most fall back to a neutral value rather than throwing: getSignature returns "", getVersionName
 * returns null, getSimType returns SIM_NONE and getLocalIpv4Address returns "", so callers check
 * for those values instead of catching exceptions.
 */
package com.s1.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/** What the SDK asks of the device. */
public final class DeviceUtils {

    /** SIM operators: none or unknown, China Mobile, China Unicom, China Telecom. */
    public static final int SIM_NONE = 0;
    public static final int SIM_MOBILE = 1;
    public static final int SIM_UNICOM = 2;
    public static final int SIM_TELECOM = 3;

    private DeviceUtils() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dipToPx(Context context, int dip) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. Example: 10
        // dip at density 1.5 gives 15.5, then 15; 3 dip at density 2.75 gives 8.75, then 8.
        return (int) (dip * getDensity(context) + 0.5f);
    }

    /** The MD5 of the app's signing certificate in hex, or "" when it has none. */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // An empty string here means the same as a failed lookup below, so callers cannot tell
            // the two apart.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed, even when the package lists more.
            Signature signature = info.signatures[0];
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signature.toByteArray())) {
                // %02x gives two lowercase hex digits per byte, with negative bytes shown
                // unsigned, so the 16-byte MD5 becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null is returned only when the package manager cannot find this app's own package
            // name.
            return null;
        }
    }

    /** The SIM's operator, from its MCC+MNC: SIM_MOBILE, SIM_UNICOM, SIM_TELECOM or SIM_NONE. */
    public static int getSimType(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives a null operator, which is treated as no SIM.
        String operator = telephony == null ? null : telephony.getSimOperator();
        if (operator == null) {
            return SIM_NONE;
        }
        // The operator string must match a listed code exactly, for example "46001" gives
        // SIM_UNICOM; any other string, including an empty one, falls to default.
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return SIM_MOBILE;
            case "46001": case "46006": case "46009":
                return SIM_UNICOM;
            case "46003": case "46005": case "46011":
                return SIM_TELECOM;
            default:
                return SIM_NONE;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // Checks the calling process or this app's own process, so it is true if either holds the
        // permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // False both when there is no active network and when the active one is not connected.
        return network != null && network.isConnected();
    }

    /** The first IPv4 address of the device, leaving out loopback when skipLoopback; "" when there is none. */
    public static String getLocalIpv4Address(boolean skipLoopback) {
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    if (address instanceof Inet4Address && !(skipLoopback && address.isLoopbackAddress())) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        // Reached when no address matches or when listing throws, since the catch only swallows
        // the error.
        return "";
    }
}
