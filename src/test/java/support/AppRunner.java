/*
 * Static helpers shared by the tests. startServer resets the server and every SDK static a
 * previous test could have left set; launchGame builds GameActivity and waits for its start data;
 * loginAs drives the login screen and reads the new user id from the Lua callback. Each wait goes
 * through waitFor, which advances the main looper and sleeps in turns so background threads can
 * finish. server is shared with waitForRequest, and logins counts across the whole process.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brisavex.dianjia.hjzjh.R;
import com.dj.helper.SdkHelper;
import com.dj.paysdk.DJPay;
import com.lanverix.activity.DDGameLoginActivity;
import com.lanverix.database.DatabaseHelper;
import com.lanverix.ui.LoginFragment;
import com.lanverix.utils.ChannelReader;
import com.lanverix.utils.FileUtil;
import com.lanverix.utils.StorageUtil;
import com.lanverix.DDGameInstace;
import com.raldevel.szp.GameActivity;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.concurrent.Callable;

import platformserver.PlatformServer;

/** Runs the app as Android does, against the server stand-in. */
public class AppRunner {

    public static PlatformServer server;
    /**
     * Never reset, so callback ids from loginAs keep rising through a run: 1001, 1002 and so on.
     */
    private static int logins;

    /** The server stand-in, emptied, with the proxy setting pointing at it. */
    public static PlatformServer startServer() throws Exception {
        server = PlatformServer.start();
        server.reset();
        // a new process: the SDK's statics start empty
        DDGameInstace.removeFloatView();
        DDGameInstace.mStartData = null;
        DJPay.TIMEPAY = 0;
        // Both payment SDKs answer unpaid again until a test asks otherwise.
        PayTask.answerPaid(false);
        WechatPayPlugin.answerPaid(false);
        clearStatic(SdkHelper.class, "mSdkHelper");
        clearStatic(DDGameInstace.class, "loadingDialog");
        // The open helper is closed before its static reference is dropped, so its connection is
        // not left open.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        clearStatic(DatabaseHelper.class, "instance");
        clearStatic(ChannelReader.class, "channel");
        // and a new device: nothing left on the SD card
        FileUtil.deleteDirectory(StorageUtil.getAppStorageDir().getPath());
        return server;
    }

    /**
     * Works only on static fields, since it sets with a null target. A misspelt name throws
     * NoSuchFieldException, which fails setUp.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Launches GameActivity from the manifest and waits for the SDK's start data. */
    public static GameActivity launchGame() throws Exception {
        final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // startServer nulled mStartData, so this wait only ends once this launch has fetched its
        // own start data.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DDGameInstace.mStartData != null;
            }
        });
        return activity;
    }

    /** The game script's gameLogin: the login screen that it opens, with its first fragment. */
    public static DDGameLoginActivity openLogin(GameActivity game, int callbackId) throws Exception {
        GameActivity.gameLogin(callbackId);
        final DDGameLoginActivity login = waitForNext(game, DDGameLoginActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return fragment(login) != null;
            }
        });
        return login;
    }

    /** Logs in through the login screen, as a player would; returns the user id. */
    public static String loginAs(GameActivity game, String name, String pwd) throws Exception {
        // the Lua side keeps what every id got in this process: each login gets its own id
        int callbackId = 1000 + ++logins;
        DDGameLoginActivity login = openLogin(game, callbackId);
        LoginFragment form = (LoginFragment) fragment(login);
        ((EditText) form.getView().findViewById(R.id.loginUserEt)).setText(name);
        ((EditText) form.getView().findViewById(R.id.loginPwdEt)).setText(pwd);
        form.getView().findViewById(R.id.loginEnterGameTv).performClick();
        waitFor(received(callbackId));
        // The first value the id received is a JSON object whose externid is the logged-in user
        // id.
        return new JSONObject(Cocos2dxLuaJavaBridge.received(callbackId).get(0)).getString("externid");
    }

    /** Waits until "from" starts an activity of this type, then builds it. */
    public static <T extends Activity> T waitForNext(final Activity from, Class<T> type) throws Exception {
        // A one-slot array lets the anonymous Callable hand the intent back out.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll takes the next started intent off the queue. A null poll consumes
                // nothing.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // If some other activity was started first, the test fails here rather than building the
        // wrong one.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // The activity is built from the started intent, so it sees the extras it was started
        // with.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    public static Fragment fragment(FragmentActivity activity) {
        // Null until the activity has put a fragment into content_layout.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds
     * while background work goes on.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // After 15 seconds of real time the wait fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Looper time and real time advance 10 ms each per turn, so delays posted on the main
            // thread line up with real background work such as HTTP calls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs whatever is already due, so main-thread work posted together with the event that
        // met the condition is done before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the server stand-in has been asked for this API path. */
    public static void waitForRequest(final String apiPath) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Paths are recorded with the /v1.0.0/ prefix, so callers pass only the part after
                // it.
                return server.paths().contains("/v1.0.0/" + apiPath);
            }
        });
    }

    public static Callable<Boolean> received(final int callbackId) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return !Cocos2dxLuaJavaBridge.received(callbackId).isEmpty();
            }
        };
    }

    public static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Only the most recent toast counts; a matching toast later covered by another
                // never satisfies this.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
