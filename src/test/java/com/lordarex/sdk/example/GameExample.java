/*
 * Plays a whole session the way a game would: initialise, log in quietly, buy an item, accept the
 * exit dialog and log out, waiting after each step for the call it expects. One object implements
 * every listener and appends each call's text to calls, so a step is done when the list reaches
 * the next size. SdkControllerTest reuses this object and its await.
 */
package com.lordarex.sdk.example;

import static org.junit.Assert.assertTrue;

import android.app.*;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.listener.*;
import com.lordarex.sdk.service.SdkController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.function.BooleanSupplier;

/** A game's part, printing each callback. */
@RunWith(RobolectricTestRunner.class)
public class GameExample implements ISDKListener, ISDKLoginListener, ISDKPayListener, ILogoutListener,
        IRegisterListener, ISDKExitListener {

    public final List<String> calls = new ArrayList<>();

    private void print(String call) {
        System.out.println(call);
        calls.add(call);
    }

    public void onSuccess() { print("init ok"); }
    public void onFailed(int code) { print("failed " + code); }
    public void onSuccess(String userId, String token, String subMasterId, String secrete) { print("login ok"); }
    public void onFailed(int code, String msg) { print("login failed " + msg); }
    public void onSuccess(String data) { print("pay ok"); }
    public void onLogout() { print("logout"); }
    public void onRegister(String type, String id) { print("register"); }
    public void onExit() { print("exit"); }

    @Test
    public void play() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkController sdk = SdkController.getInstance();
        sdk.initApplication(activity.getApplication());
        sdk.init2(activity, new XConfig("demo", false), this, this, this);
        await(() -> calls.size() == 1);
        sdk.quietLogin(this);
        // Quiet login records two calls, register and login ok, so the list grows from 1 to 3.
        await(() -> calls.size() == 3);
        sdk.pay(activity, new PayOrder("gems100", "100 gems", "a pile of gems", 600), this);
        await(() -> calls.size() == 4);
        // Robolectric keeps the last shown dialog, so the next line clicks its positive button as
        // a player choosing exit would.
        sdk.showExitDialog(activity, this);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> calls.size() == 5);
        sdk.logout();
    }

    // runs the main thread's work until done
    public void await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs the main looper's due work, where HttpClient posts its answers, then
        // sleeps 10 ms so the background thread can proceed. After 500 passes, about five seconds,
        // the assert fails and lists the calls seen so far.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out; calls " + calls, i < 500);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
