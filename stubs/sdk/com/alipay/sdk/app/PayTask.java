// Stand-in for the Alipay SDK: no Alipay here, so every payment comes back unpaid (cancelled, 6001).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {}

    /**
     * Returns at once without showing any payment page or asking Alipay anything, whereas the
     * Alipay SDK's payV2 runs the payment with the user and blocks the calling thread until it
     * ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
