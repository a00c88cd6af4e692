/*
 * Collects installed non-system apps that declare support for a particular device kind and returns
 * them sorted by name. doInBackground picks a collector by Constant.GOKO_ID. Some collectors scan
 * the metadata of the supplied ApplicationInfo list for a marker key, and others ask the
 * PackageManager which activities handle a launcher intent category. In the VR case, the lists
 * from two categories are merged by package, so an app found in both gets the sum of their device
 * codes. The sorted list goes to the listener in onPostExecute, which AsyncTask runs on the main
 * thread once the background work ends.
 */
package goko.app.util;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import goko.app.interfaces.AppsFinderAsyncTaskListener;
import goko.app.model.App;
import goko.lib.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class AppsFinderAsyncTask extends AsyncTask<Void, Void, List<App>> {

    /**
     * These entries carry metaData only if they were fetched with PackageManager.GET_META_DATA.
     * Otherwise metaData is null for every entry and the metadata collectors return nothing.
     */
    private final List<ApplicationInfo> mPackages;
    private final PackageManager mPackageManager;
    private final AppsFinderAsyncTaskListener mAppsFinderAsyncTaskListener;
    /**
     * collect and device are read only by the VR branch. A true collect or a device of 0 selects
     * the merged collection; otherwise device picks a single category.
     */
    private final boolean collect;
    private final int device;

    private static final String SYSTEM_PACKAGE_NAME = "android";
    /**
     * Each of these metadata keys or intent categories marks an app as built for one device kind,
     * and the collectors below test for them.
     */
    private static final String IDENTIFIER_WEAR = "com.google.android.wearable.beta.app";
    private static final String IDENTIFIER_DAYDREAM = "com.google.intent.category.DAYDREAM";
    private static final String IDENTIFIER_CARDBOARD = "com.google.intent.category.CARDBOARD";
    private static final String IDENTIFIER_GEAR_VR = "com.samsung.android.vr.application.mode";
    private static final String IDENTIFIER_AUTO = "com.google.android.gms.car.application";
    private static final String IDENTIFIER_AR = "com.google.ar.version.major";
    private static final String IDENTIFIER_AR_UNITY = "unity.tango-enable";

    public AppsFinderAsyncTask(List<ApplicationInfo> packages, PackageManager packageManager, AppsFinderAsyncTaskListener appsFinderAsyncTaskListener, boolean collect, int device) {
        mPackages = packages;
        mPackageManager = packageManager;
        mAppsFinderAsyncTaskListener = appsFinderAsyncTaskListener;
        this.collect = collect;
        this.device = device;
    }

    @Override
    protected void onPostExecute(List<App> apps) {
        // Runs on the main thread with the list that doInBackground returned.
        mAppsFinderAsyncTaskListener.simpleCallBack(apps);
    }

    @Override
    protected List<App> doInBackground(Void... voids) {
        List<App> apps = new ArrayList<>();
        // GOKO_ID is 7, so only the auto branch runs. The other branches are reached only if this
        // value changes.
        int myGokoId = Constant.GOKO_ID;

        switch (myGokoId) {
            case 5: // wear
                apps.addAll(wearAppsCollector());
                break;
            case 6: // tv
                // CATEGORY_LEANBACK_LAUNCHER exists only from API 21, so older devices get an
                // empty list here.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    apps.addAll(tvAppsCollector());
                }
                break;
            case 7: // auto
                apps.addAll(autoAppsCollector());
                break;
            case 8: // vr
                List<App> appCG = new ArrayList<>();
                List<App> appDD;
                // Takes the merged path and leaves the switch from inside this block, so the
                // per-device switch below is skipped.
                if(collect || device == 0) {
                    List<App> cardboardApps = vrAppsCollector(IDENTIFIER_CARDBOARD, 2);
                    List<App> daydreamApps = vrAppsCollector(IDENTIFIER_DAYDREAM, 4);
                    List<App> appGV = gearVrAppsCollector(4);
                    // Merges the cardboard and daydream lists by package. Since appCG is empty,
                    // the following merge yields appDD's items in a new list.
                    appDD = mergeVrApps(cardboardApps, daydreamApps);
                    apps = mergeVrApps(appCG, appDD);
                    break;
                }
                // Only device codes 2 and 4 add apps; any other value leaves the list empty.
                switch (device) {
                    case 2:
                        apps.addAll(vrAppsCollector(IDENTIFIER_CARDBOARD, 2));
                        break;
                    case 4:
                        apps.addAll(vrAppsCollector(IDENTIFIER_DAYDREAM, 4));
                        break;
                }
                break;
            case 9:
                apps.addAll(arAppsCollector());
                break;
        }
        // Every name must be non-empty, since the comparator reads its first character.
        Collections.sort(apps, new AppNameComparator());
        return apps;
    }

    /**
     * Each app in the first list that has a package match in the second gets the match's device
     * code added to its own. The match is then removed so it isn't appended twice, and whatever
     * remains of the second list goes at the end. For example, [A(2), B(2)] and [B(4), C(4)] give
     * [A(2), B(6), C(4)]. The first list's App objects and the second list itself are changed in
     * place.
     */
    private List<App> mergeVrApps(List<App> listAppsOne, List<App> listAppsTwo){
        List<App> vrApps = new ArrayList<>();
        for (App app: listAppsOne) {
            int listItem = isInList(listAppsTwo, app.getPackageApp());
            if(listItem >= 0) {
                app.setDevice(app.getDevice() + listAppsTwo.get(listItem).getDevice());
                // removeAppFromList edits listAppsTwo in place, so the caller's list loses the
                // entry too.
                listAppsTwo = removeAppFromList(listAppsTwo, listAppsTwo.get(listItem).getPackageApp());
            }
            vrApps.add(app);
        }
        vrApps.addAll(listAppsTwo);
        return vrApps;
    }

    /**
     * Keeps apps whose metadata holds the wear key, and builds each App without a device code.
     */
    private List<App> wearAppsCollector() {
        List<App> apps = new ArrayList<>();
        for (ApplicationInfo applicationInfo : mPackages) {
            if (applicationInfo.metaData == null) {
                continue;
            }
            // The metadata is copied key by key into a map, and only the presence of a key is
            // tested; its value is ignored.
            LinkedHashMap<String, Object> identifier = new LinkedHashMap<>();

            Bundle originalMetadata = applicationInfo.metaData;
            if (originalMetadata != null) {
                for (String key : originalMetadata.keySet()) {
                    identifier.put(key, originalMetadata.get(key));
                }
                // System apps are dropped even when they carry the marker key.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                if (identifier.containsKey(IDENTIFIER_WEAR)) {
                    String appName = applicationInfo.loadLabel(mPackageManager).toString();
                    App mApp = new App(1, appName, applicationInfo.packageName);
                    apps.add(mApp);
                }
            }
        }
        return apps;
    }

    private List<App> tvAppsCollector() {
        List<App> apps = new ArrayList<>();
        // Matches every activity that handles MAIN with the leanback launcher category. With no
        // duplicate check, a package with two such activities is added twice.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);

        List<ResolveInfo> pkgAppsList = mPackageManager.queryIntentActivities(mainIntent, 0);

        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo resolveInfo = pkgAppsList.get(i);
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            String appName = resolveInfo.loadLabel(mPackageManager).toString();
            App mApp = new App(1, appName, activityInfo.packageName);
            apps.add(mApp);
        }
        return apps;
    }

    private List<App> vrAppsCollector(String identifier, int device) {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(identifier);

        List<ResolveInfo> pkgAppsList = mPackageManager.queryIntentActivities(mainIntent, 0);

        List<App> apps = new ArrayList<>();
        for (int i = 0; i < pkgAppsList.size(); i++) {

            ResolveInfo resolveInfo = pkgAppsList.get(i);
            String pname = resolveInfo.activityInfo.packageName;

            // Several activities of one package can match the category, and only the first is
            // kept, so its label names the app.
            int listItem = isInList(apps, pname);
            if(listItem < 0) {
                String appName = resolveInfo.loadLabel(mPackageManager).toString();
                // Each app from this category is tagged with the device code passed in, and
                // mergeVrApps later adds these codes up.
                App app = new App(1, appName, pname, device);
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Runs the same metadata scan as wearAppsCollector, but matches the Gear VR key and tags each
     * app with the given device code.
     */
    private List<App> gearVrAppsCollector(int device) {
        List<App> apps = new ArrayList<>();
        for (ApplicationInfo applicationInfo : mPackages) {
            if (applicationInfo.metaData == null) {
                continue;
            }
            LinkedHashMap<String, Object> identifier = new LinkedHashMap<>();

            Bundle originalMetadata = applicationInfo.metaData;
            if (originalMetadata != null) {
                for (String key : originalMetadata.keySet()) {
                    identifier.put(key, originalMetadata.get(key));
                }
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                if (identifier.containsKey(IDENTIFIER_GEAR_VR)) {
                    String appName = applicationInfo.loadLabel(mPackageManager).toString();
                    App mApp = new App(1, appName, applicationInfo.packageName, device);
                    apps.add(mApp);
                }
            }
        }
        return apps;
    }

    /**
     * Runs the same metadata scan, matching the auto key.
     */
    private List<App> autoAppsCollector() {
        List<App> apps = new ArrayList<>();
        for (ApplicationInfo applicationInfo : mPackages) {
            if (applicationInfo.metaData == null) {
                continue;
            }
            LinkedHashMap<String, Object> identifier = new LinkedHashMap<>();

            Bundle originalMetadata = applicationInfo.metaData;
            if (originalMetadata != null) {
                for (String key : originalMetadata.keySet()) {
                    identifier.put(key, originalMetadata.get(key));
                }
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                if (identifier.containsKey(IDENTIFIER_AUTO)) {
                    String appName = applicationInfo.loadLabel(mPackageManager).toString();
                    App mApp = new App(1, appName, applicationInfo.packageName);
                    apps.add(mApp);
                }
            }
        }
        return apps;
    }

    private List<App> arAppsCollector() {
        List<App> apps = new ArrayList<>();
        for (ApplicationInfo applicationInfo : mPackages) {
            if (applicationInfo.metaData == null) {
                continue;
            }
            LinkedHashMap<String, Object> identifier = new LinkedHashMap<>();

            Bundle originalMetadata = applicationInfo.metaData;
            if (originalMetadata != null) {
                for (String key : originalMetadata.keySet()) {
                    identifier.put(key, originalMetadata.get(key));
                }
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                // An app qualifies if it has the AR key with any value, or the unity key with a
                // Boolean true value. The cast expects that value to be a Boolean, and any other
                // type throws ClassCastException.
                if (identifier.containsKey(IDENTIFIER_AR) ||
                        (identifier.containsKey(IDENTIFIER_AR_UNITY) && (Boolean) identifier.get(IDENTIFIER_AR_UNITY)))
                {
                    String appName = applicationInfo.loadLabel(mPackageManager).toString();
                    App mApp = new App(1, appName, applicationInfo.packageName);
                    apps.add(mApp);
                }
            }
        }
        return apps;
    }

    /**
     * Searches linearly by package name and returns the first matching index, or -1 when there is
     * none, including for an empty list.
     */
    private int isInList(List<App> apps, String pName){
        int found = -1;
        for (int i = 0; i < apps.size(); i++) {
            if(apps.get(i).getPackageApp().equals(pName)){
                found = i;
                break;
            }
        }
        return found;
    }

    /**
     * Removes only the first entry with that package and returns the same list object.
     */
    private List<App> removeAppFromList(List<App> apps, String pName){
        for (int i = 0; i < apps.size(); i++) {
            if(apps.get(i).getPackageApp().equals(pName)){
                apps.remove(i);
                break;
            }
        }
        return apps;
    }

    /**
     * Compares the first character of the lowercased name, then, on a tie, the whole name
     * ignoring case.
     */
    private class AppNameComparator implements Comparator<App> {

        /**
         * "alpha" sorts before "Zeta" because 'a' < 'z'. "Maps" and "mail" tie on 'm' and fall
         * through to compareToIgnoreCase, which puts "mail" first.
         */
        @Override
        public int compare(App o1, App o2) {
            int compare = 0;
            if (o1.getNameApp().toLowerCase().charAt(0) < o2.getNameApp().toLowerCase().charAt(0)) {
                compare = -1;
            } else if (o1.getNameApp().toLowerCase().charAt(0) > o2.getNameApp().toLowerCase().charAt(0)) {
                compare = 1;
            }
            return compare != 0 ? compare : o1.getNameApp().compareToIgnoreCase(o2.getNameApp());
        }
    }
}
