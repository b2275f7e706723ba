/*
 * Callback taking a type and an id; GameExample records each call as "register".
 */
package com.lordarex.sdk.listener;

public interface IRegisterListener {

    void onRegister(String type, String id);
}
