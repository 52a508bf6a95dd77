/*
 * These tests call GameActivity's static entry points the way the game script does, then read
 * Cocos2dxLuaJavaBridge to see what each callback id received. Side effects are checked in
 * SdkManager.prefs, in the activities started, in toasts and in the server's request log. setUp
 * gives every test a fresh server and game. The bridge keeps what ids received for the whole
 * process, so each test uses its own ids (51–56), which stay below the 1001 and up that loginAs
 * takes.
 */
package com.raldevel.szp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRunner.received;
import static support.AppRunner.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.brisavex.dianjia.hjzjh.R;
import com.lanverix.DDGameInstace;
import com.lanverix.activity.DDGameLoginActivity;
import com.lanverix.callback.HttpDataCallBack;
import com.lanverix.config.SdkManager;
import com.lanverix.ui.LoginFragment;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import platformserver.PlatformServer;
import support.AppRunner;

/** The game script's calls into GameActivity and what reaches the Lua side. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    PlatformServer server;
    GameActivity game;
    /**
     * Written only by recorder's callbacks. The tests reset it to null before each call and poll
     * until a callback has set it.
     */
    String httpResult;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        game = AppRunner.launchGame();
    }

    /**
     * Success records "ok"; a failure records "code:msg". A 552 failure therefore starts with
     * "552:", which is why the test matches by prefix.
     */
    private HttpDataCallBack recorder() {
        return new HttpDataCallBack() {
            @Override
            public void HttpSuccess() {
                httpResult = "ok";
            }

            @Override
            public void HttpFail(int code, String msg) {
                httpResult = code + ":" + msg;
            }
        };
    }

    @Test
    public void channelComesFromApkEntryAndKeysFromManifest() throws Exception {
        // The zip holds a single empty entry whose name carries the channel: ddgame_10_20_3 must
        // give channel "10", the first field after the prefix.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("META-INF/ddgame_10_20_3"));
        zip.closeEntry();
        zip.close();
        Context app = RuntimeEnvironment.getApplication();
        // The path of the zip is written both into the package manager's package info and into the
        // application's own info, so initChannel reads this file.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk.getPath();
        app.getApplicationInfo().sourceDir = apk.getPath();
        DDGameInstace.initChannel(app);
        assertEquals("10", SdkManager.prefs.getChannel());

        // The preferences written by the first initChannel are wiped, otherwise the old app id
        // would still be there and the empty-id check below could not pass.
        app.getSharedPreferences("ddgameSP", 0).edit().clear().commit();
        // With DDGAME_APPKEY gone, initChannel shows the empty-key toast and stores no app id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("DDGAME_APPKEY");
        DDGameInstace.initChannel(app);
        assertEquals("APPID或者APPKEY不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", SdkManager.prefs.getAppId());

        // a manifest with no meta-data at all is told the same way
        ShadowToast.reset();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        DDGameInstace.initChannel(app);
        assertEquals("APPID或者APPKEY不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondGameLoginAfterSuccessIsIgnoredButReLoginReportsNewAccount() throws Exception {
        server.addAccount("first1", "secret1", "13800000011");
        // addAccount returns the new user's id, which the re-login result must carry as externid.
        String second = server.addAccount("second1", "secret2", "13800000012");
        AppRunner.loginAs(game, "first1", "secret1");
        // A gameLogin after a successful login starts no activity; the null check proves nothing
        // was queued.
        GameActivity.gameLogin(51);
        assertNull(shadowOf(game).getNextStartedActivity());

        GameActivity.reLogin(52);
        DDGameLoginActivity login = AppRunner.waitForNext(game, DDGameLoginActivity.class);
        waitFor(() -> AppRunner.fragment(login) != null);
        LoginFragment form = (LoginFragment) AppRunner.fragment(login);
        // On the login form the account must first be switched before a different name and
        // password can be entered for this callback id.
        form.getView().findViewById(R.id.changeAccountTv).performClick();
        ((EditText) form.getView().findViewById(R.id.loginUserEt)).setText("second1");
        ((EditText) form.getView().findViewById(R.id.loginPwdEt)).setText("secret2");
        form.getView().findViewById(R.id.loginEnterGameTv).performClick();
        waitFor(received(52));
        assertEquals(second, new JSONObject(Cocos2dxLuaJavaBridge.received(52).get(0)).getString("externid"));
    }

    @Test
    public void gameUserEntersServerAndKeepsRoleForPayments() throws Exception {
        server.addAccount("gamer1", "secret1", "13800000013");
        AppRunner.loginAs(game, "gamer1", "secret1");
        // The unparsable payload comes first. The valid one after it must still lead to the entry
        // request and the stored role.
        GameActivity.gameUser("not json");
        GameActivity.gameUser("{\"user_id\":\"r77\",\"user_name\":\"hero\"}");
        AppRunner.waitForRequest("Business/Game/entryGameCallback");
        waitFor(() -> "r77".equals(SdkManager.prefs.getCpRoleId()));
        // The stored service id is "1" although the payload named no server.
        assertEquals("1", SdkManager.prefs.getCpServiceId());

        DDGameInstace.UserUpLevel("r77", "hero", "2", recorder());
        waitFor(() -> httpResult != null);
        assertEquals("ok", httpResult);

        httpResult = null;
        // A bad auth makes the server fail the level-up request. The callback gets a 552 and the
        // login screen is started.
        SdkManager.prefs.setAuth("bogus");
        DDGameInstace.UserUpLevel("r77", "hero", "3", recorder());
        waitFor(() -> httpResult != null);
        assertTrue(httpResult.startsWith("552:"));
        assertEquals(DDGameLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitPrintAndResume() throws Exception {
        // Exit answers its id with an empty string and then releases the id.
        GameActivity.gameExit(53);
        waitFor(received(53));
        assertEquals("", Cocos2dxLuaJavaBridge.received(53).get(0));
        assertTrue(Cocos2dxLuaJavaBridge.isReleased(53));
        // Nothing is checked here; the call only has to run without throwing.
        GameActivity.androidPrint("hello");

        // the resume runs on the main thread, 300 ms later by its clock
        game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GameActivity.resume();
        // GameActivity.resume posts its work 300 ms ahead, so the looper clock is moved exactly
        // that far before the orientation is read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
    }

    @Test
    public void photoPickedFromGalleryIsCroppedAndReported() throws Exception {
        ShadowActivity shadow = shadowOf(game);
        // Message what 10 opens the photo chooser; arg1 is the callback id that later receives the
        // result.
        GameActivity.mHandler.sendMessage(Message.obtain(GameActivity.mHandler, 10, 54, 0));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 0 is the gallery pick; item 1, used at the end of this test, is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picked content uri leads straight on to a crop request.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped 128×128 bitmap is written to a file. The JSON result carries success true
        // and a non-empty file at filepath, and unlike gameExit this id stays unreleased.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)));
        waitFor(received(54));
        JSONObject result = new JSONObject(Cocos2dxLuaJavaBridge.received(54).get(0));
        assertTrue(result.getBoolean("success"));
        assertTrue(new File(result.getString("filepath")).length() > 0);
        assertFalse(Cocos2dxLuaJavaBridge.isReleased(54));

        GameActivity.mHandler.sendMessage(Message.obtain(GameActivity.mHandler, 10, 55, 0));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pick = shadow.getNextStartedActivityForResult().intent;
        // Cancelling the pick, with no data intent, still answers the id, with success false.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        waitFor(received(55));
        assertFalse(new JSONObject(Cocos2dxLuaJavaBridge.received(55).get(0)).getBoolean("success"));

        // the camera without a storage card: the script hears of the failure
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        GameActivity.mHandler.sendMessage(Message.obtain(GameActivity.mHandler, 10, 56, 0));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Choosing the camera while storage is unmounted goes no further than the toast and the
        // failure result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(received(56));
        assertFalse(new JSONObject(Cocos2dxLuaJavaBridge.received(56).get(0)).getBoolean("success"));
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
    }
}
