/*
 * Answer to SdkApiClient's login and refreshToken requests, delivered on the main thread.
 */
package com.lordarex.sdk.listener;

public interface ILoginListener {

    void onSuccess(String userId, String token, String secrete, long expires);

    void onFailed(int code, String msg);
}
