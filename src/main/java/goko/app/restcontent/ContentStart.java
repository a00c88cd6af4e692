/*
 * Answer of startuser and startinfo: user id and newApps.
 */
package goko.app.restcontent;

public class ContentStart {

    private int userId;
    private int newApps;

    public int getUserId() {
        return userId;
    }

    public int getNewApps() {
        return newApps;
    }
}
