/*
 * Starts GameActivity against a reset server and checks what launch leaves behind. It expects the
 * app id, key and channel in SdkManager.prefs, a request to the start API, start data loaded with
 * isStop 0, and the new activity kept in GameActivity.gameActivity.
 */
package com.raldevel.szp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanverix.DDGameInstace;
import com.lanverix.config.SdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;
import support.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRunner.startServer();
    }

    @Test
    public void launchInitialisesSdkAndFetchesStartData() throws Exception {
        server.newVersion(0, null);
        GameActivity activity = AppRunner.launchGame();

        assertEquals("YOUR_DDGAME_APPID", SdkManager.prefs.getAppId());
        assertEquals("YOUR_DDGAME_APPKEY", SdkManager.prefs.getAppKey());
        assertEquals("1", SdkManager.prefs.getChannel());
        assertTrue(server.paths().contains("/v1.0.0/Common/Init/start"));
        assertTrue(DDGameInstace.mStartData.isLoadSuccess);
        assertEquals(0, DDGameInstace.mStartData.isStop);
        assertEquals(activity, GameActivity.gameActivity);
    }
}
