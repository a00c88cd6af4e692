/*
 * One news entry of the main answer; the test gets ids 2 and 3 for idNewsLast 1.
 */
package goko.app.model;

public class News {

    private int id;
    private String title;
    private String text;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
