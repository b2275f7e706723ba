/*
 * Acts as the single coordinator between the host game and the SDK. init2 stores the config,
 * listeners and host Activity, then initSdk runs the remote init; login, pay and quietLogin all
 * use that stored Activity, so init2 must come first. Login is gated by init state: a call made
 * during init is parked in loginPending and replayed from the init success callback, and after a
 * failed init the next login retries it. Result callbacks clear the shared loginBusy flag and pass
 * the result to the listener saved by the matching request, posting login and register results to
 * the UI thread.
 */
package com.lordarex.sdk.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.constants.PayChannel;
import com.lordarex.sdk.core.http.HttpClient;
import com.lordarex.sdk.core.log.Log;
import com.lordarex.sdk.core.utils.GUtils;
import com.lordarex.sdk.core.utils.ResourceUtils;
import com.lordarex.sdk.core.utils.StoreUtils;
import com.lordarex.sdk.data.LoginUser;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.data.SdkParams;
import com.lordarex.sdk.listener.ILoginListener;
import com.lordarex.sdk.listener.ILogoutListener;
import com.lordarex.sdk.listener.IRegisterListener;
import com.lordarex.sdk.listener.ISDKExitListener;
import com.lordarex.sdk.listener.ISDKListener;
import com.lordarex.sdk.listener.ISDKLoginListener;
import com.lordarex.sdk.listener.ISDKPayListener;
import com.lordarex.sdk.listener.ISDKRegisterOnekeyListener;
import com.lordarex.sdk.pay.PayManager;
import com.lordarex.sdk.task.TaskManager;
import com.lordarex.sdk.widgets.AutoLoginDialog;
import com.lordarex.sdk.widgets.ExitDialog;
import com.lordarex.sdk.widgets.MaskDialog;

import java.util.Properties;

/**
 * Holds all SDK state in one lazily created instance; the fields are changed from network
 * callbacks and from UI-thread runnables without any locking, and only loginBusy is volatile.
 */
public class SdkController {

    private static SdkController instance;

    private Application application;
    private ISDKListener sdkListener;
    private ISDKLoginListener loginListener;
    private String subMasterId;
    /**
     * Read by isLoginRequired to demand a login even when the params allow auto login; logout
     * resets it to false.
     */
    private boolean forceRelogin;// 强制需要重新登录
    private ISDKPayListener payListener;
    /**
     * Cleared on logout and on every login failure, and set again on login success; while it is
     * false, login skips the AutoLoginDialog and opens LoginActivity directly.
     */
    private boolean autoLoginEnabled = true;// 允许自动登录
    /**
     * Shared by login and pay: a repeat request is dropped only while this is true and at most
     * 1000 ms have passed since lastLoginTime, so a flag that is never cleared stops blocking
     * after one second.
     */
    private volatile boolean loginBusy = false;
    private long lastLoginTime = 0;
    private IRegisterListener registerListener;
    private ILogoutListener logoutListener;
    private Activity activity;
    private boolean initing = false;// 初始化是否正在进行中
    private boolean initFailed = false;// 初始化是否已经结束，且失败
    /**
     * Set by login while init runs or after init failed, and consumed by the init callbacks, which
     * either replay the login or fail it.
     */
    private boolean loginPending = false;// 是否已经等待登录了
    private SdkParams sdkParams;

    /**
     * At most one dialog is tracked; showLoadingDialog dismisses and replaces any previous one.
     */
    private MaskDialog loadingDialog;

    /**
     * Only read by relaunchLogin, which reopens LoginActivity with these extras.
     */
    private Bundle regainExtras;// 需要重新获取的参数

