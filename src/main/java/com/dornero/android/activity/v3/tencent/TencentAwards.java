/*
 * Entry points for Tencent cumulative awards, together with the request signing they share.
 * queryAwards reads the QQ app id and key from app config, checks them and the activity, then
 * starts a QQ login whose success sends a signed award-record query. loginAndReportAwards does the
 * same with caller-supplied credentials for an award report. signRequest builds the open-API base
 * string (method, encoded path, encoded parameter string) and returns its HMAC-SHA1 under the key
 * appkey + "&", Base64-encoded with '=' and '+' escaped.
 */
package com.dornero.android.activity.v3.tencent;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import android.util.Base64;
import com.s1.lib.internal.AppContextProvider;
import com.dornero.android.activity.v3.SkynetActivityPlugin;
import com.dornero.android.activity.v3.impl.ActivityEventListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 腾讯累计发奖：查询与汇报，请求由SDK加入v3签名
 */
public final class TencentAwards {
    /**
     * The award query, report and callback classes log under this same literal tag.
     */
    private static final String LOG_TAG = "TencentGiftBag";

    /**
     * 查询玩家累计理包
     */
    public static final int QUERY_ACTION = 1;
    /**
     * 汇报累计奖品
     */
    public static final int REPORT_ACTION = 2;

    /**
     * 发奖请求结果
     */
    public interface AwardCallback {
        /**
         * 发生错误
         */
        void onError(int code, String msg);

        /**
         * 成功
         */
        void onSuccess(Object data);
    }

    /**
     *
     * <br>查询用户累计礼包
     *
     * @param taskId 活动编码
     */
    public static void queryAwards(final Activity activity, int taskId,
                                   ActivityEventListener listener) {
        // The values come from the config keys "qq_app_id" and "qq_app_Key"; if either is null or
        // empty, the call fails with -7 and "params_error" before any login starts.
        String appId = AppContextProvider.getInstance().getConfigValue("qq_app_id");
        String appKey = AppContextProvider.getInstance().getConfigValue("qq_app_Key");

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e(LOG_TAG, "queryAwards appId or appKey is null");
            if (listener != null) {
                String msg = SkynetActivityPlugin
                        .getResValueByTag("params_error");
                listener.onFailed(-7, msg);
            }
            return;
        }

        // The config check runs first, so when both checks would fail, only the missing-key error
        // is reported.
        if (activity == null) {
            Log.e(LOG_TAG, "queryAwards activity is null");
            if (listener != null) {
                String msg = SkynetActivityPlugin
                        .getResValueByTag("params_error");
                listener.onFailed(-7, msg);
            }
        } else {
            // The adapter maps AwardCallback results to the listener, so on success the listener
            // gets onPutAwards with the raw reply text.
            AwardRecordQuery task = new AwardRecordQuery(new AwardCallbackAdapter(listener),
                    appId, taskId, appKey);
            // This returns at once; the query is sent only later, from AwardRecordQuery.onSuccess
            // after login succeeds.
            TencentApi.login(activity, task);
        }
    }

    private static void loginAndQueryAwards(Activity activity, String appId,
                                            String appKey, int taskId, AwardCallback callback) {
        AwardRecordQuery task = new AwardRecordQuery(callback, appId, taskId,
                appKey);
        TencentApi.login(activity, task);
    }

    /**
     *
     * <br>汇报 腾讯累计发奖结果
     * 腾讯累计发奖，由SDK加入签名<br>
     *
     * @param appId qq应用唯一标识
     * @param appKey
     *            应用的密钥
     * @param taskId 活动编码
     * @param awardIds 奖品
     */
    public static void loginAndReportAwards(Activity activity, String appId,
                                            String appKey, int taskId, String awardIds, AwardCallback callback) {
        // Nothing is checked here: the caller must supply a non-null activity and usable
        // credentials, and a null callback means results are dropped.
        AwardReportTask task = new AwardReportTask(callback, appId, awardIds,
                taskId, appKey);
        TencentApi.login(activity, task);
    }

    /**
     * Returns null if the base string cannot be built or any HMAC step throws, and callers treat
     * null as a failed request; for example, appkey "abc" yields the HMAC key "abc&".
     */
    static String signRequest(String appkey, String httpMethod, String url,
                                     String paramStr) {
        String result = null;
        String baseString = buildBaseString(httpMethod, url, paramStr);
        if (baseString == null) {
            return null;
        }
        String secret = appkey + "&";
        try {
            // getBytes() uses the platform default charset, which on Android is UTF-8.
            byte[] bytes = baseString.getBytes();
            byte[] keyBytes = secret.getBytes();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            byte[] hashBytes = mac.doFinal(bytes);
            // A SHA-1 digest is 20 bytes, so NO_WRAP Base64 gives one 28-character line ending in
            // a single '='.
            result = Base64.encodeToString(hashBytes, Base64.NO_WRAP).trim();
            // '=' and '+' are percent-escaped so the signature can go straight into the query
            // string, turning the trailing '=' into "%3D"; '/' is left as it is.
            result = Pattern.compile("\\=").matcher(result).replaceAll("%3D");
            result = Pattern.compile("\\+").matcher(result).replaceAll("%2B");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "METHOD&encodedPath&encodedParams", or null if UTF-8 is unsupported; for example,
     * GET with "/v3/user/myapp_user_award" and "a=1&b=2" gives
     * "GET&%2Fv3%2Fuser%2Fmyapp_user_award&a%3D1%26b%3D2".
     */
    private static String buildBaseString(String httpMethod, String url,
                                                 String paramStr) {
        String result = null;
        try {
            url = URLEncoder.encode(url, "UTF-8");
            // URLEncoder leaves '*' alone and writes a space as '+'; these two replacements
            // produce %2A and %20 instead, and a literal '+' is unaffected because it was already
            // encoded as %2B.
            url = Pattern.compile("\\*").matcher(url).replaceAll("%2A");
            url = Pattern.compile("\\+").matcher(url).replaceAll("%20");
            // The whole parameter string is encoded as a single value, so its own '=' and '&'
            // separators become %3D and %26.
            paramStr = URLEncoder.encode(paramStr, "UTF-8");
            paramStr = Pattern.compile("\\*").matcher(paramStr)
                    .replaceAll("%2A");
            paramStr = Pattern.compile("\\+").matcher(paramStr)
                    .replaceAll("%20");
            StringBuilder buf = new StringBuilder();
            buf.append(httpMethod).append("&").append(url).append("&")
                    .append(paramStr);
            result = buf.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings("unused")
    private static String appendSeparator(String appkey) {
        // hmac key的生成规则：
        // AppSecretKey = appkey +“&" （此示例appkey=test123，对应的appSecretKey=test123&）
        return appkey + "&";
    }

    @SuppressWarnings("unused")
    private static String hmacSha1(String value, String appkey)
            throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] bytes = value.getBytes();
        byte[] keyBytes = appkey.getBytes();
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(secretKey);
        byte[] hashBytes = mac.doFinal(bytes);
        String result = Base64.encodeToString(hashBytes, Base64.NO_WRAP).trim();
        result = Pattern.compile("\\=").matcher(result).replaceAll("%3D");
        result = Pattern.compile("\\+").matcher(result).replaceAll("%2B");
        return result;
    }

}
