/*
 * Exercises the platform flow from MainActivity: sign-out and sign-in again, exit, role events,
 * pay results, sign-in failures, the offered functions, the real-name check and the anti-addiction
 * dialog. Results are read from the logs through logged and lastLog, and MiCommplatform's login
 * and pay codes are set to steer each path. exitOf traps System.exit so the exit tests can run
 * without ending the test process.
 */
package com.eltavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mellerel.bcore.platform.PlatformModule;
import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.ErrorCode;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

/** Sign-out, exit, role events, pay, the platform's offers and the real-name check. */
public class PlatformTest extends AppTestBase {
    /**
     * Role JSON with the page's field names. The vip 3 and level 5 are later checked in the pay
     * order.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":5,\"vip\":3,"
            + "\"serverId\":\"s9\",\"serverName\":\"Nine\",\"opSid\":\"1\",\"roleCreateTime\":1700000000}";
    /**
     * %d is the price, so String.format(PAY, 6) asks for 6, and a price of 0 triggers the amount
     * check.
     */
    private static final String PAY = "{\"price\":%d,\"productId\":\"gem60\",\"productName\":\"60 gems\","
            + "\"productDesc\":\"gems\",\"pointRate\":10,\"pointName\":\"gem\",\"orderTitle\":\"gems\",\"extra\":\"x\"}";

    /** Runs action up to the game's System.exit, which a security manager turns into an exception. */
    private static SecurityException exitOf(Runnable action) {
        // Every permission is allowed except exit, which becomes an exception whose message
        // carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // waitFor runs the looper until the posted exit throws. If exit never happens, waitFor
            // times out with an AssertionError and assertThrows fails the test.
            return assertThrows(SecurityException.class, () -> waitFor(() -> false));
        } finally {
            // Removing the manager in finally keeps later tests free of the exit trap, even when
            // the action throws.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void signOutClearsTheTokenAndSignsInAgain() {
        MainActivity activity = signedIn();
        String token = GameParamsHandler.getInstance().getAccessToken();
        bridge(activity).toLoginOut();
        // After sign-out is logged, sign-in is expected to run again by itself and bring a new
        // token.
        waitFor(() -> logged("GameReultHandler", "注销成功"));
        assertFalse(GameParamsHandler.getInstance().isLogin());
        waitFor(() -> GameParamsHandler.getInstance().isLogin());
        assertNotEquals(token, GameParamsHandler.getInstance().getAccessToken());
    }

    @Test
    public void failedSignOutKeepsTheToken() {
        signedIn();
        String token = GameParamsHandler.getInstance().getAccessToken();
        // Calls the logout failure callback directly, without a sign-out request, to reach the
        // failure branch.
        CallBackListenerManager.getInstance().callLogoutResult("refused", ErrorCode.LOGOUT_FAILED, 109);
        waitFor(() -> logged("GameReultHandler", "注销失败"));
        assertEquals(token, GameParamsHandler.getInstance().getAccessToken());
    }

    @Test
    public void exitIsConfirmedAndEndsTheGame() {
        MainActivity activity = signedIn();
        SecurityException exit = exitOf(() -> bridge(activity).toExit());
        assertEquals("exit 0", exit.getMessage());
        assertTrue(activity.isFinishing());
        // The log shows the exit result as the page receives it, with code 1.
        assertTrue(logged("GameReultHandler", "funcName：exit\nresult：{\"msg\":\"\",\"code\":1,\"data\":103}"));
    }

    @Test
    public void roleEventsReachThePlatformAndEmptyInputChangesNothing() {
        WebAppInterface page = bridge(signedIn());
        page.onCreateRole(ROLE);
        assertTrue(logged("PlatformHandler", "createRole: "));
        page.onLevelUp(ROLE.replace("\"roleLevel\":5", "\"roleLevel\":6"));
        // The regex keeps only the digits after level=, so a line holding "level=6," gives "6".
        assertEquals("6", lastLog("PlatformHandler", "levelUp: ").replaceAll(".*level=(\\d+).*", "$1"));
        // Input of "undefined" or an empty string is ignored: no enterGame is logged, and the
        // stored level stays at 6 from the level-up.
        page.onEnterGame("undefined");
        page.onEnterGame("");
        assertFalse(logged("PlatformHandler", "enterGame: "));
        assertEquals("6", GameParamsHandler.getInstance().getRoleParams().get("level"));
        // With vip left out, vip_grade is logged as 0.
        page.onEnterGame(ROLE.replace("\"vip\":3,", ""));
        assertTrue(lastLog("PlatformHandler", "enterGame: ").contains("vip_grade=0"));
    }

