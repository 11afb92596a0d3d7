// Stand-in for the Udesk SDK's utility class: only the MD5 digest that the app calls.
package udesk.core.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class UdeskUtils {
    public static String MD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }
}
