/*
 * Checks the start-data checks the login activity runs before it shows its form. The cases are a
 * stopped game, a forced update with its download and install, a package already downloaded, the
 * current version, a failed init, and a login closed before start data arrived. Each test shapes
 * the server, launches the game so its start data is fetched, then opens the login panel through
 * DDGameInstace with a UserLoginCallBack that writes the outcome the game heard into result.
 * openLogin waits for one of three endings: a fragment is shown, the activity finishes, or a
 * CustomDialog appears.
 */
package com.lanverix.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRunner.toast;
import static support.AppRunner.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisavex.dianjia.hjzjh.R;
import com.lanverix.DDGameInstace;
import com.lanverix.DeviceInfoUploader;
import com.lanverix.activity.DDGameLoginActivity;
import com.lanverix.callback.UserLoginCallBack;
import com.lanverix.config.SdkManager;
import com.lanverix.utils.CustomDialog;
import com.raldevel.szp.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import platformserver.PlatformServer;
import support.AppRunner;

/** What the login screen does with the start data before it shows the form. */
@RunWith(RobolectricTestRunner.class)
public class StartupCheckTest {

    PlatformServer server;
    GameActivity game;
    DDGameLoginActivity login;
    /**
     * Last outcome reported to the game, such as "fail 408" or "cancel"; it stays null until a
     * callback fires.
     */
    String result;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
    }

    /** What the game is told, as its login callback hears it. */
    final UserLoginCallBack told = new UserLoginCallBack() {
        public void Fail(int code) {
            result = "fail " + code;
        }

        public void Cancel() {
            result = "cancel";
        }

        public void Success(String user, String auth) {
            result = "success";
        }

        public void ExistAPP() {
            result = "exit";
        }
    };

    private void openLogin() throws Exception {
        DDGameInstace.UserRegLoginPanel(told);
        login = AppRunner.waitForNext(game, DDGameLoginActivity.class);
        waitFor(() -> AppRunner.fragment(login) != null || login.isFinishing()
                || ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    /**
     * Finds a view inside the activity's current fragment, which holds the stop, update and
     * progress panels.
     */
    private View view(int id) {
        return AppRunner.fragment(login).getView().findViewById(id);
    }

    private CustomDialog latestCustomDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void stoppedGameShowsReasonAndExits() throws Exception {
        server.stopGame("服务器维护中");
        game = AppRunner.launchGame();
        openLogin();
        assertEquals(View.VISIBLE, view(R.id.stop_layout).getVisibility());
        assertEquals("服务器维护中", ((TextView) view(R.id.message_tv)).getText().toString());
        view(R.id.left_bt).performClick();
        assertEquals("exit", result);
        assertTrue(login.isFinishing());
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        // A 20000-byte body whose bytes repeat 0 to 255 (i cast to byte), so a truncated or
        // reordered download would not compare equal.
        byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server.newVersion(2, apk);
        game = AppRunner.launchGame();
        openLogin();
        assertEquals(View.VISIBLE, view(R.id.must_update_layout).getVisibility());
        view(R.id.right_update_bt).performClick();

        // When the download finishes, a dialog appears whose right button installs. Progress reads
        // 100%, and the file is named from the new version 2 as 2_szp.apk.
        CustomDialog done = latestCustomDialog();
        assertEquals("安装", done.getRightButton().getText().toString());
        assertEquals("100%", ((TextView) view(R.id.progress_tv)).getText().toString());
        File file = new File(SdkManager.getDownloadDir(), "2_szp.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Installing starts an ACTION_VIEW intent whose data path is the saved file.
        done.getRightButton().performClick();
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(file.getPath(), install.getData().getPath());
    }

    @Test
    public void failedDownloadOffersExit() throws Exception {
        // With no package body the download fails. The dialog offers retry on the right and exit
        // on the left, and exit tells the game exit.
        server.newVersion(2, null);
        game = AppRunner.launchGame();
        openLogin();
        view(R.id.right_update_bt).performClick();
        CustomDialog failed = latestCustomDialog();
        assertEquals("重试", failed.getRightButton().getText().toString());
        failed.getLeftButton().performClick();
        assertEquals("exit", result);
        assertTrue(login.isFinishing());
    }

    @Test
    public void apkOfThatVersionAlreadyDownloadedIsOfferedAgain() throws Exception {
        server.newVersion(2, new byte[]{1, 2, 3});
        game = AppRunner.launchGame();
        File apk = new File(SdkManager.getDownloadDir(), "2_szp.apk");
        // A file for the offered version is already present before login opens. The dialog offers
        // re-download on the left and install of that file on the right.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        openLogin();
        CustomDialog dialog = latestCustomDialog();
        assertEquals("重新下载", dialog.getLeftButton().getText().toString());
        dialog.getRightButton().performClick();
        assertEquals(apk.getPath(), shadowOf(login).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void currentVersionShowsFormAndClearsDownloads() throws Exception {
        game = AppRunner.launchGame();
        // A package left from version 1 is deleted when no newer version is offered, and the login
        // form is shown.
        File old = new File(SdkManager.getDownloadDir(), "1_szp.apk");
        Files.write(old.toPath(), new byte[]{1});
        openLogin();
        assertTrue(AppRunner.fragment(login) instanceof LoginFragment);
        assertTrue(!old.exists());
    }

    @Test
    public void failedInitFailsLogin() throws Exception {
        // Binds and closes an ephemeral port to get one nothing listens on, then points the HTTP
        // proxy at it so the launch's start-data request fails. The old proxy port is restored
        // even if the launch throws.
        ServerSocket closed = new ServerSocket(0);
        String port = String.valueOf(closed.getLocalPort());
        closed.close();
        String serverPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", port);
        try {
            game = AppRunner.launchGame();
        } finally {
            System.setProperty("http.proxyPort", serverPort);
        }
        assertTrue(!DDGameInstace.mStartData.isLoadSuccess);
        // With start data marked as not loaded, opening login tells the game fail 408, closes the
        // activity and shows a request-failed toast.
        openLogin();
        assertEquals("fail 408", result);
        assertTrue(login.isFinishing());
        waitFor(toast("请求失败了"));
    }

    @Test
    public void loginLeftBeforeStartDataHearsNoMoreOfIt() throws Exception {
        game = AppRunner.launchGame();
        // With mStartData cleared, the login activity has to wait for start data. It is built by
        // hand from the intent that the panel call started.
        DDGameInstace.mStartData = null;
        DDGameInstace.UserRegLoginPanel(told);
        ActivityController<DDGameLoginActivity> waiting = Robolectric.buildActivity(DDGameLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // Backing out and destroying the waiting activity tells the game cancel.
        waiting.get().onBackPressed();
        waiting.pause().stop().destroy();
        assertEquals("cancel", result);

        // the start data comes late, and fails: the game was told "cancel" once and no more
        server.failNext(500);
        // Uploading device info fetches start data again, here with a server error. The result
        // stays cancel, so the destroyed activity reports nothing more.
        DeviceInfoUploader.uploadDeviceInfo(game);
        waitFor(() -> DDGameInstace.mStartData != null);
        assertEquals("cancel", result);
    }
}
