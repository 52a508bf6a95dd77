/*
 * These tests log a player in, then drive the float button that the login leaves behind. Each test
 * reads the FloatManager from a private static field of DDGameInstace and feeds its FloatView
 * touch events directly. They then check three things: the position saved in PreferebceManager
 * after a drag, what the menu items start, and that hiding clears the manager. setUp must run
 * first, because every test expects a logged-in game with a float manager already present.
 */
package com.lanverix.view.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRunner.toast;
import static support.AppRunner.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.brisavex.dianjia.hjzjh.R;
import com.lanverix.DDGameInstace;
import com.lanverix.activity.DDGameLoginActivity;
import com.lanverix.activity.WebViewActivity;
import com.lanverix.config.SdkManager;
import com.raldevel.szp.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import platformserver.PlatformServer;
import support.AppRunner;

/** The float button that a login shows over the game. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuJobsTest {

    PlatformServer server;
    GameActivity game;

    @Before
    public void setUp() throws Exception {
        // startServer sets DDGameInstace.mStartData to null and launchGame waits for it to be
        // filled again, so the server has to start before the game; the other order would leave
        // the start data null.
        server = AppRunner.startServer();
        game = AppRunner.launchGame();
        server.addAccount("floater1", "secret1", "13800000041");
        // The float button exists only after this login, and manager() reads it back from
        // DDGameInstace.
        AppRunner.loginAs(game, "floater1", "secret1");
    }

    /**
     * Reads the static field with get(null), since no instance is needed. After the hide item has
     * run it gives null, which hideRemovesButton relies on.
     */
    private static FloatManager manager() throws Exception {
        Field field = DDGameInstace.class.getDeclaredField("floatManager");
        field.setAccessible(true);
        return (FloatManager) field.get(null);
    }

    /**
     * Calls onTouchEvent on the view itself, skipping the window's dispatch. Down time and event
     * time are both 0 and meta state is 0, so only the action and the coordinates vary.
     */
    private static void touch(FloatView button, int action, float x, float y) {
        button.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Every drag starts from a down at (10, 10). The two seconds of main-looper time run whatever
     * the button posted after the up, before the test reads the saved position.
     */
    private static void drag(FloatView button, float toX, float toY) {
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, toX, toY);
        touch(button, MotionEvent.ACTION_UP, toX, toY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * A down and an up at the same point, with no move between them, is a tap rather than a drag.
     * The 200 ms of looper time lets the popup appear before isShowing is checked.
     */
    private FloatManager openMenu() throws Exception {
        FloatManager manager = manager();
        touch(manager.floatView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(manager.floatView, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(manager.menuPopup.isShowing());
        return manager;
    }

    @Test
    public void draggedButtonSticksToNearestEdge() throws Exception {
        FloatManager manager = manager();
        assertNotNull(manager.floatView);
        PreferebceManager position = new PreferebceManager(game);
        int width = game.getResources().getDisplayMetrics().widthPixels;

        // width - 20 lands the drop close to the right edge, so the side saved is right. In both
        // drags the saved Y is the drop y less 10, the y the drag started at: 300 gives 290, and
        // later 200 gives 190.
        drag(manager.floatView, width - 20, 300);
        assertTrue(position.isRight());
        assertEquals(290f, position.getFloatY(0), 0.1);
        openMenu();
        assertNotNull(manager.floatLayout.findViewById(R.id.user_center_tv));
        // The menu is closed and given 300 ms of looper time before the next drag starts.
        manager.hideMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // At x = 30 the nearer edge is the left one, so the saved X is 0 and isRight turns false.
        drag(manager.floatView, 30, 200);
        assertFalse(position.isRight());
        assertEquals(0f, position.getFloatX(), 0.1);
        assertEquals(190f, position.getFloatY(0), 0.1);
    }

    @Test
    public void menuOpensUserCentreOrAsksForLogin() throws Exception {
        FloatManager manager = openMenu();
        manager.floatLayout.findViewById(R.id.user_center_tv).performClick();
        // getNextStartedActivity takes the intent off the queue, so the later check at the end of
        // this test sees only the login screen.
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(SdkManager.getUserUrl(), page.getStringExtra("url"));

        // With the saved auth set to empty, the same item shows the log-in toast and starts
        // DDGameLoginActivity instead of the web page.
        SdkManager.prefs.setAuth("");
        manager.floatLayout.findViewById(R.id.user_center_tv).performClick();
        waitFor(toast("请先登录"));
        assertEquals(DDGameLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hideRemovesButton() throws Exception {
        FloatManager manager = openMenu();
        manager.floatLayout.findViewById(R.id.hide_tv).performClick();
        // The hide item clears the static field, so manager() now gives null. The old reference is
        // still used below to check that its popup is gone or closed.
        assertNull(manager());
        assertFalse(manager.menuPopup != null && manager.menuPopup.isShowing());
    }
}
