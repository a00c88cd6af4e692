/*
 * On creation the activity reads the device's ANDROID_ID, gets the shared RetrofitManager and asks
 * the store to register the device with its SDK level, app version code, language, model and
 * screen density. It then scans the installed applications on a background task, and
 * simpleCallBack sends the apps found with the same ANDROID_ID. The registration answer arrives
 * separately in onResponse, so the two requests finish in no fixed order. If the manager or the
 * version lookup fails, onCreate logs and returns before the scan, so no apps are sent and the
 * activity stays open.
 */
package goko.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.gson.JsonObject;

import goko.app.interfaces.AppsFinderAsyncTaskListener;
import goko.app.model.App;
import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.restcontent.ContentStart;
import goko.app.util.AppsFinderAsyncTask;
import goko.app.util.CustomException;
import goko.app.util.LogHelper;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registers the device with the store, saves the user id it gets, and reports the car apps found.
 */
public class MainActivity extends Activity implements AppsFinderAsyncTaskListener, RetrofitCallBack<ContentStart> {

    private final LogHelper logHelper = new LogHelper();
    /**
     * Set only in onCreate; simpleCallBack relies on it, which holds because the scan is started
     * only after this is assigned.
     */
    private RetrofitManager retrofitManager;
    /**
     * Read once so that registration and the app report carry the same id.
     */
    private String androidId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        PackageManager packageManager = getPackageManager();
        try {
            // Throws CustomException when there is no connection, as the tests expect; the catch
            // then logs its message under the tag "start".
            retrofitManager = RetrofitManager.getInstance(this);
            int versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
            // Density is sent as text, e.g. 2.0f becomes "2.0"; the language is the bare code,
            // e.g. "en" for an en_US locale.
            retrofitManager.getStartUser(androidId, Build.VERSION.SDK_INT, versionCode, Locale.getDefault().getLanguage(),
                    Build.MODEL, String.valueOf(getResources().getDisplayMetrics().density), this);
        } catch (CustomException | PackageManager.NameNotFoundException e) {
            logHelper.info("start", e.getMessage());
            // Returning here skips the scan, so simpleCallBack never runs with retrofitManager
            // unset.
            return;
        }
        // GET_META_DATA fills each ApplicationInfo's metaData, which the finder needs in order to
        // spot car apps by their meta-data key.
        new AppsFinderAsyncTask(packageManager.getInstalledApplications(PackageManager.GET_META_DATA),
                packageManager, this, false, 0).execute();
    }

    /**
     * The answer of getStartUser: its user id is saved where RetrofitManager.getInstance reads it.
     */
    @Override
    public void onResponse(Call<ContentStart> call, Response<ContentStart> response) {
        // Retrofit leaves the body null for a non-2xx answer, so only the HTTP code is logged and
        // no user id is stored.
        ContentStart start = response.body();
        if (start == null) {
            logHelper.info("getStartUser", "HTTP " + response.code());
            return;
        }
        // apply writes to disk in the background but updates the in-memory preferences at once.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("userId", start.getUserId()).apply();
        logHelper.info("userId", String.valueOf(start.getUserId()));
    }

    @Override
    public void onFailure(Call<ContentStart> call, Throwable t) {
        logHelper.info("getStartUser", String.valueOf(t));
    }

    @Override
    public void simpleCallBack(List<App> apps) {
        retrofitManager.sendApps(androidId, apps, new RetrofitCallBack<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The body is null on an error status and then logs as "null".
                logHelper.info("sendApps", response.code() + " " + response.body());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logHelper.info("sendApps", String.valueOf(t));
            }
        });
    }
}
