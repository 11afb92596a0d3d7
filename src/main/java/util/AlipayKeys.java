/*
 * Static fields, null until assigned, so payment code must run after the server's values are
 * filled in.
 */
package util;

/**
 * The Alipay keys and accounts that the server hands out before a payment.
 */
public class AlipayKeys {
    public static String rsaPrivate;
    public static String rsaPublic;
    public static String notifyUrl;
    public static String partner;
    public static String seller;
}
