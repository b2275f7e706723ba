/*
 * Drives SdkController end to end against a local SdkServer started once on port 8765, with
 * GameExample as every listener. Each test gets a fresh controller from newStart and begins only
 * after init ok. await removes the call it waits for, so waiting for the same text again needs a
 * new call. tearDown logs out and destroys the controller, so tasks and views do not carry into
 * the next test.
 */
package com.lordarex.sdk.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Bundle;
import android.view.*;
import android.widget.TextView;

import com.lordarex.sdk.XConfig;
import com.lordarex.sdk.activities.LoginActivity;
import com.lordarex.sdk.core.utils.*;
import com.lordarex.sdk.data.PayOrder;
import com.lordarex.sdk.example.GameExample;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkControllerTest {

    private static com.sun.net.httpserver.HttpServer server;
    private final GameExample game = new GameExample();
    private Activity activity;
    private SdkController sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SdkServer.start(8765);
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        newStart();
        await("init ok");
    }

    @After
    public void tearDown() {
        sdk.logout();
        sdk.destroy2();
    }

    private void newStart() throws Exception {
        Field instance = SdkController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the private static field makes getInstance build a new controller. DataManager
        // and the stored preferences are kept, which autoLoginLogsTheLastPlayerIn relies on.
        instance.set(null, null);
        sdk = SdkController.getInstance();
        sdk.initApplication(activity.getApplication());
        sdk.init2(activity, new XConfig("sub1", true), game, game, game);
    }

    private void await(String call) throws InterruptedException {
        game.await(() -> game.calls.remove(call));
    }

    private void quietLogin() throws InterruptedException {
        sdk.quietLogin(game);
        await("login ok");
    }

    private Activity loginScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void setUpWaitsForInitAndShutsDown() throws Exception {
        newStart();
        // A login requested while init is still pending must still open the login screen once init
        // succeeds.
        sdk.login(game);// while init runs
        await("init ok");
        loginScreen();
        assertTrue(sdk.getSdkParams().isFloatViewEnabled() && !sdk.isLoginRequired());
        quietLogin();
        sdk.destroy2();
        // A zero next scheduled time means destroy2 left no delayed task pending on the main
        // looper.
        assertEquals(Duration.ZERO, shadowOf(activity.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void loginScreenFloatViewAndLogout() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        quietLogin();
        sdk.logout();
        // Quiet login also records register, and logout takes the float view away, as the child
        // count check shows.
        assertEquals("[register, logout]", game.calls.toString());
        assertEquals(views, content.getChildCount());

        sdk.login(game);
        Activity screen = loginScreen();
        ((TextView) screen.findViewById(ResourceUtils.getResourceID(screen, "R.id.x_name")))
                .setText(StoreUtils.getString(activity, "plocal_f_username"));
        // The name comes from the preferences key plocal_f_username and no password is typed yet,
        // so this click must fail with the server's message.
        View button = screen.findViewById(ResourceUtils.getResourceID(screen, "R.id.x_login"));
        button.performClick();
        await("login failed wrong name or password");
        ((TextView) screen.findViewById(ResourceUtils.getResourceID(screen, "R.id.x_password")))
                .setText(StoreUtils.getString(activity, "plocal_f_password"));
        button.performClick();
        await("login ok");
        assertTrue(screen.isFinishing() && sdk.isUserLogined());
        // A successful form login adds the float view, one more child under the content view.
        assertEquals(views + 1, content.getChildCount());
        sdk.hideFloatView();
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void autoLoginLogsTheLastPlayerIn() throws Exception {
        quietLogin();
        sdk.logoutSilently();
        newStart();
        await("init ok");
        sdk.login(game);
        // Advances the looper clock two seconds, so AutoLoginDialog's delayed refresh runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        await("login ok");
    }

    @Test
    public void quietLoginLogsInAgainAndRefreshesTheToken() throws Exception {
        quietLogin();
        sdk.logout();
        quietLogin();
        String secrete = DataManager.getInstance().getCurrLoginedUser().getSecrete();
        // Moves the main looper clock 6600 seconds ahead, then waits until the stored last user's
        // secrete differs from the one saved at login.
        ShadowLooper.idleMainLooper(7200 - 600, TimeUnit.SECONDS);
        game.await(() -> !secrete.equals(DataManager.getInstance().getLastLoginedUser(activity).getSecrete()));
    }

    @Test
    public void payAndLoadingDialog() throws Exception {
        // With the server stopped, init fails with -1, and a pay before any login must also report
        // -1.
        server.stop(0);// no player, init failed
        newStart();
        await("failed -1");
        PayOrder order = new PayOrder("p1", "Gems", "100 gems", 600);
        sdk.pay(activity, order, game);
        await("failed -1");
        server = SdkServer.start(8765);
        quietLogin();
        // The static paid field on PayTask is set through reflection so this payment reports
        // success, and it is reset at the end.
        Field paid = com.alipay.sdk.app.PayTask.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        sdk.pay(activity, order, game);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await("pay ok");
        // The loading dialog that pay shows must be closed once the result arrives.
        assertFalse(loading.isShowing());
        paid.set(null, false);
    }

    @Test
    public void exitSmsAndRelaunchLogin() throws Exception {
        sdk.showExitDialog(activity, game);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // sendSms takes no listener, so the wait reads the ESDK log for its success line alongside
        // the exit call.
        sdk.sendSms("13800138000");
        game.await(() -> game.calls.contains("exit")
                && ShadowLog.getLogsForTag("ESDK").stream().anyMatch(log -> log.msg.equals("sendSms success")));

        Bundle extras = new Bundle();
        // With need_regain true in the regain extras, relaunchLogin must open LoginActivity.
        extras.putBoolean("need_regain", true);
        sdk.setRegainExtras(extras);
        sdk.relaunchLogin();
        loginScreen();
    }
}
