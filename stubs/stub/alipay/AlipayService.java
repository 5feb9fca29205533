/*
 * Stand-in for Alipay's payment service, which can't be had here; both Alipay SDK stand-ins
 * (com.alipay.sdk.app.PayTask and the com.alipay.android.app.IAlixPay service) hand it their
 * orders. An order is answered unpaid (resultStatus 6001, cancelled) unless a test called
 * payNextOrder(...) first. Then, if the order's sign verifies with the merchant's public key, it
 * is answered paid (9000) with the order as the result, signed as Alipay signs it: RSA-SHA1 with
 * Alipay's private key over the text before "&sign_type="; else it is answered 4000 (failed).
 */
package stub.alipay;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

public final class AlipayService {
    private static PrivateKey alipayKey;
    private static PublicKey merchantKey;

    private AlipayService() {
    }

    /** Makes the next order answer paid, signed with alipayKey, if merchantKey verifies it (a test's own call). */
    public static synchronized void payNextOrder(PrivateKey alipayKey, PublicKey merchantKey) {
        AlipayService.alipayKey = alipayKey;
        AlipayService.merchantKey = merchantKey;
    }

    /** The answer to an order "FIELDS&sign=\"SIGN\"&sign_type=\"RSA\"" (SIGN URL-encoded); urlEncodeSign for the answer's sign. */
    public static synchronized String pay(String order, boolean urlEncodeSign) {
        PrivateKey signWith = alipayKey;
        alipayKey = null;
        int signAt = order.indexOf("&sign=\"");
        if (signWith == null || signAt < 0) {
            return "resultStatus={6001};memo={user cancelled};result={}";
        }
        try {
            String signed = order.substring(0, signAt);
            String sign = order.substring(signAt + 7, order.indexOf('"', signAt + 7));
            Signature check = Signature.getInstance("SHA1WithRSA");
            check.initVerify(merchantKey);
            check.update(signed.getBytes("UTF-8"));
            if (!check.verify(Base64.getDecoder().decode(URLDecoder.decode(sign, "UTF-8")))) {
                return "resultStatus={4000};memo={order sign invalid};result={}";
            }
            String result = signed + "&success=\"true\"";
            Signature signer = Signature.getInstance("SHA1WithRSA");
            signer.initSign(signWith);
            signer.update(result.getBytes("UTF-8"));
            String answer = Base64.getEncoder().encodeToString(signer.sign());
            return "resultStatus={9000};memo={};result={" + result + "&sign_type=\"RSA\"&sign=\""
                    + (urlEncodeSign ? URLEncoder.encode(answer, "UTF-8") : answer) + "\"}";
        } catch (Exception e) {
            return "resultStatus={4000};memo={" + e + "};result={}";
        }
    }
}