    /**
     * Swallows any exception from the float view manager, so a failed show cannot break the login
     * callback that leads here.
     */
    private void showFloatView(Activity activity) {
        try {
            FloatViewManager.getInstance().show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initing keeps inits from overlapping; a call made while one runs returns without any
     * callback. Both outcomes clear initing before posting to the UI thread, so a login that
     * arrives after that sees the final state instead of being parked.
     */
    private void initSdk() {
        if (initing) {
            Log.d("ESDK", "sdk is now is initing. please don't init again.");
            return;
        }
        initing = true;
        initFailed = false;
        SdkApiClient.getInstance().init(
                activity, new ISDKListener() {

                    @Override
                    public void onFailed(final int code) {
                        initing = false;
                        initFailed = true;
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (sdkListener != null) {
                                    sdkListener.onFailed(code);
                                }
                                // A login parked during init is answered here with code 1 and is
                                // not retried; the next login call starts a fresh init.
                                if (loginPending) {
                                    loginPending = false;
                                    if (loginListener != null) {
                                        loginListener.onFailed(1, "sdk init failed");
                                    }
                                }
                            }

                        });
                    }

                    @Override
                    public void onSuccess() {
                        initing = false;
                        initFailed = false;
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (sdkListener != null) {
                                        sdkListener.onSuccess();
                                    }
                                    // Replays the parked login with the listener saved when it was
                                    // parked; initing is already false, so it goes through the
                                    // normal login path.
                                    if (loginPending) {
                                        loginPending = false;
                                        login(loginListener);
                                    }
                                } catch (Exception e) {
                                    // An exception from the host's success callback or from the
                                    // replayed login is reported to the host as code 4.
                                    if (sdkListener != null) {
                                        sdkListener.onFailed(4);
                                    }
                                    if (loginPending) {
                                        loginPending = false;
                                        loginListener.onFailed(1, "sdk init failed");
                                    }
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Creates the controller on first use; every later call returns the same instance.
     */
    public static SdkController getInstance() {
        if (instance == null) {
            instance = new SdkController();
        }
        return instance;
    }

    /**
     * 隐藏浮动窗口并忽略异常
     */
    public void hideFloatViewSafe() {
        try {
            hideFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pay failure callback
     *
     * @param code
     */
    public void onPayFailed(final int code) {
        // Releases the busy flag set by pay, closes the loading dialog and drops the listener, so
        // each pay request gets at most one result.
        loginBusy = false;
        getInstance().dismissLoadingDialog();
        if (payListener != null) {
            payListener.onFailed(code);
        }
        payListener = null;
    }

    /**
     * Turning off auto login here makes the next login open LoginActivity instead of offering the
     * last account again.
     */
    public void onLoginFailed(final int code, final String msg) {
        loginBusy = false;
        autoLoginEnabled = false;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Checks run in order: a null listener can only be reported by a toast, other null arguments
     * give code 4, an unreadable R.raw.x_params gives code 2, no network gives code 4, and an
     * exception while starting init gives code 3. registerListener may be null; onRegister checks
     * it.
     */
    public void init2(final Activity activity, final XConfig config, final ISDKListener listener, final ILogoutListener logoutListener, final IRegisterListener registerListener) {
        if (listener == null) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.x_init_param_error"),
                    Toast.LENGTH_SHORT).show();
            Log.e("init failed. listener can not be null");
            return;
        }
        if (activity == null || config == null || logoutListener == null) {
            Log.e("init failed. every param can not be null");
            listener.onFailed(4);
            return;
        }
        Properties properties = null;
        try {
            properties = ResourceUtils.getProperties(activity, "R.raw.x_params");
        } catch (Exception e) {
            Log.e("ESDK", "init:", e);
            listener.onFailed(2);
            return;
        }
        // State is stored before the network check, so even after an offline failure login can use
        // the Activity and its own network check.
        this.subMasterId = config.getSubMasterId();
        this.sdkParams = new SdkParams(config, properties);// 保存初始化数据
        this.sdkListener = listener;
        this.registerListener = registerListener;
        this.logoutListener = logoutListener;
        this.activity = activity;
        try {
            // 是否有网络
            if (!GUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.x_no_network"),
                        Toast.LENGTH_SHORT).show();
                listener.onFailed(4);
                return;
            }
            initSdk();// 开始初始化
        } catch (Exception e) {
            Log.e("ESDK", "init", e);
            listener.onFailed(3);
        }
    }

    /**
     * Returns without any listener call when offline or while a request is in flight; with no
     * logged-in user it starts login with the stored login listener instead of paying. Each empty
     * product field fails with code 1. The order always goes to PayManager with the fixed
     * arguments 1 and PayChannel.ALIPAY, and the result comes back through onPaySuccess or
     * onPayFailed to the payListener saved here.
     */
    public void pay(final Activity activity, final PayOrder payOrder, final ISDKPayListener listener) {
        if (listener == null) {
            Log.e("ISDKPayListener can not be null");
            return;
        }
        if (!GUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.x_no_network"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        LoginUser user = DataManager.getInstance().getCurrLoginedUser();
        if (user == null) {
            ResourceUtils.showTip(activity, "R.string.x_pay_login_tip");
            login(loginListener);
            return;
        }

        if (TextUtils.isEmpty(payOrder.getProductID())) {
            Log.e("productID can not be empty. please fix it");
            if (listener != null) {
                listener.onFailed(1);
            }
            return;
        }
        if (TextUtils.isEmpty(payOrder.getProductName())) {
            Log.e("productName can not be empty. please fix it");
            if (listener != null) {
                listener.onFailed(1);
            }
            return;
        }

        if (TextUtils.isEmpty(payOrder.getProductDesc())) {
            Log.e("productDesc can not be empty. please fix it");
            if (listener != null) {
                listener.onFailed(1);
            }
            return;
        }
        // Uses the same throttle as login: for example, a second call 500 ms after the first while
        // busy is dropped, while one 1500 ms later proceeds even if no result has arrived.
        if (loginBusy && ((System.currentTimeMillis() - lastLoginTime) <= 1000)) {
            Log.w("login is operating. please don't do it again.");
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        loginBusy = true;
        payListener = listener;

        PayManager.getInstance().startPay(activity, payOrder, 1, PayChannel.ALIPAY);
    }

    public void showExitDialog(Activity activity, ISDKExitListener listener) {
        ExitDialog dialog = new ExitDialog(activity, ResourceUtils.getResourceID(activity, "R.style.X_AlertDialog_Exit"));
        dialog.show(listener);
    }

    public void initApplication(Application app) {
        this.application = app;
        Log.init(app);
        HttpClient.getInstance().init();
    }

    /**
     * mask picks the styled constructor; errors are only printed, so loadingDialog may end up
     * unshown.
     */
    public void showLoadingDialog(Context ctx, boolean mask) {
        try {
            if (loadingDialog != null) {
                dismissLoadingDialog();
                loadingDialog = null;
            }
            if (mask) {
                loadingDialog =
                        new MaskDialog(ctx, ResourceUtils.getResourceID(ctx, "R.style.x_dialog_with_mask"));
            } else {
                loadingDialog = new MaskDialog(ctx);
            }
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRegainExtras(Bundle extras) {
        this.regainExtras = extras;
    }

    /**
     * Steps run in order: network check, then the listener is stored, then init state, then the
     * throttle. After a failed init the listener gets code 1 at once and init is retried with the
     * login parked, so the same listener may then also get a later result from the replayed login.
     */
    public void login(final ISDKLoginListener listener) {
        // 是否有网络
        if (!GUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "R.string.x_no_network"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        this.loginListener = listener;
        if (initing) {
            Log.d("sdk now is initing. login will be called after inited.");
            loginPending = true;
            return;
        }
        if (initFailed) {
            Log.e("sdk init fail. try again...login will be called after inited");
            if (listener != null) {
                listener.onFailed(1, "初始化失败");
            }
            loginPending = true;
            initSdk();
            return;
        }
        if (loginBusy && ((System.currentTimeMillis() - lastLoginTime) <= 1000)) {
            Log.w("login is operating. please don't do it again.");
            return;
        }
        loginBusy = true;
        lastLoginTime = System.currentTimeMillis();
        LoginUser last = DataManager.getInstance().getLastLoginedUser(activity);
        // 自动登录最近用户的界面
        if (autoLoginEnabled && last != null && !isUserLogined()) {
            AutoLoginDialog dialog = new AutoLoginDialog();
            dialog.setLoginUser(last);
            dialog.setListener(new AutoLoginDialog.AutoLoginListener() {

                @Override
                public void onConfirm() {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }
            });
            activity.getFragmentManager().beginTransaction()
                    .add(dialog, "AutoLoginDialog").commitAllowingStateLoss();
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    public void setPayListener(ISDKPayListener listener) {
        this.payListener = listener;
    }

    /**
     * payment success callback
     *
     * @param data
     */
    public void onPaySuccess(String data) {
        // Mirrors onPayFailed: frees the busy flag, closes the loading dialog and clears the
        // listener after a single call.
        loginBusy = false;
        getInstance().dismissLoadingDialog();
        if (payListener != null) {
            payListener.onSuccess(data);
        }
        payListener = null;
    }

    public void onRegister(final String type, final String id) {
        // Posted to the UI thread so the host listener always runs there, whichever thread reports
        // the registration.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (registerListener != null) {
                    registerListener.onRegister(type, id);
                }
            }
        });
    }

    /**
     * login callback
     *
     * @param userId
     * @param loginType
     * @param token
     * @param password
     */
    public void onLoginSuccess(final String userId, String loginType, final String token, String password, final String secrete, long expires) {
        // Saves the user as current and in the stored account list, then replaces any scheduled
        // token refresh using expires, before telling the host on the UI thread. The float view is
        // tried after the listener and depends on the current user set here.
        loginBusy = false;
        autoLoginEnabled = true;
        DataManager.getInstance().setCurrLoginedUser(userId, loginType, token, password, secrete);
        DataManager.getInstance().addLoginedUser(activity, userId, loginType, token, password, secrete, true);
        // 开启定时器
        TokenRefresher.scheduleTokenRefresh(userId, secrete, expires);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onSuccess(userId, token, subMasterId, secrete);
                }
                showFloatViewIfAllowed();
            }

        });
    }

    public void setDebugMode(boolean mode) {
    }

    /**
     * Logs in without UI. With credentials stored under plocal_f_username and plocal_f_password it
     * calls SdkApiClient.login; otherwise it registers a one-key account, reports it through
     * onRegister and stores the returned credentials for next time. Both paths end in
     * onLoginSuccess or onLoginFailed with an empty message, and a thrown exception gives code 2.
     * It checks neither network, init state nor the busy flag.
     */
    public void quietLogin(final ISDKLoginListener listener) {
        Log.w("ESDK", "start login quiet");
        this.loginListener = listener;
        try {
            final String username = StoreUtils.getString(activity, "plocal_f_username");
            final String password = StoreUtils.getString(activity, "plocal_f_password");
            // A null value from StoreUtils would throw here and end in onLoginFailed with code 2.
            if (!username.isEmpty() && !password.isEmpty()) {
                SdkApiClient.getInstance().login(username, password, new ILoginListener() {
                    @Override
                    public void onFailed(int code, String msg) {
                        Log.w("ESDK", "quietLogin: login fail");
                        onLoginFailed(code, "");
                    }

                    @Override
                    public void onSuccess(final String userId, String token, final String secrete, long expires) {
                        onLoginSuccess(userId, "normal", token, password, secrete, expires);
                        Log.w("ESDK", "quietLogin: login success");
                    }
                });
            } else {
                SdkApiClient.getInstance().registerOneKey(activity, "", new ISDKRegisterOnekeyListener() {
                    @Override
                    public void onFailed(int code) {
                        Log.w("ESDK", "quietLogin: register fail");
                        onLoginFailed(code, "");
                    }

                    @Override
                    public void onSuccess(String returnUsername, String nickname, String secrete, String token, final String returnPassword, long expire) {
                        // onRegister is posted before onLoginSuccess, so the register listener
                        // hears of the new account before the login listener.
                        onRegister("normal", returnUsername);
                        onLoginSuccess(returnUsername, "normal", token, returnPassword, secrete, expire);
                        StoreUtils.putString(activity, "plocal_f_username", nickname);
                        StoreUtils.putString(activity, "plocal_f_password", returnPassword);
                        Log.w("ESDK", "quietLogin: register success");
                    }
                });
            }
        } catch (Exception e) {
            onLoginFailed(2, "");
            e.printStackTrace();
        }
    }

    public void sendSms(String phoneNumber) {
        // The result is only logged; no caller is told whether the code was sent.
        SdkApiClient.getInstance().sendSmsCode(phoneNumber, new ISDKListener() {
            @Override
            public void onFailed(int code) {
                Log.e("sendSms failed");
            }

            @Override
            public void onSuccess() {
                Log.d("sendSms success");
            }
        });
    }

    public void setLoginBusy(boolean busy) {
        this.loginBusy = busy;
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns the stored Activity, so it is null until init2 has passed its argument checks.
     */
    public Context getContext() {
        return activity;
    }

    public SdkParams getSdkParams() {
        return sdkParams;
    }

    public String getSubMasterId() {
        return subMasterId;
    }

    public void hideFloatView() {
        FloatViewManager.getInstance().hide();
    }

    /**
     * Leaves the reference in place; showLoadingDialog replaces it on the next call.
     */
    public void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLandscape2() {
        // Relies on sdkParams, which is only set once init2 has passed its argument checks.
        return sdkParams.getConfig().isLandscape();
    }

    public boolean isLoginRequired() {
        // True when the params turn auto login off, or when forceRelogin is set.
        return !sdkParams.isAutoLogin() || forceRelogin;
    }

    public boolean isUserLogined() {
        return DataManager.getInstance().getCurrLoginedUser() != null;
    }

    /**
     * 登出账号
     */
    public void logout() {
        // Clears the current user, hides the float view and notifies the host; auto login is
        // turned off, so the next login opens LoginActivity directly.
        autoLoginEnabled = false;
        forceRelogin = false;
        DataManager.getInstance().setCurrLoginedUser(null);
        hideFloatView();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    public void destroy2() {
        // 清理掉sdk内部缓存
        Log.destroy();
        HttpClient.getInstance().destroy();
        TaskManager.getInstance().cancelAll();
    }

    /**
     * 需要重新获取时重新打开登录界面
     */
    public void relaunchLogin() {
        // LoginActivity is reopened only when extras were set and carry need_regain as true, with
        // all extras copied into the intent.
        if (regainExtras != null) {
            if (regainExtras.getBoolean("need_regain")) {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtras(regainExtras);
                activity.startActivity(intent);
            }
        }
    }

    @SuppressLint("NewApi")
    public void showFloatViewIfAllowed() {
        // Shows the float view only with a stored Activity, a logged-in user and the float view
        // switch on in sdkParams; each missing condition is just logged.
        if (activity == null) {
            Log.e("showFloatView failed. context is null");
            return;
        }

        LoginUser loginUser = DataManager.getInstance().getCurrLoginedUser();
        if (loginUser == null) {
            Log.w("floatView will be showed after login");
            return;
        }
        if (!getSdkParams().isFloatViewEnabled()) {
            Log.w("Server switch is close floatView");
            return;
        }
        Log.d("now to show float view...");
        showFloatView(activity);
    }

    public void logoutSilently() {
        // Same as logout except that forceRelogin is left unchanged.
        autoLoginEnabled = false;
        DataManager.getInstance().setCurrLoginedUser(null);
        hideFloatView();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }
}
