/*
 * Answer of getApp: success and message, plus the app and its description.
 */
package goko.app.restcontent;

import goko.app.model.App;

public class ContentAppInfo extends ContentInfo {

    private App app;
    private String description;

    public App getApp() {
        return app;
    }

    public String getDescription() {
        return description;
    }
}
