/*
 * Robolectric test that installs five packages into the shadow package manager, runs the finder
 * over the installed applications with their meta-data, and checks which apps it reports and in
 * what order. The three packages that lack the car key, carry a different key or are system apps
 * are left out. It also checks that the result reaches the listener on the main looper.
 */
package goko.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import goko.app.util.AppsFinderAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsFinderAsyncTaskTest {

    /**
     * The meta-data key the finder looks for; install stores it with a string value.
     */
    static final String CAR_KEY = "com.google.android.gms.car.application";

    static void install(PackageManager packageManager, String label, String packageName, String key, int flags) {
        PackageInfo packageInfo = new PackageInfo();
        ApplicationInfo app = packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.packageName = app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.flags = flags;
        // A null key leaves metaData unset, as for the package without meta-data.
        if (key != null) {
            app.metaData = new Bundle();
            app.metaData.putString(key, "automotive_app_desc");
        }
        shadowOf(packageManager).installPackage(packageInfo);
    }

    @Test
    public void findsUserCarAppsSortedByFirstLetter() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        install(packageManager, "Zoom Radio", "z.radio", CAR_KEY, 0);
        install(packageManager, "No Meta", "no.meta", null, 0);
        install(packageManager, "Other Key", "other.key", "com.example.key", 0);
        // Has the car key but is excluded because of FLAG_SYSTEM.
        install(packageManager, "System Car", "system.car", CAR_KEY, ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED);
        install(packageManager, "Audio Car", "a.car", CAR_KEY, 0);

        List<String> found = new ArrayList<>();
        AppsFinderAsyncTask task = new AppsFinderAsyncTask(
                packageManager.getInstalledApplications(PackageManager.GET_META_DATA), packageManager,
                apps -> {
                    assertEquals(Looper.getMainLooper(), Looper.myLooper());
                    apps.forEach(app -> found.add(app.getNameApp() + "/" + app.getPackageApp()));
                }, false, 0);
        task.execute();
        // get waits up to 10 seconds for the background work; idle then runs the result delivery
        // queued on the main looper, so the listener has filled found before the assertion.
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        // "Audio Car" comes first although it was installed last, so the order comes from the
        // finder, not from install order.
        assertEquals(List.of("Audio Car/a.car", "Zoom Radio/z.radio"), found);
    }
}
