/*
 * Success, or failure with a code; SdkApiClient uses it for init and SMS requests.
 */
package com.lordarex.sdk.listener;

public interface ISDKListener {

    void onSuccess();

    void onFailed(int code);
}
