/*
 * Turns each SDK action into a POST to server_url plus a path, reading server_url and app_id from
 * SdkController's SdkParams. It maps each code, msg and JSON answer onto a listener type: code 0
 * is success, and any other code, including -1 when the server cannot be reached, goes to
 * onFailed. Login and token refresh share one answer parser, so both server answers must carry
 * user_id, token, secret and expires. SdkController must already hold its params and HttpClient
 * must be initialised before any call.
 */
package com.lordarex.sdk.service;

import android.app.Activity;
import android.content.Context;

import com.lordarex.sdk.constants.PayChannel;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.data.*;
import com.lordarex.sdk.listener.*;

import java.util.HashMap;
import java.util.Map;

public class SdkApiClient {

    private static SdkApiClient instance;

    public static SdkApiClient getInstance() {
        if (instance == null) {
            instance = new SdkApiClient();
        }
        return instance;
    }

    private static SdkParams params() {
        return SdkController.getInstance().getSdkParams();
    }

    private static void post(String path, HttpClient.Callback callback, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments alternate key then value, so the count must be even. Example: "name", n,
        // "password", p builds {name=n, password=p}.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // server_url is joined to the path with no separator, so it must already end with the
        // separator the server expects.
        HttpClient.getInstance().post(params().getProperty("server_url") + path, params, callback);
    }

    public void init(Activity activity, ISDKListener listener) {
        post("init", (code, msg, data) -> {
            if (code == 0) {
                // The float_view flag is stored before onSuccess runs, so the listener already
                // sees it. A missing field reads as false.
                params().setFloatViewEnabled(data.optBoolean("float_view"));
                listener.onSuccess();
            } else {
                listener.onFailed(code);
            }
        }, "app_id", params().getProperty("app_id"));
    }

    public void login(String name, String password, ILoginListener listener) {
        post("login", loginCallback(listener), "name", name, "password", password);
    }

    public void refreshToken(String userId, String secrete, ILoginListener listener) {
        post("refresh", loginCallback(listener), "user_id", userId, "secret", secrete);
    }

    private static HttpClient.Callback loginCallback(ILoginListener listener) {
        return (code, msg, data) -> {
            if (code == 0) {
                listener.onSuccess(data.optString("user_id"), data.optString("token"), data.optString("secret"),
                        data.optLong("expires"));
            } else {
                listener.onFailed(code, msg);
            }
        };
    }

    public void registerOneKey(Context ctx, String name, ISDKRegisterOnekeyListener listener) {
        post("register", (code, msg, data) -> {
            if (code == 0) {
                listener.onSuccess(data.optString("user_id"), data.optString("name"), data.optString("secret"),
                        data.optString("token"), data.optString("password"), data.optLong("expires"));
            } else {
                listener.onFailed(code);
            }
        }, "name", name);
    }

    public void sendSmsCode(String phone, ISDKListener listener) {
        post("sms", (code, msg, data) -> {
            if (code == 0) {
                listener.onSuccess();
            } else {
                listener.onFailed(code);
            }
        }, "phone", phone);
    }

    public void createOrder(String userId, PayOrder order, int count, PayChannel channel, HttpClient.Callback callback) {
        post("order", callback, "user_id", userId, "product_id", order.getProductID(),
                "product_name", order.getProductName(), "product_desc", order.getProductDesc(),
                "price", String.valueOf(order.getPrice()), "count", String.valueOf(count), "channel", channel.name());
    }
}
