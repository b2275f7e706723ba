/*
 * Immutable record of one logged-in account. DataManager keeps the current record in memory and
 * stores the last one as a JSON array in this field order, so any change to the fields or their
 * order must be matched where that array is written and read.
 */
package com.lordarex.sdk.data;

public class LoginUser {

    private final String userId;
    private final String loginType;
    private final String token;
    private final String password;
    private final String secrete;

    public LoginUser(String userId, String loginType, String token, String password, String secrete) {
        this.userId = userId;
        this.loginType = loginType;
        this.token = token;
        this.password = password;
        this.secrete = secrete;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getToken() {
        return token;
    }

    public String getPassword() {
        return password;
    }

    public String getSecrete() {
        return secrete;
    }
}
