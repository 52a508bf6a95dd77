/*
 * Tests the pay centre that DDGameInstace.PayActionPanel opens, run against a local platform
 * server. Each test covers one behaviour: the order summary and remembered pay way, a bad auth,
 * platform coins, Alipay, WeChat through its plugin, late confirmation, cancelling, and binding a
 * phone first. The caller's UserPayCallBack writes its outcome into result, "paid" or the failure
 * code, and keeps the paid entity; the tests also check the server's order status.
 */
package com.lanverix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRunner.toast;
import static support.AppRunner.waitFor;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisavex.dianjia.hjzjh.R;
import com.alipay.sdk.app.PayTask;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.lanverix.DDGameInstace;
import com.lanverix.callback.UserPayCallBack;
import com.lanverix.config.SdkManager;
import com.lanverix.data.PayOrderEntity;
import com.lanverix.utils.CustomDialog;
import com.raldevel.szp.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platformserver.PlatformServer;
import support.AppRunner;

/** The pay centre as the SDK's caller opens it (DDGameInstace.PayActionPanel). */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    PlatformServer server;
    GameActivity game;
    /**
     * Set by loginPayer and used to credit coins to the right account.
     */
    String userId;
    /**
     * Null until the callback fires; tests reset it between two orders so that waitFor sees the
     * second outcome.
     */
    String result;
    PayOrderEntity paid;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        game = AppRunner.launchGame();
    }

    private void loginPayer() throws Exception {
        server.addAccount("payer1", "secret1", "13800000009");
        userId = AppRunner.loginAs(game, "payer1", "secret1");
    }

    /**
     * Opens the pay centre for a 十字牌 order G100 at priceFen fen worth 60 金币, then waits until the
     * content shows or the activity is closing, because a refused order closes without showing
     * content.
     */
    private PayCenterActivity openPayCentre(String priceFen) throws Exception {
        DDGameInstace.PayActionPanel("十字牌", "G100", priceFen, "60", "金币", "cp-sign", new UserPayCallBack() {
            @Override
            public void payFailed(String code, String msg) {
                result = code;
            }

            @Override
            public void paySuccess(PayOrderEntity entity) {
                result = "paid";
                paid = entity;
            }
        });
        final PayCenterActivity pay = AppRunner.waitForNext(game, PayCenterActivity.class);
        waitFor(() -> pay.contentLl.getVisibility() == View.VISIBLE || pay.isFinishing());
        return pay;
    }

    /** The colour drawn in the middle of a view, as the screen shows it. */
    private static int drawn(View view) {
        // The view must already be laid out, since its size sets the bitmap; only the centre pixel
        // is read, so it checks whatever the icon draws there.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * NATIVE graphics mode makes Robolectric really paint the bitmap, which drawn relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void payCentreShowsOrderAndPreselectsLastWay() throws Exception {
        // Stores Alipay, way 1, before the pay centre opens, so it must come up preselected.
        SdkManager.prefs.setLastSelectPayWay(1);
        loginPayer();
        PayCenterActivity pay = openPayCentre("600");
        assertEquals("十字牌", ((TextView) pay.findViewById(R.id.payCenterGameNameTv)).getText().toString());
        // 600 fen is 600 / 100 = 6.0 yuan.
        assertEquals("6.0元", pay.rmbValueTv.getText().toString());
        assertEquals(View.VISIBLE, pay.aliPayLl.getVisibility());
        assertEquals(View.VISIBLE, pay.platMoneyLl.getVisibility());
        assertEquals(1, pay.payType);
        assertEquals(0xFF1E88E5, drawn(pay.aliPayIv)); // ic_zfby_p

        // Choosing WeChat stores way 2 at once and swaps the icons. No WeChat package is installed
        // here, so the button reads 未安装微信 and is disabled.
        pay.weixinPayIv.performClick();
        assertEquals(2, SdkManager.prefs.getLastSelectPayWay());
        assertEquals(0xFFBBDEFB, drawn(pay.aliPayIv)); // ic_zfby_n
        assertEquals(0xFF2E7D32, drawn(pay.weixinPayIv)); // ic_wxzy_p
        assertEquals("未安装微信", pay.payDoTv.getText().toString());
        assertFalse(pay.payDoTv.isEnabled());
    }

    @Test
    public void unknownAuthFailsPaymentAndReturnsToLogin() throws Exception {
        loginPayer();
        // Replacing the auth after login makes the order fail with 552; the pay centre closes and
        // starts the login activity.
        SdkManager.prefs.setAuth("bogus");
        PayCenterActivity pay = openPayCentre("600");
        assertEquals("552", result);
        assertTrue(pay.isFinishing());
        assertEquals(DDGameLoginActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void platformMoneyPaysWhenBalanceCovers() throws Exception {
        loginPayer();
        final PayCenterActivity pay = openPayCentre("600");
        // A new account holds no coins, so choosing coins shows the low-balance prompt and
        // disables paying.
        pay.platMoneyIv.performClick();
        waitFor(() -> "余额不足，请选择其他方式支付".equals(pay.platMoneyPromptTv.getText().toString()));
        assertFalse(pay.payDoTv.isEnabled());

        // Crediting 10 yuan at 10 coins per yuan gives 100 coins, more than the 60 coins that this
        // 600-fen order costs.
        server.credit(userId, 10);
        // The balance was read before the credit, so it must be queried again.
        pay.queryPlatMoney();
        waitFor(() -> pay.payDoTv.isEnabled());
        assertEquals("支付东东币60", pay.payDoTv.getText().toString());
        pay.payDoTv.performClick();
        waitFor(() -> "paid".equals(result));
        // A coin payment completes inside the pay centre: the success panel shows, the server
        // marks the order 1, and the entity keeps the game's order id and payType 100.
        assertEquals(View.VISIBLE, pay.platMoneySuccessLl.getVisibility());
        assertEquals(1, server.orderStatus(server.lastOrderId()));
        assertEquals("G100", paid.gameOrderId);
        assertEquals(100, paid.payType);
        assertEquals("返回游戏", pay.payDoTv.getText().toString());
        // leaving by the back key after paying is no cancel
        pay.onBackPressed();
        assertEquals("paid", result);

        // the 6 yuan were taken from the 10: 40 coins are left, too few for a second order
        final PayCenterActivity again = openPayCentre("600");
        again.platMoneyIv.performClick();
        waitFor(() -> "40".equals(again.platMoneyBalanceTv.getText().toString()));
        assertFalse(again.payDoTv.isEnabled());
    }

    @Test
    public void alipayUnpaidReportsFailureAndPaidReportsSuccess() throws Exception {
        loginPayer();
        PayCenterActivity pay = openPayCentre("600");
        pay.aliPayIv.performClick();
        // With PayTask left at its default, Alipay reports unpaid: the caller gets 203 and the
        // server marks the order 2.
        pay.submitPay();
        waitFor(() -> result != null);
        assertEquals("203", result);
        waitFor(() -> server.orderStatus(server.lastOrderId()) == 2);
        assertTrue(pay.isFinishing());

        result = null;
        // A paid answer then gives "paid" and order status 1; in both cases the pay centre closes.
        PayTask.answerPaid(true);
        pay = openPayCentre("600");
        pay.aliPayIv.performClick();
        pay.submitPay();
        waitFor(() -> result != null);
        assertEquals("paid", result);
        assertEquals(1, server.orderStatus(server.lastOrderId()));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unconfirmedPaymentIsReportedAgain() throws Exception {
        loginPayer();
        // With the server set by confirmLate(1) and Alipay answering paid, success is expected
        // only after the pay centre checks the order again.
        server.confirmLate(1);
        PayTask.answerPaid(true);
        PayCenterActivity pay = openPayCentre("600");
        pay.aliPayIv.performClick();
        pay.submitPay();
        waitFor(() -> server.paths().contains("/v1.0.0/Business/Order/pushOperStatus"));
        // After the status push, the sleep lets its reply arrive, and idling the main looper for 9
        // seconds of virtual time runs any delayed check posted there.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        waitFor(() -> result != null);
        assertEquals("paid", result);
        assertEquals(1, server.orderStatus(server.lastOrderId()));
    }

    @Test
    public void wechatPayAnswersThroughPlugin() throws Exception {
        // A package named com.tencent.mm makes the pay centre treat WeChat as installed, so its
        // pay button is enabled.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weixin);
        loginPayer();
        PayCenterActivity pay = openPayCentre("600");
        pay.weixinPayIv.performClick();
        assertTrue(pay.payDoTv.isEnabled());
        pay.submitPay();
        waitFor(() -> result != null);
        // An unpaid plugin answer fails with code 02 and order status 2; after
        // WechatPayPlugin.answerPaid(true) the same steps report "paid".
        assertEquals("02", result);
        waitFor(() -> server.orderStatus(server.lastOrderId()) == 2);

        result = null;
        WechatPayPlugin.answerPaid(true);
        pay = openPayCentre("600");
        pay.weixinPayIv.performClick();
        pay.submitPay();
        waitFor(() -> result != null);
        assertEquals("paid", result);
    }

    @Test
    public void noWayChosenAndBackCancel() throws Exception {
        loginPayer();
        PayCenterActivity pay = openPayCentre("600");
        // Forcing payType 0 makes submitPay only toast and report nothing to the caller.
        pay.payType = 0;
        pay.submitPay();
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        assertNull(result);
        // Leaving by the back icon or the back key before paying cancels with code 400 and closes
        // the pay centre.
        pay.findViewById(R.id.payCenterBackIv).performClick();
        assertEquals("400", result);
        assertTrue(pay.isFinishing());

        result = null;
        pay = openPayCentre("600");
        pay.onBackPressed();
        assertEquals("400", result);
    }

    @Test
    public void accountWithoutPhoneIsAskedToBindOne() throws Exception {
        // A null phone makes an account without a mobile. Before login the prefs get this user's
        // id and a false bind-phone flag, and submitting then shows a CustomDialog first.
        String id = server.addAccount("guest9", "secret9", null);
        SdkManager.prefs.setLoginUserId(id);
        SdkManager.prefs.setCheckBindPhone(false);
        AppRunner.loginAs(game, "guest9", "secret9");
        final PayCenterActivity pay = openPayCentre("600");
        pay.aliPayIv.performClick();
        pay.submitPay();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // The left button of that dialog opens the pay centre's bindPhoneDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_bt).performClick();
        final Dialog bind = pay.bindPhoneDialog;
        assertTrue(bind.isShowing());
        ((EditText) bind.findViewById(R.id.bindPhoneEt)).setText("13500000004");
        bind.findViewById(R.id.bindPhoneGetRoundedTv).performClick();
        waitFor(toast("验证码发送成功，请注意查收"));
        ((EditText) bind.findViewById(R.id.bindPhoneCodeEt)).setText(server.codeFor("13500000004"));
        bind.findViewById(R.id.bindPhoneDoTv).performClick();
        waitFor(() -> !bind.isShowing());
        // Binding is confirmed on the server: the account's mobile is now the new number.
        assertEquals("13500000004", server.mobileOf("guest9"));

        pay.showBindPhoneDialog();
        // When the dialog is opened again, its first-try option just closes it.
        pay.bindPhoneDialog.findViewById(R.id.bindPhoneFirstTryTv).performClick();
        assertFalse(pay.bindPhoneDialog.isShowing());
    }
}
