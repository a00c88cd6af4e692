/*
 * Test helper that starts the Python store stub as a child process, reads its port, and points the
 * app's preferences at it. use clears RetrofitManager's singleton so the next getInstance reads
 * the new settings, and stop kills the process.
 */
package goko.app;

import android.content.Context;
import android.preference.PreferenceManager;

import goko.app.rest.RetrofitManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Runs stubs/store_server.py on a free local port. */
class StoreStub {

    private final Process process;
    private final String baseUrl;

    StoreStub() throws IOException {
        process = new ProcessBuilder("python3", "stubs/store_server.py", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the script prints its first line, which is taken as the port.
        String port = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        baseUrl = "http://127.0.0.1:" + port + "/store/appinfo/v16/";
    }

    /** Points the next getInstance at this stub, with this stored user. */
    void use(Context context, int userId) {
        // commit writes before returning, so the values are in place before the next getInstance.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("baseUrl", baseUrl).putInt("userId", userId).commit();
        // Without this, getInstance would keep returning the instance built for an earlier base
        // URL or user.
        RetrofitManager.retrofitManager = null;
    }

    void stop() {
        // Each owner must call this, as MainActivityTest does in finally, or the Python process
        // outlives the test.
        process.destroy();
    }
}
