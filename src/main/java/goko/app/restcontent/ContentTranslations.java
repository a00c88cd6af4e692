/*
 * Answer of the translation call: the language code and a map from string keys to texts.
 */
package goko.app.restcontent;

import java.util.Map;

public class ContentTranslations {

    private String local;
    private Map<String, String> strings;

    public String getLocal() {
        return local;
    }

    public Map<String, String> getStrings() {
        return strings;
    }
}
