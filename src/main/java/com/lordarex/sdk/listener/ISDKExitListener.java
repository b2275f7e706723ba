/*
 * Called when the player presses the exit button of ExitDialog.
 */
package com.lordarex.sdk.listener;

public interface ISDKExitListener {

    void onExit();
}
