/*
 * Shows which user will be logged in automatically. Two seconds after the dialog is built, it
 * closes itself and refreshes that user's token with the stored secrete, reporting the result to
 * SdkController. The switch-account button calls the listener instead; once the dialog has been
 * dismissed, isAdded is false and the delayed refresh is skipped. setLoginUser and setListener
 * must be called before the dialog is shown, because onCreateDialog reads both.
 */
package com.lordarex.sdk.widgets;

import android.app.*;
import android.os.*;

import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.data.LoginUser;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.service.*;

public class AutoLoginDialog extends DialogFragment {

    private LoginUser loginUser;
    private AutoLoginListener listener;

    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    public void setListener(AutoLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isAdded()) {
                return;
            }
            dismissAllowingStateLoss();
            SdkApiClient.getInstance().refreshToken(loginUser.getUserId(), loginUser.getSecrete(), new ILoginListener() {

                @Override
                public void onSuccess(String userId, String token, String secrete, long expires) {
                    // Login type and password come from the stored user, because a refresh answer
                    // carries only user_id, token, secret and expires.
                    SdkController.getInstance().onLoginSuccess(userId, loginUser.getLoginType(), token,
                            loginUser.getPassword(), secrete, expires);
                }

                @Override
                public void onFailed(int code, String msg) {
                    SdkController.getInstance().onLoginFailed(code, msg);
                }
            });
        }, 2000);
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(ResourceUtils.getResourceID(getActivity(), "R.string.x_auto_login"),
                        loginUser.getUserId()))
                .setNegativeButton(ResourceUtils.getResourceID(getActivity(), "R.string.x_switch_account"),
                        (dialog, which) -> listener.onConfirm())
                .create();
    }

    public interface AutoLoginListener {

        void onConfirm();
    }
}
