/*
 * Login result the game receives; GameExample records each failure with its message.
 */
package com.lordarex.sdk.listener;

public interface ISDKLoginListener {

    void onSuccess(String userId, String token, String subMasterId, String secrete);

    void onFailed(int code, String msg);
}
