/*
 * Keeps the logged-in user in memory, and the last one in preferences under "x_last_user" as a
 * JSON array of userId, loginType, token, password and secrete in that order. getLastLoginedUser
 * reads that array back and returns null when nothing readable is stored or an entry is missing.
 * updateToken replaces the secrete in both places for the matching user and keeps the other
 * fields.
 */
package com.lordarex.sdk.service;

import android.content.Context;

import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.LoginUser;

import org.json.*;

import java.util.Arrays;

public class DataManager {

    private static DataManager instance;

    private LoginUser currLoginedUser;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public LoginUser getCurrLoginedUser() {
        return currLoginedUser;
    }

    public void setCurrLoginedUser(LoginUser user) {
        this.currLoginedUser = user;
    }

    public void setCurrLoginedUser(String userId, String loginType, String token, String password, String secrete) {
        setCurrLoginedUser(new LoginUser(userId, loginType, token, password, secrete));
    }

    public void addLoginedUser(Context ctx, String userId, String loginType, String token, String password,
                               String secrete, boolean last) {
        // With last set to false nothing is stored. Only one user is kept, so each stored call
        // replaces the previous one.
        if (last) {
            StoreUtils.putString(ctx, "x_last_user",
                    new JSONArray(Arrays.asList(userId, loginType, token, password, secrete)).toString());
        }
    }

    public LoginUser getLastLoginedUser(Context ctx) {
        try {
            JSONArray user = new JSONArray(StoreUtils.getString(ctx, "x_last_user"));
            return new LoginUser(user.getString(0), user.getString(1), user.getString(2), user.getString(3),
                    user.getString(4));
        } catch (JSONException e) {
            return null;
        }
    }

    public void updateToken(Context ctx, String userId, String secrete) {
        LoginUser last = getLastLoginedUser(ctx);
        // Both checks compare the user id, so a refresh for a different account leaves the stored
        // user and the current user unchanged.
        if (last != null && last.getUserId().equals(userId)) {
            addLoginedUser(ctx, userId, last.getLoginType(), last.getToken(), last.getPassword(), secrete, true);
        }
        LoginUser curr = currLoginedUser;
        if (curr != null && curr.getUserId().equals(userId)) {
            setCurrLoginedUser(userId, curr.getLoginType(), curr.getToken(), curr.getPassword(), secrete);
        }
    }
}
