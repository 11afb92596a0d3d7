/*
 * Wraps the Alipay SDK's result map, keeping only the status code that callers compare.
 */
package util;

import java.util.Map;

/**
 * The Alipay SDK's answer to a payment: its status code ("9000" paid), result and memo.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves the status null.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
