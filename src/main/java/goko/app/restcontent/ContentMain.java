/*
 * The apps and count of ContentApps, plus the news items.
 */
package goko.app.restcontent;

import goko.app.model.News;

import java.util.List;

public class ContentMain extends ContentApps {

    private List<News> news;

    public List<News> getNews() {
        return news;
    }
}
