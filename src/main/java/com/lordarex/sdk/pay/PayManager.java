/*
 * Runs one purchase. It shows the loading dialog, then asks the server through SdkApiClient to
 * create an order for the current user. The returned order_info goes to Alipay's PayTask on a new
 * thread, so the main thread is not held while payV2 runs. The outcome is reported to
 * SdkController back on the UI thread. startPay reads the current user's id, so a user must
 * already be set in DataManager.
 */
package com.lordarex.sdk.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.lordarex.sdk.constants.PayChannel;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.service.*;

public class PayManager {

    private static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void startPay(Activity activity, PayOrder payOrder, int count, PayChannel channel) {
        SdkController.getInstance().showLoadingDialog(activity, true);
        String userId = DataManager.getInstance().getCurrLoginedUser().getUserId();
        SdkApiClient.getInstance().createOrder(userId, payOrder, count, channel, (code, msg, data) -> {
            // A failed order request reports its code, for example -1 from HttpClient, and returns
            // before PayTask is started.
            if (code != 0) {
                SdkController.getInstance().onPayFailed(code);
                return;
            }
            String orderId = data.optString("order_id");
            String orderInfo = data.optString("order_info");
            new Thread(() -> {
                String status = new PayTask(activity).payV2(orderInfo, true).get("resultStatus");
                activity.runOnUiThread(() -> {
                    // Only resultStatus "9000" counts as paid; any other status is parsed to an
                    // int and passed on as the failure code.
                    if ("9000".equals(status)) {
                        SdkController.getInstance().onPaySuccess(orderId);
                    } else {
                        SdkController.getInstance().onPayFailed(Integer.parseInt(status));
                    }
                });
            }).start();
        });
    }
}
