/*
 * Answer of the devs call: the list of developers.
 */
package goko.app.restcontent;

import goko.app.model.Dev;

import java.util.List;

public class ContentDevs {

    private List<Dev> devs;

    public List<Dev> getDevs() {
        return devs;
    }
}
