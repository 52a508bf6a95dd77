/*
 * Tests the notice shown after a login. When the server names a notice URL,
 * DDGameInstace.loadingDialog holds a dialog whose WebView loads that URL with AUTH, DEVICEID and
 * APPID headers, and the close icon both dismisses it and clears the field. With no URL, no dialog
 * appears.
 */
package com.lanverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRunner.waitFor;

import android.app.Dialog;
import android.webkit.WebView;

import com.brisavex.dianjia.hjzjh.R;
import com.lanverix.config.SdkManager;
import com.lanverix.utils.DeviceUtil;
import com.raldevel.szp.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import platformserver.PlatformServer;
import support.AppRunner;

/** The notice that Common/Notice/getNewest names, shown after a login. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    PlatformServer server;
    GameActivity game;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
        game = AppRunner.launchGame();
        server.addAccount("reader1", "secret1", "13800000031");
    }

    @Test
    public void noticeLoadsItsPageWithHeadersAndCloses() throws Exception {
        server.setNoticeUrl("http://m.platform.example/notice.html");
        AppRunner.loginAs(game, "reader1", "secret1");
        waitFor(() -> DDGameInstace.loadingDialog != null);
        Dialog notice = DDGameInstace.loadingDialog;
        WebView web = (WebView) notice.findViewById(R.id.webView);
        assertEquals("http://m.platform.example/notice.html", shadowOf(web).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // The headers must match the stored auth token and the same id that
        // DeviceUtil.getEncodedUuid returns for the game.
        assertEquals(SdkManager.prefs.getAuth(), headers.get("AUTH"));
        assertEquals(DeviceUtil.getEncodedUuid(game), headers.get("DEVICEID"));
        assertEquals("YOUR_DDGAME_APPID", headers.get("APPID"));

        notice.findViewById(R.id.noticeCloseIv).performClick();
        assertFalse(notice.isShowing());
        // Closing must also null the static field, not just hide the dialog.
        assertNull(DDGameInstace.loadingDialog);
    }

    @Test
    public void emptyNoticeUrlShowsNothing() throws Exception {
        AppRunner.loginAs(game, "reader1", "secret1");
        // With no URL set, the test waits for the getNewest request, then sleeps so that its reply
        // can arrive and be handled before it checks that no dialog was made.
        AppRunner.waitForRequest("Common/Notice/getNewest");
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(DDGameInstace.loadingDialog);
    }
}
