/*
 * Answer to SdkApiClient.registerOneKey; the server's user_id arrives as username and its name
 * field as nickname.
 */
package com.lordarex.sdk.listener;

public interface ISDKRegisterOnekeyListener {

    void onSuccess(String username, String nickname, String secrete, String token, String password, long expire);

    void onFailed(int code);
}
