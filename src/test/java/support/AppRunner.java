package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dj.paysdk.DJPay;
import com.lanverix.DDGameInstace;
import com.raldevel.szp.GameActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import platformserver.PlatformServer;

/** Runs the app as Android does, against the server stand-in. */
public class AppRunner {

    public static PlatformServer server;

    /** The server stand-in, emptied, with the proxy setting pointing at it. */
    public static PlatformServer startServer() throws Exception {
        server = PlatformServer.start();
        server.reset();
        DDGameInstace.removeFloatView();
        DJPay.TIMEPAY = 0;
        return server;
    }

    /** Launches GameActivity from the manifest and waits for the SDK's start data. */
    public static GameActivity launchGame() throws Exception {
        final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DDGameInstace.mStartData != null;
            }
        });
        return activity;
    }

    /** Builds the activity that from last started, as Android would start it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
