/*
 * Exercises the login activity and its fragments end to end against the test platform server. It
 * covers manual login, input checks, stopped accounts, auto-login of a remembered account, the
 * remembered-account list, guest, phone and account registration, password reset, phone binding
 * and the agreement link. Each test opens the login screen with its own callback id, acts on the
 * fragment's views, then waits for the JSON reply that Cocos2dxLuaJavaBridge records under that
 * id; a reply carries externid and token. The tests also check what each flow writes to
 * SdkManager.prefs, the UserDao table and the per-account file in the login directory. Network
 * results arrive asynchronously, so every check that depends on them goes through waitFor.
 */
package com.lanverix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRunner.received;
import static support.AppRunner.toast;
import static support.AppRunner.waitFor;
import static support.AppRunner.waitForRequest;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisavex.dianjia.hjzjh.R;
import com.lanverix.activity.DDGameLoginActivity;
import com.lanverix.activity.WebViewActivity;
import com.lanverix.config.SdkManager;
import com.lanverix.database.UserDao;
import com.lanverix.database.UserRecord;
import com.lanverix.utils.CustomDialog;
import com.lanverix.utils.RsaEncryptor;
import com.raldevel.szp.GameActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import platformserver.PlatformServer;
import support.AppRunner;

/** The account screens, from the game's gameLogin to the login callback. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    PlatformServer server;
    GameActivity game;
    DDGameLoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        game = AppRunner.launchGame();
    }

    /**
     * Opens the login activity for the given callback id and casts its current fragment to the
     * login form. It also sets the login field, so later checks can ask whether that activity
     * finished.
     */
    private LoginFragment openLoginForm(int callbackId) throws Exception {
        login = AppRunner.openLogin(game, callbackId);
        return (LoginFragment) AppRunner.fragment(login);
    }

    /**
     * Waits until the bridge holds a message for the id, then parses the first one. Any later
     * messages for the same id are ignored.
     */
    private JSONObject reply(int callbackId) throws Exception {
        waitFor(received(callbackId));
        return new JSONObject(Cocos2dxLuaJavaBridge.received(callbackId).get(0));
    }

    /**
     * Waits until the activity's current fragment is of the given class, then returns it cast.
     * This is how tests follow screen switches caused by clicks or server replies.
     */
    private <T> T showing(final Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(AppRunner.fragment(login));
            }
        });
        return type.cast(AppRunner.fragment(login));
    }

    @Test
    public void manualLoginReportsAccountToGameAndRemembersIt() throws Exception {
        String userId = server.addAccount("player1", "secret1", "13800000001");
        LoginFragment form = openLoginForm(11);
        form.accountInput.setText("player1");
        form.pwdInput.setText("secret1");
        form.enterGameView.performClick();

        JSONObject reply = reply(11);
        assertEquals(userId, reply.getString("externid"));
        assertEquals(SdkManager.prefs.getAuth(), reply.getString("token"));
        // The callback id is released once the reply is sent, so the game's handler is not kept
        // for this login.
        assertTrue(Cocos2dxLuaJavaBridge.isReleased(11));
        assertEquals("player1", SdkManager.prefs.getAccountName());
        assertTrue(new UserDao(game).userExists("player1"));
        // A successful login also writes a file named after the account into the login directory.
        assertTrue(new File(SdkManager.getLoginDir(), "player1.txt").isFile());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        server.addAccount("player1", "secret1", "13800000001");
        LoginFragment form = openLoginForm(12);
        // Empty fields are refused locally, the account field before the password field. The
        // server's path log shows no login request was sent for either.
        form.submitLogin();
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        form.accountInput.setText("player1");
        form.submitLogin();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(server.paths().contains("/v1.0.0/Passport/User/login"));

        // A wrong password is sent to the server, and the refusal comes back as a toast.
        form.pwdInput.setText("wrong1");
        form.submitLogin();
        waitFor(toast("帐号或密码错误"));
        // a server error is told as one, not as a network failure
        server.failNext(500);
        form.submitLogin();
        waitFor(toast("服务器返回数据错误"));
        // None of the refused attempts replied to the game under id 12.
        assertTrue(Cocos2dxLuaJavaBridge.received(12).isEmpty());
    }

    @Test
    public void stoppedAccountShowsPanelWhoseExitLeavesGame() throws Exception {
        server.addAccount("player1", "secret1", "13800000001");
        // The server marks the account as stopped, so the login answer shows the form's stop panel
        // instead of replying to the game.
        server.stopAccount("player1");
        final LoginFragment form = openLoginForm(13);
        form.accountInput.setText("player1");
        form.pwdInput.setText("secret1");
        form.submitLogin();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return form.rootView.findViewById(R.id.account_stop_layout).getVisibility() == View.VISIBLE;
            }
        });
        // The stop panel's exit button finishes both the game and the login activity.
        form.rootView.findViewById(R.id.exit).performClick();
        assertTrue(game.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void rememberedAccountLogsInAutomaticallyUnlessChanged() throws Exception {
        String userId = server.addAccount("player1", "secret1", "13800000001");
        // Seeds prefs the way an earlier login leaves them: auth, account name, the password
        // encrypted with RsaEncryptor, and a count of 7, the length of secret1. With a remembered
        // account the form opens in auto-login mode and logs in with no input.
        SdkManager.prefs.setAuth("old-auth");
        SdkManager.prefs.setAccountName("player1");
        SdkManager.prefs.setAccountPwd(RsaEncryptor.encrypt("0|secret1"));
        SdkManager.prefs.setAccountPwdCount(7);
        LoginFragment form = openLoginForm(14);
        assertEquals(View.VISIBLE, form.autoLoginLayout.getVisibility());

        assertEquals(userId, reply(14).getString("externid"));
        assertTrue(login.isFinishing());

        // "change account" while the reply is pending: the form shows and no login completes
        GameActivity.reLogin(15);
        // reLogin opens a new login activity for id 15, which starts auto-login of the remembered
        // account at once.
        login = AppRunner.waitForNext(game, DDGameLoginActivity.class);
        form = showing(LoginFragment.class);
        // autoLoggingIn is still true, so the click below lands while the auto-login is still
        // running.
        assertTrue(form.autoLoggingIn);
        form.rootView.findViewById(R.id.changeAccountTv).performClick();
        // Changing account hides the auto-login panel and clears the stored auth straight away.
        assertEquals(View.GONE, form.autoLoginLayout.getVisibility());
        assertEquals("", SdkManager.prefs.getAuth());
        // Waits 3.5 s of real time for the network and 4 s of looper time for posted work, so a
        // late completion would have shown up. No reply came and the activity stays open.
        Thread.sleep(3500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertTrue(Cocos2dxLuaJavaBridge.received(15).isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void accountListPicksAndDeletesRememberedAccounts() throws Exception {
        // Saves two remembered accounts directly and gives only alice1 a login file, so deleting
        // alice1 is seen to remove both the row and the file.
        UserDao dao = new UserDao(game);
        dao.saveUser("alice1", RsaEncryptor.encrypt("0|pw1234"), 6);
        dao.saveUser("bob123", RsaEncryptor.encrypt("0|pw12345"), 7);
        new File(SdkManager.getLoginDir(), "alice1.txt").createNewFile();
        LoginFragment form = openLoginForm(16);
        // The form pre-fills one remembered account, and which one depends on list order, so the
        // test reads it rather than assuming it.
        String first = form.accountInput.getText().toString();
        form.accountPullIv.performClick();
        assertEquals(View.VISIBLE, form.accountListView.getVisibility());
        View row = form.accountAdapter.getView(0, null, form.accountListView);
        assertEquals(first, ((TextView) row.findViewById(R.id.name_tv)).getText().toString());

        // With two entries, size - 1 - index selects the other entry: index 0 gives 1, and index 1
        // gives 0.
        int other = form.accountList.size() - 1 - form.accountList.indexOf(form.currentUser);
        new AccountListCallback(form).onItemClick(other);
        String picked = form.currentUser.name;
        assertFalse(first.equals(picked));
        assertEquals(picked, form.accountInput.getText().toString());
        // Picking an account fills the password field with as many characters as the stored count,
        // for example 6 for alice1 or 7 for bob123.
        assertEquals(form.currentUser.passwordCount, form.pwdInput.getText().length());
        assertEquals(View.GONE, form.accountListView.getVisibility());

        // Searches for alice1's position because the list order is not fixed.
        int alice = 0;
        while (!((UserRecord) form.accountList.get(alice)).name.equals("alice1")) {
            alice++;
        }
        new AccountListCallback(form).onItemDelete(alice);
        // this dialog's delete button is its left_bt view
        ShadowDialog.getLatestDialog().findViewById(R.id.left_bt).performClick();
        assertFalse(dao.userExists("alice1"));
        assertFalse(new File(SdkManager.getLoginDir(), "alice1.txt").exists());
        // Once alice1 is gone the form falls back to bob123 and shows seven mask characters, his
        // stored count.
        assertEquals("bob123", form.accountInput.getText().toString());
        assertEquals("*******", form.pwdInput.getText().toString());
    }

    @Test
    public void tryPlayAndQuickRegisterLogInAGuest() throws Exception {
        LoginFragment form = openLoginForm(17);
        // Try-play creates a guest and logs it in. Its externid is the login user id kept in
        // prefs, and the remembered name starts with guest.
        form.firstTryLayout.performClick();
        JSONObject reply = reply(17);
        assertEquals(SdkManager.prefs.getLoginUserId(), reply.getString("externid"));
        assertTrue(SdkManager.prefs.getAccountName().startsWith("guest"));

        GameActivity.reLogin(18);
        login = AppRunner.waitForNext(game, DDGameLoginActivity.class);
        form = showing(LoginFragment.class);
        // Switching account stops auto-login of the guest just created, so the form can move on to
        // registration.
        form.rootView.findViewById(R.id.changeAccountTv).performClick();
        form.registerLayout.performClick();
        RegisterFragment register = showing(RegisterFragment.class);
        register.quickRegister();
        reply = reply(18);
        // Quick registration produces a different account from the guest replied under id 17.
        assertFalse(reply.getString("externid").equals(new JSONObject(Cocos2dxLuaJavaBridge.received(17).get(0)).getString("externid")));
    }

    @Test
    public void phoneRegisterWithSmsCode() throws Exception {
        openLoginForm(19).registerLayout.performClick();
        RegisterFragment register = showing(RegisterFragment.class);
        register.phoneInput.setText("13900000002");
        register.sendCodeView.performClick();
        waitFor(toast("验证码发送成功，请注意查收"));
        // After a code is sent the button stops taking clicks and its text switches to the resend
        // countdown.
        assertFalse(register.sendCodeView.isClickable());
        assertTrue(register.sendCodeView.getText().toString().startsWith("重新获取("));

        // The server refuses a wrong code with a toast. The same form then accepts the right code
        // without a new one being sent.
        register.codeInput.setText("000000");
        register.submitRegister();
        waitFor(toast("验证码错误"));
        // a mistyped code can be typed again without waiting for a new one
        register.codeInput.setText(server.codeFor("13900000002"));
        register.submitRegister();
        assertNotNull(reply(19).getString("externid"));
        // A phone registration remembers the phone number as the account name.
        assertEquals("13900000002", SdkManager.prefs.getAccountName());
    }

    @Test
    public void accountRegisterChecksPasswordLengthFirst() throws Exception {
        openLoginForm(20).registerLayout.performClick();
        RegisterFragment register = showing(RegisterFragment.class);
        // The account tab swaps the phone form for the account-and-password form.
        register.accountTab.performClick();
        assertEquals(View.VISIBLE, register.accountLayout.getVisibility());
        register.accountInput.setText("newbie1");
        // Five characters fail the 6 to 20 length check before any register request is sent.
        register.passwordInput.setText("12345");
        register.submitRegister();
        assertEquals("密码长度应为6-20位", ShadowToast.getTextOfLatestToast());
        assertFalse(server.paths().contains("/v1.0.0/Passport/User/register"));

        register.passwordInput.setText("abc123");
        register.submitRegister();
        assertNotNull(reply(20).getString("externid"));
        // The server stores the password exactly as typed.
        assertEquals("abc123", server.passwordOf("newbie1"));
    }

    @Test
    public void registeredAccountKeepsItsPasswordOnTheNextOpening() throws Exception {
        openLoginForm(25).registerLayout.performClick();
        RegisterFragment register = showing(RegisterFragment.class);
        register.phoneInput.setText("15987650033");
        // Sends the code directly and polls the server for it instead of waiting for the toast.
        register.sendPhoneCode();
        waitFor(() -> server.codeFor("15987650033") != null);
        register.codeInput.setText(server.codeFor("15987650033"));
        register.submitRegister();
        reply(25);

        // the next opening logs the remembered account in and keeps its password's length
        GameActivity.reLogin(26);
        // reLogin brings up a login screen that auto-logs in the account just registered.
        login = AppRunner.waitForNext(game, DDGameLoginActivity.class);
        reply(26);
        // The stored count has to equal the real password length on the server, even though that
        // password was never typed into the login form.
        UserRecord saved = (UserRecord) new UserDao(game).listUsers().get(0);
        assertEquals(server.passwordOf("15987650033").length(), saved.passwordCount);
    }

    @Test
    public void resetPasswordByPhoneCode() throws Exception {
        server.addAccount("player1", "secret1", "13800000001");
        openLoginForm(21).forgetPwdView.performClick();
        ExtraFragment reset = showing(ExtraFragment.class);

        // A number with no account behind it brings up the warning layout instead of a sent code.
        reset.phoneEt.setText("13700000000");
        reset.sendCodeTv.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return showing(ExtraFragment.class).rootView.findViewById(R.id.warning_layout).getVisibility() == View.VISIBLE;
            }
        });

        // findPwdRoundedTv sends the code for a registered number. findPwdDoTv then submits the
        // code and the new password, and the flow returns to the login form.
        reset.phoneEt.setText("13800000001");
        reset.rootView.findViewById(R.id.findPwdRoundedTv).performClick();
        waitFor(toast("验证码发送成功，请注意查收"));
        reset.codeEt.setText(server.codeFor("13800000001"));
        reset.newPwdEt.setText("newpass1");
        reset.rootView.findViewById(R.id.findPwdDoTv).performClick();
        showing(LoginFragment.class);
        assertEquals("newpass1", server.passwordOf("player1"));
        // After the reset the account is remembered under the phone number, with a count of 8 for
        // newpass1. Its login file holds the count, a colon and the encrypted password.
        assertTrue(new UserDao(game).userExists("13800000001"));
        assertEquals(8, SdkManager.prefs.getAccountPwdCount());
        assertEquals("8:" + SdkManager.prefs.getAccountPwd(), new String(java.nio.file.Files.readAllBytes(
                new File(SdkManager.getLoginDir(), "13800000001.txt").toPath())));
    }

    @Test
    public void unboundAccountIsPromptedToBindPhone() throws Exception {
        // An account with no mobile, so logging in brings up a CustomDialog asking to bind one
        // instead of replying.
        server.addAccount("player2", "secret2", null);
        LoginFragment form = openLoginForm(22);
        form.accountInput.setText("player2");
        form.pwdInput.setText("secret2");
        form.submitLogin();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CustomDialog;
            }
        });
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        // Clicking check_ll turns isCheckBindPhone off in prefs. left_bt then opens the bind form.
        prompt.findViewById(R.id.check_ll).performClick();
        assertFalse(SdkManager.prefs.isCheckBindPhone());
        prompt.findViewById(R.id.left_bt).performClick();

        BindPhoneFragment bind = showing(BindPhoneFragment.class);
        bind.phoneInput.setText("13600000003");
        bind.requestCode();
        waitFor(toast("验证码发送成功，请注意查收"));
        bind.codeInput.setText(server.codeFor("13600000003"));
        bind.bindButton.performClick();
        // Binding completes the pending login, so the reply for id 22 arrives and the activity
        // closes.
        waitFor(received(22));
        assertEquals("13600000003", server.mobileOf("player2"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementLinkAndBackKey() throws Exception {
        openLoginForm(23).registerLayout.performClick();
        RegisterFragment register = showing(RegisterFragment.class);
        // The agreement line opens WebViewActivity with the agreement URL in its url extra.
        View line = register.rootView.findViewById(R.id.register_warning);
        assertTrue(line.isShown());
        line.performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SdkManager.getAgreementUrl(), intent.getStringExtra("url"));

        // Back from the login screen clears auth, closes the screen and sends no reply to the
        // game.
        SdkManager.prefs.setAuth("some-auth");
        login.onBackPressed();
        assertEquals("", SdkManager.prefs.getAuth());
        assertTrue(login.isFinishing());
        assertTrue(Cocos2dxLuaJavaBridge.received(23).isEmpty());
        // A later gameLogin starts exactly one activity: the first read finds its intent and the
        // second finds nothing.
        GameActivity.gameLogin(24);
        assertNotNull(shadowOf(game).getNextStartedActivity());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
