/*
 * Drives the user-centre WebViewActivity after a real login and checks what each of its
 * JavaScript-facing methods does to the stored session, the remembered-account records and the
 * game's UserCenterCallBack. Every test starts from setUp, which does the following in order:
 * start the platform server, launch the game, log member1 in, register a callback that writes
 * which hook fired into told, and open the page. The tests then call page methods directly and
 * read back SdkManager.prefs, UserDao, the per-account login file and the Robolectric shadows. The
 * callback has to be registered before gotoUserCenter, because that call reports open through it.
 */
package com.lanverix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRunner.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanverix.DDGameInstace;
import com.lanverix.callback.UserCenterCallBack;
import com.lanverix.config.SdkManager;
import com.lanverix.database.UserDao;
import com.raldevel.szp.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import platformserver.PlatformServer;
import support.AppRunner;

/** The user-centre page and what its JavaScript asks of the SDK. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {

    PlatformServer server;
    GameActivity game;
    WebViewActivity page;
    /**
     * Name of the last UserCenterCallBack hook that ran, or null before any has run.
     */
    String told;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        game = AppRunner.launchGame();
        server.addAccount("member1", "secret1", "13800000051");
        AppRunner.loginAs(game, "member1", "secret1");
        DDGameInstace.UserCenterPanel(new UserCenterCallBack() {
            public void openUserCenter() {
                told = "open";
            }

            public void loginFailed() {
                told = "loginFailed";
            }

            public void changeAccountToLogin() {
                // The hook records the auth it can see at that moment.
                // changeAccountClearsSessionAndOpensLogin expects it to be empty, which shows the
                // session is cleared before the game is told.
                told = "changeAccount, auth: " + SdkManager.prefs.getAuth();
            }

            public void backToGame() {
                told = "back";
            }
        });
        DDGameInstace.gotoUserCenter();
        // The open hook has already fired synchronously inside gotoUserCenter, before the page
        // activity is picked up below.
        assertEquals("open", told);
        page = AppRunner.waitForNext(game, WebViewActivity.class);
        // Runs 300 ms of main-looper time so the page's posted startup work, including the first
        // load, is done before any test inspects the WebView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void pageLoadsUserUrlWithHeaders() throws Exception {
        assertEquals(SdkManager.getUserUrl(), shadowOf(page.mWebView).getLastLoadedUrl());
        // The page sends the stored auth and the app id as extra HTTP headers with the load of the
        // user URL.
        assertEquals(SdkManager.prefs.getAuth(), shadowOf(page.mWebView).getLastAdditionalHttpHeaders().get("AUTH"));
        assertEquals("YOUR_DDGAME_APPID", shadowOf(page.mWebView).getLastAdditionalHttpHeaders().get("APPID"));

        // With two history entries the WebView can go back. The back key is then consumed by
        // goBack instead of closing the page, and the listener returns true to say it handled the
        // key.
        shadowOf(page.mWebView).pushEntryToHistory(SdkManager.getUserUrl());
        shadowOf(page.mWebView).pushEntryToHistory("http://m.platform.example/user.php?do=pwd");
        assertTrue(new WebViewBackKeyListener(page).onKey(page.mWebView, KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page.mWebView).getGoBackInvocations());
        // Pushes history again so going back is possible a second time. page.back() must take the
        // same goBack path and leave the activity running.
        shadowOf(page.mWebView).pushEntryToHistory("http://m.platform.example/user.php?do=pwd");
        page.back();
        assertEquals(2, shadowOf(page.mWebView).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void passwordAndPhoneChangesAreKept() throws Exception {
        page.changePwdCallback("newpass9", "new-auth");
        assertEquals("new-auth", SdkManager.prefs.getAuth());
        // The stored password count is the length of the new password, 8 for newpass9.
        assertEquals(8, SdkManager.prefs.getAccountPwdCount());
        // the SD record keeps the password as the login sends it, never in plain text
        assertEquals("8:" + SdkManager.prefs.getAccountPwd(), new String(Files.readAllBytes(new File(SdkManager.getLoginDir(), "member1.txt").toPath())));

        // The auto-login status set through the page reads back unchanged. bindMobileCallBack(1)
        // is only called here and its effect is not asserted.
        page.setAutoLoginStatus(0);
        assertEquals(0, page.getAutoLoginStatus());
        page.bindMobileCallBack(1);

        // Changing the mobile renames the remembered account. The prefs name becomes the new
        // number, and the UserDao row exists under that number and no longer under member1.
        page.changeMobileCallBack("member1", "13900000052");
        assertEquals("13900000052", SdkManager.prefs.getAccountName());
        UserDao dao = new UserDao(game);
        assertTrue(dao.userExists("13900000052"));
        assertFalse(dao.userExists("member1"));
    }

    @Test
    public void changeAccountClearsSessionAndOpensLogin() throws Exception {
        // changeAccount clears auth before the hook runs, finishes the page and starts the login
        // screen. waitFor with an always-true condition gives queued work a pass before the
        // started intent is read.
        page.changeAccount();
        assertEquals("changeAccount, auth: ", told);
        assertTrue(page.isFinishing());
        waitFor(() -> true);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(DDGameLoginActivity.class.getName(), login.getComponent().getClassName());
        // Reading the extra with a default of 0 means a missing type extra fails the check, so the
        // login screen must be started with type 1.
        assertEquals(1, login.getIntExtra("type", 0));
    }

    @Test
    public void loginFailedAndBackToGame() throws Exception {
        // The failure message from the page is shown as a toast, the game is told loginFailed and
        // the page closes. Only the message is checked, not the code 552.
        page.loginFailed(552, "登录已失效");
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
        assertEquals("loginFailed", told);
        assertTrue(page.isFinishing());

        // Builds a fresh page on the agreement URL because the first one is already finishing.
        // backToGame tells the game back and closes this page too.
        page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", SdkManager.getAgreementUrl())).setup().get();
        page.backToGame();
        assertEquals("back", told);
        assertTrue(page.isFinishing());
    }
}
