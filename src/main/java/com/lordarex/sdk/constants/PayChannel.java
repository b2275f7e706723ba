/*
 * Payment channels; SdkApiClient.createOrder sends the constant's name as the "channel" parameter.
 */
package com.lordarex.sdk.constants;

public enum PayChannel {
    ALIPAY
}
