/*
 * One developer entry of the devs answer: id and name.
 */
package goko.app.model;

public class Dev {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
