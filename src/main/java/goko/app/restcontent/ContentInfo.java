/*
 * Success flag and message; also the base of the app and suggestion answers.
 */
package goko.app.restcontent;

public class ContentInfo {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