    @Test
    public void payGetsAnOrderAndTheBillingAnswerIsUnpaid() {
        WebAppInterface page = bridge(signedIn());
        page.onEnterGame(ROLE);
        page.toPay(String.format(PAY, 6));
        // The pay code is not changed in this test, and the logged failure is expected to be
        // -10206.
        waitFor(() -> logged("GameReultHandler", "pay failed: -10206"));
        String order = lastLog("GameReultHandler", "payOrderId success: ");
        String buy = lastLog("MiCommplatform", "miUniPay ");
        // The billing order carries the order id returned by the server, and amount 6 from the
        // price.
        assertTrue(buy, buy.startsWith("MiBuyInfo{cpOrderId=" + order + ", cpUserInfo=无, amount=6,"));
        for (String field : new String[]{"vip=3", "lv=5", "roleId=r1", "roleName=Hero", "serverName=Nine"}) {
            assertTrue(buy, buy.contains(field));
        }
    }

    @Test
    public void payErrorPaths() {
        WebAppInterface page = bridge(signedIn());
        // Empty input fails with PAY_FAILED, and a zero price fails before billing is called, so
        // MiCommplatform logs no miUniPay.
        page.toPay("");
        waitFor(() -> logged("GameReultHandler", "pay failed: " + ErrorCode.PAY_FAILED));
        page.toPay(String.format(PAY, 0));
        waitFor(() -> logged("GameReultHandler", "pay failed: -140, amount must be positive"));
        assertFalse(logged("MiCommplatform", "miUniPay"));

        // Each pay code set here gives its own result: -18003 is expected to log -10204, and 0 to
        // log a success.
        MiCommplatform.setPayCode(-18003);
        page.toPay(String.format(PAY, 6));
        waitFor(() -> logged("GameReultHandler", "pay failed: -10204"));
        MiCommplatform.setPayCode(0);
        page.toPay(String.format(PAY, 6));
        waitFor(() -> logged("GameReultHandler", "pay success"));
    }

    @Test
    public void signInErrorPaths() {
        // Each started() makes a fresh sign-in attempt. The server stays stopped, and the login
        // codes set below steer the later attempts.
        server.stop();
        started();
        waitFor(() -> logged("GameReultHandler", "code=" + ErrorCode.LOGIN_VERIFY_FAILED));
        MiCommplatform.setLoginCode(-102);
        started();
        waitFor(() -> logged("GameReultHandler", "code=-10104"));
        MiCommplatform.setLoginCode(-1);
        started();
        // The code -1 is expected to show up as the default message that quotes it.
        waitFor(() -> logged("GameReultHandler", "msg=default error code:-1|msg:null"));
        // None of the three attempts may leave the game signed in.
        assertFalse(GameParamsHandler.getInstance().isLogin());
    }

    @Test
    public void offersAreWhatTheXiaomiPluginDeclares() {
        WebAppInterface page = bridge(signedIn());
        // Only sign-out is offered.
        assertTrue(page.getHasLoginOut());
        assertFalse(page.getHasForum());
        assertFalse(page.getHasUserCenter());
        assertFalse(page.getHasCustomServer());
        assertFalse(page.getHasCustomServerWorkOrder());
        page.toForum();
        page.toUserCenter();
        page.toCustomServer();
        page.toCustomServerWorkOrder("{}");
        // The page calls for offers that are off must leave no "no function" log lines.
        for (String offer : new String[]{"openForum", "openUserCenter", "openCustomerService", "enterYzCustomerService"}) {
            assertFalse(logged("BCore", "no function " + offer));
        }
        page.onEnterGameHome();
        // Entering the home page does reach the platform, which has no openHomePage and logs that.
        assertTrue(logged("BCore", "platform has no function openHomePage"));
    }

    @Test
    public void realNameCheckAnswersWithFlag() {
        bridge(signedIn()).toOpenFCM();
        waitFor(() -> logged("GameReultHandler", "funcName：checkReal"));
        // The result is JSON whose data is itself a JSON string, which is why the quotes around
        // flag and other_type are escaped.
        String result = lastLog("GameReultHandler", "moduleName：platform\nfuncName：checkReal\nresult：");
        assertTrue(result, result.contains("\"code\":1") && result.contains("\\\"flag\\\":true")
                && result.contains("\\\"other_type\\\":\\\"identity\\\""));
    }

    @Test
    public void antiAddictionDialogExitsTheGame() {
        MainActivity activity = signedIn();
        // Feeds the platform module an fcmStatistics answer directly, to raise the dialog.
        PlatformModule.getInstance().moduleCallback("fcmStatistics",
                "{\"code\":1,\"data\":{\"is_fcm\":\"1\",\"fcm_status\":\"4\",\"is_warning\":\"0\"}}");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows while the player is still signed in.
        assertTrue(GameParamsHandler.getInstance().isLogin());
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("实名认证"));
        // Pressing the positive button runs the exit, which exitOf traps, and finishes the
        // activity.
        exitOf(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(activity.isFinishing());
    }
}
