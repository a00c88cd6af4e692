/*
 * Checked exception that carries only a message, e.g. "not connected to internet".
 */
package goko.app.util;

public class CustomException extends Exception {

    public CustomException(String message) {
        super(message);
    }
}
