/*
 * Receives the apps that AppsFinderAsyncTask found, on the main thread.
 */
package goko.app.interfaces;

import goko.app.model.App;

import java.util.List;

public interface AppsFinderAsyncTaskListener {

    void simpleCallBack(List<App> apps);
}
