/*
 * Keeps the session token fresh by chaining one-shot tasks: each schedule replaces the single task
 * named x_token_refresh, and a successful refresh saves the new secrete and schedules the next
 * refresh from the new expiry. A failed refresh ends the chain.
 */
package com.lordarex.sdk.service;

import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.task.TaskManager;

public class TokenRefresher {

    public static void scheduleTokenRefresh(final String userId, final String secrete, long expires) {
        // expires is in seconds: more than ten minutes is shortened by ten minutes, so 7200 runs
        // in 6600 seconds, while 600 or less is used as is, so 300 runs in 300 seconds.
        if (expires > (10 * 60)) {// 过期时间大于10分钟
            expires = expires - (10 * 60);
        }
        // Cancelling first keeps at most one pending refresh, even when login succeeds again.
        TaskManager.getInstance().cancelTask("x_token_refresh");// 取消已经存在的任务
        Log.d("add a token refresh task. will do in " + expires + " seconds");
        TaskManager.getInstance().addTask("x_token_refresh", (int) expires, new TaskManager.TaskCallback() {

            @Override
            public void run() {
                refreshToken(userId, secrete);
            }

            @Override
            public void onAdded(TaskManager.TaskInfo task) {

            }

        });
    }

    private static void refreshToken(final String userId, final String secrete) {
        SdkApiClient.getInstance().refreshToken(userId, secrete, new ILoginListener() {

            @Override
            public void onFailed(int code, String msg) {
                // No task is added here, so refreshing stops until the next login schedules one.
                TaskManager.getInstance().cancelTask("x_token_refresh");// 取消已经存在的任务
                Log.e("ESDK", "refresh failed. code:" + code + ";msg:" + msg);
            }

            @Override
            public void onSuccess(final String userId, final String token, final String secrete, long expires) {
                // save the new secrete
                try {
                    DataManager.getInstance().updateToken(SdkController.getInstance().getContext(), userId,
                            secrete);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // schedule next refreshing
                scheduleTokenRefresh(userId, secrete, expires);
            }

        });
    }

}
