/*
 * Holds one public, writable integer id supplied by the constructor.
 */
package app.events;

public class IdHolder {

    public int id;

    public IdHolder(int id) {
        this.id = id;
    }
}
