package goko.app.restcontent;

/**
 * The message says whether the package is new, already suggested, or already in the store.
 */
public class ContentSuggestion extends ContentInfo {
}
