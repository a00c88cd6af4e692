/*
 * Reports connectivity through the given Context: true only when an active network exists and is
 * connected, so a null active network counts as offline.
 */
package goko.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Device {

    private final Context mContext;

    public Device(Context context) {
        mContext = context;
    }

    public boolean isConnectedToInternet() {
        NetworkInfo networkInfo = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
