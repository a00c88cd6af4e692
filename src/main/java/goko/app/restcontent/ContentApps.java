/*
 * A list of apps and a count, which can exceed the list length (5 against 2).
 */
package goko.app.restcontent;

import goko.app.model.App;

import java.util.List;

public class ContentApps {

    private List<App> apps;
    private int count;

    public List<App> getApps() {
        return apps;
    }

    public int getCount() {
        return count;
    }
}
