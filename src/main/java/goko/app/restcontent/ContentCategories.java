/*
 * Answer of the categories call: the list of categories.
 */
package goko.app.restcontent;

import goko.app.model.Category;

import java.util.List;

public class ContentCategories {

    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
