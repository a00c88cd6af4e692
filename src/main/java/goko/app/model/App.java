package goko.app.model;

/**
 * An app: found on the device by AppsFinderAsyncTask, or listed by the store (which sets its id).
 */
public class App {

    private int id;
    private int type;
    private String nameApp;
    private String packageApp;
    private int device;

    public App(int type, String nameApp, String packageApp) {
        this.type = type;
        this.nameApp = nameApp;
        this.packageApp = packageApp;
    }

    public App(int type, String nameApp, String packageApp, int device) {
        this(type, nameApp, packageApp);
        this.device = device;
    }

    public int getId() {
        return id;
    }

    public String getNameApp() {
        return nameApp;
    }

    public String getPackageApp() {
        return packageApp;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }
}
