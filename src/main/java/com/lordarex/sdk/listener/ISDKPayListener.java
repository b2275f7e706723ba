/*
 * Payment result for the game; GameExample records a failure as "failed" followed by the code.
 */
package com.lordarex.sdk.listener;

public interface ISDKPayListener {

    void onSuccess(String data);

    void onFailed(int code);
}
