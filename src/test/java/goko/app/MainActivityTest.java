/*
 * End-to-end tests of MainActivity against the local store stub. The first registers a device
 * named "car-1" with one installed car app, then polls the main looper until both the sendApps and
 * userId logs appear. The second removes the active network and checks that start only logs and
 * the activity does not finish.
 */
package goko.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its host does: the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Matches by prefix on the log tag "CARSTORE", whose messages read "tag : message".
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("CARSTORE").stream().anyMatch(log -> log.msg.startsWith(message));
    }

    @Test
    public void startRegistersTheDeviceAndSendsItsCarApps() throws Exception {
        // Echoes the log to standard output while the test runs.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        StoreStub stub = new StoreStub();
        try {
            // Stored user 0 and a cleared singleton make the activity's getInstance build a
            // manager against the stub.
            stub.use(context, 0);
            // Set before the activity is built, because onCreate reads ANDROID_ID only once.
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "car-1");
            AppsFinderAsyncTaskTest.install(context.getPackageManager(), "Radio", "car.radio", AppsFinderAsyncTaskTest.CAR_KEY, 0);
            Robolectric.buildActivity(MainActivity.class).setup();
            // Up to 200 rounds of 50 ms, about 10 seconds, each idling the main looper so the
            // queued HTTP callbacks and the finder result can run.
            for (int i = 0; i < 200 && !(logged("sendApps") && logged("userId")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The one installed car app is reported, and the stub counts it as known.
            assertTrue(logged("sendApps : 200 {\"apps\":1,\"known\":1}"));
            // onResponse replaced the stored 0 with the id the stub assigned, 1.
            assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("userId", 0));
        } finally {
            // Stops the Python process even when an assertion fails.
            stub.stop();
        }
    }

    @Test
    public void offlineStartLogsAndStaysOpen() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network getInstance throws, and onCreate logs "not connected to
        // internet".
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // onCreate returns early but never calls finish, so the activity stays open.
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        assertTrue(logged("start : not connected to internet"));
    }
}
