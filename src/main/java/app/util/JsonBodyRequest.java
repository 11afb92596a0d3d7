/*
 * Volley JSON request that adds signed headers each time Volley asks for headers. getHeaders makes
 * Nonce, Timestamp, SecretId and SignatureMethod. addSignature joins them in sorted key order into
 * a query string, HMAC-signs it, and adds Signature. All five values are then copied into the
 * headers. The headers are rebuilt on every getHeaders call, so each call gets a fresh nonce and
 * timestamp.
 */
package app.util;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class JsonBodyRequest extends JsonObjectRequest {
    private boolean signed = false;

    public JsonBodyRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // The nonce is in 0 to Integer.MAX_VALUE - 1. The timestamp is in whole seconds, for
        // example 12345678 ms gives "12345".
        params.put("Nonce", String.valueOf(new Random().nextInt(Integer.MAX_VALUE)));
        params.put("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("SecretId", "YOUR_SECRET_ID");
        params.put("SignatureMethod", "HmacSHA256");

        // If signing throws, the exception is printed and the still-empty header map is returned,
        // so the request goes out with none of these headers.
        try {
            addSignature(params);
            headers.put("Nonce", params.get("Nonce"));
            headers.put("Timestamp", params.get("Timestamp"));
            headers.put("SecretId", params.get("SecretId"));
            headers.put("SignatureMethod", params.get("SignatureMethod"));
            headers.put("Signature", params.get("Signature"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * The TreeMap sorts keys, giving the string
     * Nonce=..&SecretId=..&SignatureMethod=HmacSHA256&Timestamp=.. with the values filled in. The
     * result is written back into the caller's map under Signature.
     */
    public void addSignature(Map<String, String> params) throws Exception {
        TreeMap<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("Nonce", params.get("Nonce"));
        signParams.put("Timestamp", params.get("Timestamp"));
        signParams.put("SecretId", params.get("SecretId"));
        signParams.put("SignatureMethod", params.get("SignatureMethod"));

        String strToSign = buildQueryString(signParams);
        String signature = hmacSign(strToSign, "YOUR_SECRET_KEY", "HmacSHA256");

        params.put("Signature", signature);
        signParams.put("Signature", params.get("Signature"));
    }

    /**
     * Joins key=value pairs with & in the map's key order, without URL-encoding. A null value
     * throws on toString, and an empty map throws in substring because the length is 0.
     */
    public static String buildQueryString(TreeMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        Set es = params.keySet();
        Iterator it = es.iterator();

        while (it.hasNext()) {
            String k = (String) it.next();
            Object v = params.get(k);
            sb.append(k).append("=").append(v.toString()).append("&");
        }
        String path = sb.toString();
        // Removes the trailing & left by the loop.
        return path.substring(0, path.length() - 1);
    }

    /**
     * Signs the UTF-8 bytes of aValue with the UTF-8 bytes of aKey. HmacSHA256 gives 32 bytes,
     * which NO_WRAP Base64 turns into 44 characters with no line break, so the value fits in a
     * header.
     */
    public static String hmacSign(String aValue, String aKey, String algorithm) throws Exception {
        byte value[] = aValue.getBytes("UTF-8");

        Mac m = Mac.getInstance(algorithm);
        SecretKeySpec keySpec = new SecretKeySpec(aKey.getBytes("UTF-8"), m.getAlgorithm());

        m.init(keySpec);
        return Base64.encodeToString(m.doFinal(value), Base64.NO_WRAP);
    }
}
