/*
 * One entry of the categories answer: its id, name and app count.
 */
package goko.app.model;

public class Category {

    private int id;
    private String name;
    private int count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
