/*
 * Callback with no arguments; GameExample records each call as "logout".
 */
package com.lordarex.sdk.listener;

public interface ILogoutListener {

    void onLogout();
}
