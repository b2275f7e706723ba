// Stand-in for Alipay's app-pay client: billing is not rebuilt here. It answers unpaid (6001);
// only tests may set it to paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.*;

public class PayTask {

    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo, unlike Alipay, which opens checkout.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return Collections.singletonMap("resultStatus", paid ? "9000" : "6001");
    }
}
